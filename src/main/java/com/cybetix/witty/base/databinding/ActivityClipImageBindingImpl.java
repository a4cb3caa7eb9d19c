/*
 * Concrete binding for the clip-image layout: it finds the layout's views once through
 * mapBindings, hands them to AbstractClipImageBinding and tracks rebinding with a single dirty
 * flag. The base mapper creates it when the root view carries the matching layout tag. The layout
 * has no variables or observable fields, so executeBindings only clears that flag.
 */
package com.cybetix.witty.base.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.cybetix.witty.base.R;
import com.cybetix.witty.base.widget.imageloader.ClipViewLayout;
import com.flyco.roundview.RoundTextView;

/**
 * 剪切图
 */
public class ActivityClipImageBindingImpl extends AbstractClipImageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.btn_complete, 2);
        sViewsWithIds.put(R.id.clipViewLayout, 3);
    }

    // views
    @NonNull
    private final LinearLayout mBoundView0;

    /**
     * Starts with every bit set, so hasPendingBindings reports true from construction until
     * executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityClipImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root,
                4, sIncludes, sViewsWithIds));
    }

    private ActivityClipImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order must match sViewsWithIds: 2 is the complete button, 3 the clip view and 1 the
        // toolbar; a wrong index fails the cast.
        super(bindingComponent, root, 0
                , (RoundTextView) bindings[2]
                , (ClipViewLayout) bindings[3]
                , (Toolbar) bindings[1]
        );
        this.mBoundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag the mapper used to pick this class, then setRootTag attaches this
        // binding to the root.
        this.mBoundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag; setting it under the lock marks a full rebind, and
            // requestRebind schedules executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and zeroing in one synchronized block keeps a concurrent invalidateAll from
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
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
