/*
 * Binds a feed video item layout. The public constructor has mapBindings() place the root
 * LinearLayout and 16 id-tagged views into a 17-slot array. The private constructor passes slots 1
 * to 16 to MessageDetailHeaderBinding in that class's parameter order and keeps slot 0 as the
 * root. invalidateAll() sets one dirty bit and requests a rebind, and executeBindings() clears it,
 * because the layout has no variables, includes or observed fields to set.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.cybetix.witty.home.R;

public class ItemFeedVideoBinding extends MessageDetailHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    /**
     * Every bit is set until the constructor's call to invalidateAll() stores 0x1.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        includedLayouts = null;
        // Slots run from 1 (R.id.iv_avatar) to 16 (R.id.tv_delete_content); slot 0 belongs to the
        // root and is not in the map.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.iv_avatar, 1);
        viewIdMap.put(R.id.tv_name, 2);
        viewIdMap.put(R.id.tv_time, 3);
        viewIdMap.put(R.id.tv_host, 4);
        viewIdMap.put(R.id.rv_host, 5);
        viewIdMap.put(R.id.rl_video, 6);
        viewIdMap.put(R.id.iv_thumb, 7);
        viewIdMap.put(R.id.video_player, 8);
        viewIdMap.put(R.id.ll_original, 9);
        viewIdMap.put(R.id.layout_link_image, 10);
        viewIdMap.put(R.id.iv_link_image, 11);
        viewIdMap.put(R.id.iv_link_video, 12);
        viewIdMap.put(R.id.tv_in_name, 13);
        viewIdMap.put(R.id.tv_link_text, 14);
        viewIdMap.put(R.id.ll_delete_status, 15);
        viewIdMap.put(R.id.tv_delete_content, 16);
    }

    public ItemFeedVideoBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // 17 is one more than the highest slot, 16, so every mapped view fits in the array.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 17, includedLayouts, viewIdMap));
    }

    private ItemFeedVideoBinding(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Arguments go in parameter order, not slot order: slot 1 (R.id.iv_avatar) is cast to
        // NiceImageView and passed first, and slot 11 (R.id.iv_link_image) second. A view of
        // another type at a slot makes its cast throw ClassCastException, and a missing view
        // arrives as null.
        super(bindingComponent, view, 0
                , (com.cybetix.witty.base.widget.NiceImageView) bindings[1]
                , (com.qmuiteam.qmui.widget.QMUIRadiusImageView) bindings[11]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.FrameLayout) bindings[10]
                , (android.widget.LinearLayout) bindings[15]
                , (com.flyco.roundview.RoundLinearLayout) bindings[9]
                , (android.support.v7.widget.CardView) bindings[6]
                , (android.support.v7.widget.RecyclerView) bindings[5]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (com.cybetix.witty.home.widget.video.CacheIjkVideoView) bindings[8]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Moves dirtyFlags from -1 to 0x1 and schedules the first pass, which only clears it.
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
            // Any set bit counts as dirty, so the binding stays dirty until executeBindings() clears the flags.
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
            // Read and clear in one locked step, so an invalidateAll() that runs at the same time is not lost.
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
