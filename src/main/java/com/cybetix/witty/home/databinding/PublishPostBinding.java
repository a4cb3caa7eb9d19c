/*
 * Binds the post publishing layout, which declares no variables. The public constructor maps the
 * root view into fifteen slots: slot 0 is the root relative layout, and slots 1 to 14 are the ids
 * in the static block. The private constructor casts slots 1 to 14 into the base class fields and
 * keeps slot 0 in its own private rootLayout. Construction ends in invalidateAll(), leaving one
 * pending rebind whose executeBindings() only clears the flags. setVariable() and onFieldChange()
 * return false for every input.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cybetix.witty.base.widget.EditTextWithScrollView;
import com.cybetix.witty.home.R;
import com.flyco.roundview.RoundTextView;

public class PublishPostBinding extends PublishPostBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * The root view from slot 0; the base class has no field for it, so only this binding reaches
     * it.
     */
    @NonNull
    private final RelativeLayout rootLayout;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 sets every bit, so hasPendingBindings() is true until the first executeBindings().
     */
    private long mDirtyFlags = -1L;

    public PublishPostBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 slots: the root at 0 plus the fourteen ids mapped at 1 to 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private PublishPostBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order. Traced through the static
        // block: slot 12 bottom_view becomes bottomView, 3 et_content contentEditText, 9 fl_bottom
        // bottomContainer, 7 fl_delete deleteContainer, 4 fl_video cardView, 11 iv_picture
        // pictureView, 10 iv_video videoView, and 5 iv_video_thumb videoThumbView.
        super(bindingComponent, root, 0,
                (View) bindings[12],
                (EditTextWithScrollView) bindings[3],
                (FrameLayout) bindings[9],
                (FrameLayout) bindings[7],
                (CardView) bindings[4],
                (ImageView) bindings[11],
                (ImageView) bindings[6],
                (ImageView) bindings[10],
                (ImageView) bindings[5],
                (RecyclerView) bindings[8],
                (ScrollView) bindings[2],
                (Toolbar) bindings[1],
                (TextView) bindings[13],
                (RoundTextView) bindings[14]);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's tag once mapping has read it, before setRootTag() links root to this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves one rebind pending after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks one dirty bit under the lock, then calls requestRebind() without holding it.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit from invalidateAll() or the initial -1 remains.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // Taking and clearing in one locked step keeps a concurrent invalidateAll() from being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    static {
        sIncludes = null;
        // Keys are view ids and values are slots; no id maps to 0, which holds the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.sv, 2);
        sViewsWithIds.put(R.id.et_content, 3);
        sViewsWithIds.put(R.id.fl_video, 4);
        sViewsWithIds.put(R.id.iv_video_thumb, 5);
        sViewsWithIds.put(R.id.iv_play, 6);
        sViewsWithIds.put(R.id.fl_delete, 7);
        sViewsWithIds.put(R.id.rv_picture, 8);
        sViewsWithIds.put(R.id.fl_bottom, 9);
        sViewsWithIds.put(R.id.iv_video, 10);
        sViewsWithIds.put(R.id.iv_picture, 11);
        sViewsWithIds.put(R.id.bottom_view, 12);
        sViewsWithIds.put(R.id.tv_enable_input_number, 13);
        sViewsWithIds.put(R.id.tv_publish, 14);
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
