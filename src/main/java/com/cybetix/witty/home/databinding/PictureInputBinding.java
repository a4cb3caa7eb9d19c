/*
 * Binds the picture input layout, which declares no variables. The public constructor maps the
 * root view into seven slots: slot 0 is the root frame, and slots 1 to 6 are the ids listed in the
 * static block. The private constructor casts each slot into its base class field. Construction
 * ends with invalidateAll(), so one rebind is pending. executeBindings() only clears the flags,
 * and setVariable() and onFieldChange() report nothing handled.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetix.witty.base.widget.EditTextWithScrollView;
import com.cybetix.witty.home.R;

public class PictureInputBinding extends PictureInputBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 keeps hasPendingBindings() true until the first executeBindings().
     */
    private long mDirtyFlags = -1L;

    public PictureInputBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0 and six ids at 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private PictureInputBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot to field, traced through the static block: 1 rv_select_pictures becomes
        // pictureList, 2 et_content becomes contentEditText, 3 ll_input_area becomes inputArea, 4
        // iv_select_picture becomes selectPictureImage, and 5 and 6 become the two text views. A
        // slot holding a view of another type makes its cast throw ClassCastException.
        super(bindingComponent, root, 0,
                (EditTextWithScrollView) bindings[2],
                (FrameLayout) bindings[0],
                (ImageView) bindings[4],
                (LinearLayout) bindings[3],
                (RecyclerView) bindings[1],
                (TextView) bindings[5],
                (TextView) bindings[6]);
        // Clears the root's tag after mapping has read it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single dirty bit is set under the lock, then requestRebind() is called outside it.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Zero only between an executeBindings() and the next invalidateAll().
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // Reading and clearing under one lock keeps a racing invalidateAll() for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_select_pictures, 1);
        sViewsWithIds.put(R.id.et_content, 2);
        sViewsWithIds.put(R.id.ll_input_area, 3);
        sViewsWithIds.put(R.id.iv_select_picture, 4);
        sViewsWithIds.put(R.id.tv_enable_input_number, 5);
        sViewsWithIds.put(R.id.tv_publish, 6);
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
