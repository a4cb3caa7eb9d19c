// Stand-in for CC (com.billy.cc.core.component.IComponent), which no registry serves.
package com.billy.cc.core.component;

/**
 * A component: getName() is its name (the one CC.obtainBuilder names), onCall(cc) handles a call.
 * onCall(cc) returns true when it will send the result later through CC.sendCCResult, false when it
 * has already sent it.
 */
public interface IComponent {
    String getName();

    boolean onCall(CC cc);
}
