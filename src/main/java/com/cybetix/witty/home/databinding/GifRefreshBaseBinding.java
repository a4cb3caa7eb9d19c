/*
 * Keeps a GIF view, a refresh layout and a recycler view in public final fields assigned once in
 * the constructor. It declares no bind methods or getters, so a subclass must find the three views
 * and hand them to that constructor.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import pl.droidsonroids.gif.GifImageView;

public abstract class GifRefreshBaseBinding extends ViewDataBinding {

    @NonNull
    public final GifImageView gifView;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerView;

    protected GifRefreshBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount,
                                    GifImageView gifView, SmartRefreshLayout refreshLayout, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.gifView = gifView;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }
}
