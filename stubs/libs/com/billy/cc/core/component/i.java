// Stand-in for CC (com.billy.cc.core.component.IComponentCallback, called by its shrunk name `i`),
// which no registry serves.
package com.billy.cc.core.component;

/** Gets the result of CC.callAsync: a(cc, result). */
public interface i {
    void a(CC cc, CCResult result);
}
