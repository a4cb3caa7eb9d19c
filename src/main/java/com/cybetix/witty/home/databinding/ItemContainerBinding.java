/*
 * Binds a layout whose only mapped view is its root FrameLayout. The constructor maps a one-slot
 * array, keeps slot 0, tags the root with this binding and marks it dirty. With no variables, ids
 * or includes, a binding pass only clears the dirty flag.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

public class ItemContainerBinding extends BaseItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    private long dirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;

    static {
        // Both are null: nothing is included and no view ids are looked up, so mapBindings() fills
        // only slot 0, with the root.
        includedLayouts = null;
        viewIdMap = null;
    }

    public ItemContainerBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 1, includedLayouts, viewIdMap));
    }

    private ItemContainerBinding(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Passes 0 local fields because nothing is observed; BaseItemBinding forwards this
        // unchanged.
        super(bindingComponent, view, 0);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view.
        setRootTag(view);
        // Moves dirtyFlags from -1 to 0x1 and schedules the first pass, which finds nothing to
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set under the lock that hasPendingBindings() and executeBindings() also take.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Read and clear in one locked step, so hasPendingBindings() reports false afterwards until invalidateAll() runs
            // again.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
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
