/*
 * Builds the concrete binding for the picture-with-text layout by mapping the inflated tree once
 * and giving the three views it finds to PictureTextBinding. The public constructor has
 * mapBindings fill a three-slot array. The private constructor casts each slot, tags the root and
 * calls invalidateAll to queue a first bind. No variables or observed fields exist, so
 * executeBindings just clears the dirty flag and a bind changes no view.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.cybetix.witty.base.widget.NiceImageView;
import com.cybetix.witty.home.R;
import com.flyco.roundview.RoundTextView;

public class PictureTextBindingImpl extends PictureTextBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot 0 is the root FrameLayout; iv_picture goes to slot 1 and tv_icon_gif to slot 2.
    sViewsWithIds.put(R.id.iv_picture, 1);
    sViewsWithIds.put(R.id.tv_icon_gif, 2);
  }
  /**
   * Every bit is set at first, so a pending bind is reported until executeBindings resets the
   * flags.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public PictureTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 slots: the root plus the two views with ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private PictureTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed fields; the root must be a FrameLayout for the slot 0 cast to succeed.
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[0]
        , (NiceImageView) bindings[1]
        , (RoundTextView) bindings[2]
        );
    // The root's tag is cleared before setRootTag stores this binding on the root view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single bit marks a pending bind; nothing finer is needed with nothing bound.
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
    // Taking and zeroing the flags under the lock keeps a concurrent invalidateAll from being
    // lost; the copy is then unused because no views are bound.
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
