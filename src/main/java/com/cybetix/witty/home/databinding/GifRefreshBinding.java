/*
 * Binds a layout that declares no variables, made of a root refresh layout plus views with ids
 * gifView and rv. The public constructor asks the library to map the root into three slots, and
 * the private constructor casts slot 0 to the refresh layout, slot 1 to the GIF view and slot 2 to
 * the recycler view. Construction finishes with invalidateAll(), so one rebind is pending.
 * executeBindings() only clears the flags, and setVariable() and onFieldChange() report nothing
 * handled.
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

public class GifRefreshBinding extends GifRefreshBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 leaves every bit set until the first executeBindings().
     */
    private long mDirtyFlags = -1L;

    public GifRefreshBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 3 is the root slot plus the two id slots set up in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private GifRefreshBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (GifImageView) bindings[1],
                (SmartRefreshLayout) bindings[0], (RecyclerView) bindings[2]);
        // The root's tag is cleared after mapping has used it, and setRootTag() then links root to
        // this binding.
        this.refreshLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // One dirty bit is set under the lock, then requestRebind() runs without it.
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction or invalidateAll() until executeBindings() zeroes the
            // flags.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // Reading and zeroing in one locked step keeps a racing invalidateAll() for later.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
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
