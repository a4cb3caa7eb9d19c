/*
 * Builds the concrete binding for the GIF refresh page layout by scanning the inflated tree once
 * and passing the three views it finds to GifRefreshPageBinding. mapBindings fills a three-slot
 * array in the public constructor. The private constructor casts the slots into the parent's
 * fields and calls invalidateAll to schedule the first bind. With no variables or observed fields,
 * executeBindings only resets the dirty flag, so no view is ever changed by a bind.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.cybetix.witty.home.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import pl.droidsonroids.gif.GifImageView;

public class GifRefreshPageBindingImpl extends GifRefreshPageBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot 0 holds the root, so the gifView id maps to slot 1 and the rv list to slot 2.
    sViewsWithIds.put(R.id.gifView, 1);
    sViewsWithIds.put(R.id.rv, 2);
  }
  /**
   * All bits set at construction make hasPendingBindings true until the first executeBindings
   * clears them.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public GifRefreshPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Array size 3 covers the root and the two views with ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private GifRefreshPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No observed fields; slot 0 must be a SmartRefreshLayout or the cast throws, which ties this
    // class to a layout whose root is that view.
    super(bindingComponent, root, 0
        , (GifImageView) bindings[1]
        , (SmartRefreshLayout) bindings[0]
        , (RecyclerView) bindings[2]
        );
    // The root's tag is reset so setRootTag can attach this binding to the root view.
    this.refreshLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single dirty bit is all that is needed here; hasPendingBindings only checks for
        // nonzero.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Flags are swapped to zero under the lock so that a rebind requested during this call is
    // still seen; the local copy drives nothing because no views are bound.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are bound.
    return false;
  }
}
