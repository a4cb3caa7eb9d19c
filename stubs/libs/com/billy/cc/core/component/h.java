// Stand-in for CC (com.billy.cc.core.component.IComponent, called by its shrunk name `h`), which no
// registry serves.
package com.billy.cc.core.component;

/**
 * A component: a() is its name (the one CC.obtainBuilder names), a(cc) handles a call. a(cc) returns
 * true when it will send the result later through CC.sendCCResult, false when it has already sent it.
 */
public interface h {
    String a();

    boolean a(CC cc);
}
