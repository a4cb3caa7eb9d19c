/*
 * Binds a three-slot layout to PictureItemBaseBinding: a FrameLayout root at slot 0, the picture
 * at slot 1 and a second FrameLayout at slot 2. Construction maps and casts the slots, clears the
 * root's tag, stores this binding on the root and marks it dirty. After that, only a single dirty
 * flag is kept and cleared.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cybetix.witty.home.R;

public class PictureItemBinding2 extends PictureItemBaseBinding
{


    @Nullable
    private static final ViewDataBinding.IncludedLayouts includeMap = null;

    @Nullable
    private static final SparseIntArray viewIdMap =
            new SparseIntArray();

    static
    {
        viewIdMap.put(R.id.iv_picture, 1);
        viewIdMap.put(R.id.fl_delete, 2);
    }

    /**
     * Holds slot 0; the base class has no field for the root, so it is kept here.
     */
    @NonNull
    private final FrameLayout rootFrame;
    private long dirtyFlags = -1;

    public PictureItemBinding2(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root)
    {
        // The count 3 is the two mapped ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includeMap, viewIdMap));
    }

    private PictureItemBinding2(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // frame receives slot 2, the view mapped from R.id.fl_delete, and picture receives slot 1,
        // from R.id.iv_picture; frame is not the root.
        super(bindingComponent, root, 0,
                (FrameLayout) bindings[2],
                (ImageView) bindings[1]);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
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
