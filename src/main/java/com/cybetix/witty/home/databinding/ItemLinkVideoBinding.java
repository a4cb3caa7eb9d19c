/*
 * Binds a link-or-video item layout to BaseLinkVideoBinding. mapBindings() puts the root
 * LinearLayout in slot 0 and 12 id-tagged views in slots 1 to 12 of a 13-slot array. The private
 * constructor passes slots 1 to 12 to the base class and keeps slot 0 as the root. invalidateAll()
 * sets one dirty bit and executeBindings() clears it, with nothing else to bind.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.cybetix.witty.home.R;

public class ItemLinkVideoBinding extends BaseLinkVideoBinding {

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
        // Slot numbers do not follow argument order: R.id.iv_link_image is slot 7 but is the first
        // view passed to the base constructor.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.rv_host, 1);
        viewIdMap.put(R.id.rl_video, 2);
        viewIdMap.put(R.id.iv_thumb, 3);
        viewIdMap.put(R.id.video_player, 4);
        viewIdMap.put(R.id.ll_original, 5);
        viewIdMap.put(R.id.layout_link_image, 6);
        viewIdMap.put(R.id.iv_link_image, 7);
        viewIdMap.put(R.id.iv_link_video, 8);
        viewIdMap.put(R.id.tv_in_name, 9);
        viewIdMap.put(R.id.tv_link_text, 10);
        viewIdMap.put(R.id.ll_delete_status, 11);
        viewIdMap.put(R.id.tv_delete_content, 12);
    }

    public ItemLinkVideoBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // 13 is one more than the highest slot, 12, with slot 0 taken by the root.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 13, includedLayouts, viewIdMap));
    }

    private ItemLinkVideoBinding(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Each argument lines up with one BaseLinkVideoBinding parameter: slot 7 becomes linkImage
        // (from getIvLinkImage()), slot 1 becomes hostList (from getRvHost()) and slot 4 becomes
        // videoPlayer. A layout view of another type makes its cast throw ClassCastException.
        super(bindingComponent, view, 0
                , (com.qmuiteam.qmui.widget.QMUIRadiusImageView) bindings[7]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.FrameLayout) bindings[6]
                , (android.widget.LinearLayout) bindings[11]
                , (com.flyco.roundview.RoundLinearLayout) bindings[5]
                , (android.support.v7.widget.CardView) bindings[2]
                , (android.support.v7.widget.RecyclerView) bindings[1]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[10]
                , (com.cybetix.witty.home.widget.video.CacheIjkVideoView) bindings[4]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view.
        setRootTag(view);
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
            // Read and clear in one locked step, so an invalidateAll() that runs at the same time either
            // happens first or leaves the binding dirty.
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
