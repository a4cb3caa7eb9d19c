/*
 * Gives item bindings a common abstract base with no views or state; its constructor only forwards
 * to ViewDataBinding.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class BaseItemBinding extends ViewDataBinding {

    protected BaseItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
