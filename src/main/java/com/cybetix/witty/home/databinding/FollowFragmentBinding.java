/*
 * Binds the follow fragment layout, which has no variables or expressions. The public constructor
 * has the library walk the root view into a three-slot array, and the private one casts the slots
 * into the base class fields: slot 0 is the root refresh layout, and sViewsWithIds places gifView
 * at 1 and rv at 2. Construction ends in invalidateAll(). After that the dirty flags only record
 * whether a rebind is pending, and executeBindings() just clears them.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.cybetix.witty.home.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import pl.droidsonroids.gif.GifImageView;

public class FollowFragmentBinding extends FollowFragmentBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 keeps hasPendingBindings() true until executeBindings() first runs.
     */
    private long mDirtyFlags = -1L;

    public FollowFragmentBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are slot 0 for the root plus the two ids in sViewsWithIds; sIncludes is null
        // because nothing is included.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FollowFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (GifImageView) bindings[1],
                (SmartRefreshLayout) bindings[0],
                (RecyclerView) bindings[2]);
        // Clears the root view's tag once mapping has read it.
        this.refreshLayout.setTag(null);
        setRootTag(root);
        // Leaves a pending rebind, so executeBindings() runs once after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets one dirty bit under the lock and calls requestRebind() after releasing it.
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // Flags are taken and cleared together so a concurrent invalidateAll() is not lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Keys are view ids and values are slots in the bindings array; slot 0 stays free for the
        // root.
        sViewsWithIds.put(R.id.gifView, 1);
        sViewsWithIds.put(R.id.rv, 2);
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
