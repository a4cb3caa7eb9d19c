// Stand-in for CC (com.billy.cc.core.component.IComponentCallback), which no registry serves.
package com.billy.cc.core.component;

/** Gets the result of CC.callAsync / callAsyncCallbackOnMainThread. */
public interface IComponentCallback {
    void onResult(CC cc, CCResult result);
}
