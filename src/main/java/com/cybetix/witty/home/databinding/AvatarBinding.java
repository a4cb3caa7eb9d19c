/*
 * Binds a layout whose only bound view is its root, a NiceImageView, to the avatar field of
 * AvatarBaseBinding. The public constructor maps the view tree into a one-slot array, and the
 * private one casts slot 0, clears its tag and marks the binding dirty. The dirty-flag methods
 * then track and clear that one pending flag, with no values to apply.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.cybetix.witty.base.widget.NiceImageView;

public class AvatarBinding extends AvatarBaseBinding
{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts avatarIdMap = null;
    @Nullable
    private static final SparseIntArray viewIdMap = null;
    private long dirtyFlags = -1;

    public AvatarBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root)
    {
        // With both maps null and a count of 1, mapBindings fills only slot 0, which is the root
        // itself.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, avatarIdMap, viewIdMap));
    }

    private AvatarBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        super(bindingComponent, root, 0,
                (NiceImageView) bindings[0]);
        // avatar is the root, so this clears the root's tag before setRootTag() stores this
        // binding on it.
        this.avatar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this)
        {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this)
        {
            if (dirtyFlags != 0)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings()
    {
        long dirtyFlags = 0;
        synchronized (this)
        {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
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
