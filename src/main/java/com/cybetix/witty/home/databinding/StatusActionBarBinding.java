package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.cybetix.witty.home.R;

/**
 * Binding for the action bar layout. Each viewIdMap value is the slot in the bindings array whose
 * view goes to the superclass constructor below, so an id, its slot and its argument position must
 * change together.
 */
public class StatusActionBarBinding extends RetransmissionCommentLikeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    /**
     * Starts with every bit set; the constructor's call to invalidateAll() replaces this with 0x1 before
     * anything reads it.
     */
    private long dirtyFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.ll_like, 1);
        viewIdMap.put(R.id.tv_like, 2);
        viewIdMap.put(R.id.iv_like, 3);
        viewIdMap.put(R.id.ll_comment, 4);
        viewIdMap.put(R.id.iv_comment, 5);
        viewIdMap.put(R.id.tv_comment, 6);
        viewIdMap.put(R.id.ll_retransmission, 7);
        viewIdMap.put(R.id.fl_retransmission_all, 8);
        viewIdMap.put(R.id.iv_retransmission, 9);
        viewIdMap.put(R.id.iv_share, 10);
        viewIdMap.put(R.id.tv_retransmission, 11);
        viewIdMap.put(R.id.iv_report, 12);
        viewIdMap.put(R.id.ll_browse, 13);
        viewIdMap.put(R.id.iv_browse, 14);
        viewIdMap.put(R.id.tv_browse, 15);
    }

    public StatusActionBarBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // 16 is the array size: slot 0 for the root plus the 15 mapped slots, 1 to 15.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 16, includedLayouts, viewIdMap));
    }

    private StatusActionBarBinding(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Argument order must follow the superclass constructor. Many arguments share a type, so a
        // swap still compiles but hands over the wrong view.
        super(bindingComponent, view, 0
                , (android.widget.FrameLayout) bindings[8]
                , (android.widget.ImageView) bindings[14]
                , (android.widget.ImageView) bindings[5]
                , (com.varunest.sparkbutton.SparkButton) bindings[3]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.RelativeLayout) bindings[13]
                , (android.widget.RelativeLayout) bindings[4]
                , (android.widget.RelativeLayout) bindings[1]
                , (android.widget.RelativeLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[11]
        );
        // actionLayout is not declared in this class, so this is the inherited field, set from
        // bindings[0] above.
        this.actionLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Written under this object's lock because hasPendingBindings() and executeBindings() read it under the same lock.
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
            // Read and clear happen in one locked step, so an invalidateAll() running at the same time either
            // lands before the clear or leaves the binding dirty for the next pass.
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
