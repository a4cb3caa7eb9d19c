/*
 * Exposes the three views of the follow fragment layout, a GIF view, a refresh layout and a
 * recycler view, as public final fields that the constructor sets once. The static bind methods
 * attach a binding to a root view already inflated from that layout. A subclass finds the views
 * and passes them up through the constructor, and the fields are not reassigned after that.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybetix.witty.home.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import pl.droidsonroids.gif.GifImageView;

public abstract class FollowFragmentBaseBinding extends ViewDataBinding {
    @NonNull
    public final GifImageView gifView;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerView;

    protected FollowFragmentBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount,
                                        GifImageView gifView, SmartRefreshLayout refreshLayout, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.gifView = gifView;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    public static FollowFragmentBaseBinding bind(@NonNull View root) {
        // The one-argument form passes DataBindingUtil.getDefaultComponent() as the component.
        return bind(root, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static FollowFragmentBaseBinding bind(@NonNull View root, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Passes R.layout.component_home_fragment_follow to the library's bind, and the cast
        // assumes the binding it returns for that layout is of this type.
        return (FollowFragmentBaseBinding) bind(bindingComponent, root, R.layout.component_home_fragment_follow);
    }

}
