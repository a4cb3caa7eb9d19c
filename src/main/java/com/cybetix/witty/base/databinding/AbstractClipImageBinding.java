/*
 * Holds the three views of the clip-image screen, a RoundTextView complete button, a
 * ClipViewLayout and a Toolbar, as final public fields filled by the subclass from its
 * view-binding array. The component, root view and local-field count go to ViewDataBinding
 * unchanged.
 */
package com.cybetix.witty.base.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cybetix.witty.base.widget.imageloader.ClipViewLayout;
import com.flyco.roundview.RoundTextView;

public abstract class AbstractClipImageBinding extends ViewDataBinding {
    @NonNull
    public final RoundTextView btnComplete;
    @NonNull
    public final ClipViewLayout clipViewLayout;
    @NonNull
    public final Toolbar toolbar;

    protected AbstractClipImageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , RoundTextView btnComplete
        , ClipViewLayout clipViewLayout
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnComplete = btnComplete;
        this.clipViewLayout = clipViewLayout;
        this.toolbar = toolbar;
    }

}
