// Stand-in for CC (a shrunk helper class `a_2` of com.billy.cc.core.component whose a() gives
// CCResult.success()), which no registry serves.
package com.billy.cc.core.component;

public class a_2 {
    public static CCResult a() {
        return CCResult.success();
    }
}
