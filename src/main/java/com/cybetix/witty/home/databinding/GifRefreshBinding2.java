/*
 * Holds typed references to a layout's GIF view, refresh layout and recycler list, set once when a
 * subclass passes in the views it found in the inflated tree. The protected constructor stores
 * them in final public fields, and getRv returns the list under a second name.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import pl.droidsonroids.gif.GifImageView;

public abstract class GifRefreshBinding2 extends ViewDataBinding {
  @NonNull
  public final GifImageView gifView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * _localFieldCount is passed to ViewDataBinding unchanged; GifRefreshBindingImpl passes zero
   * because it observes no fields.
   */
  protected GifRefreshBinding2(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      GifImageView gifView, SmartRefreshLayout refreshLayout, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gifView = gifView;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
  }

  // The callers reach these views by the names of their ids, as generated bindings name them.
  @NonNull
  public RecyclerView getRv() {
    return recyclerView;
  }
}
