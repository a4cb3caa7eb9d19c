/*
 * Turns an inflated video-detail view tree into a BaseVideoDetailBinding. The public constructor
 * has mapBindings() gather the root, one included empty-page layout and 35 id-tagged views into a
 * 37-slot array. The private constructor passes slots 1 to 36 up to the base class and keeps slot
 * 0 as the root. Its closing invalidateAll() marks this binding and the included binding dirty and
 * asks for a rebind. The layout binds no variables or observed fields, so a later
 * executeBindings() only clears the flags and runs the included binding.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.cybetix.witty.home.R;

public class ActivityVideoDetailBinding extends BaseVideoDetailBinding {

    /**
     * Describes the one include: the view at slot 0 holds the layout view_empty_page_db, whose
     * binding mapBindings() places at slot 1; the 37 given to IncludedLayouts is the slot count,
     * the same size passed to mapBindings().
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Maps each view id to its slot, from R.id.toolbar at 2 to R.id.tv_retransmission at 36; slots
     * 0 and 1 are left out because they hold the root and the include.
     */
    @Nullable
    private static final SparseIntArray viewIdMap;

    /**
     * Every bit is set until the constructor's call to invalidateAll() stores 0x2.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(37);
        includedLayouts.setIncludes(0, new String[]{"view_empty_page_db"}, new int[]{1}, new int[]{R.layout.view_empty_page_db});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.toolbar, 2);
        viewIdMap.put(R.id.ic_back, 3);
        viewIdMap.put(R.id.ll_avatar_follow, 4);
        viewIdMap.put(R.id.iv_avatar, 5);
        viewIdMap.put(R.id.toolbar_iv_avatar_v, 6);
        viewIdMap.put(R.id.ll_nick_time, 7);
        viewIdMap.put(R.id.title, 8);
        viewIdMap.put(R.id.subtitle, 9);
        viewIdMap.put(R.id.base_btn, 10);
        viewIdMap.put(R.id.tv_center, 11);
        viewIdMap.put(R.id.ic_share, 12);
        viewIdMap.put(R.id.fl_content, 13);
        viewIdMap.put(R.id.ll_header, 14);
        viewIdMap.put(R.id.rl_video, 15);
        viewIdMap.put(R.id.iv_thumb, 16);
        viewIdMap.put(R.id.video_player, 17);
        viewIdMap.put(R.id.ll_video_avatar_follow, 18);
        viewIdMap.put(R.id.iv_video_avatar, 19);
        viewIdMap.put(R.id.ll_video_nick_time, 20);
        viewIdMap.put(R.id.video_title, 21);
        viewIdMap.put(R.id.video_subtitle, 22);
        viewIdMap.put(R.id.video_base_btn, 23);
        viewIdMap.put(R.id.ll_header_dividing, 24);
        viewIdMap.put(R.id.refreshLayout, 25);
        viewIdMap.put(R.id.rv_comments, 26);
        viewIdMap.put(R.id.ic_video_back, 27);
        viewIdMap.put(R.id.backToTop, 28);
        viewIdMap.put(R.id.fl_comment_area, 29);
        viewIdMap.put(R.id.tv_to_input, 30);
        viewIdMap.put(R.id.ll_like, 31);
        viewIdMap.put(R.id.iv_like, 32);
        viewIdMap.put(R.id.tv_like, 33);
        viewIdMap.put(R.id.ll_retransmission, 34);
        viewIdMap.put(R.id.iv_retransmission, 35);
        viewIdMap.put(R.id.tv_retransmission, 36);
    }

    public ActivityVideoDetailBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 37, includedLayouts, viewIdMap));
    }

    private ActivityVideoDetailBinding(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order: slot 10
        // (R.id.base_btn) becomes followButton and slot 23 (R.id.video_base_btn) becomes
        // videoFollowButton. A layout view of another type makes its cast throw
        // ClassCastException. The 1 is the local field count; the item bindings in this package
        // pass 0.
        super(bindingComponent, view, 1
                , (com.cybetix.witty.base.widget.BackToTopView) bindings[28]
                , (com.cybetix.witty.base.widget.button.FollowButton) bindings[10]
                , (android.widget.FrameLayout) bindings[29]
                , (android.widget.LinearLayout) bindings[13]
                , (android.widget.FrameLayout) bindings[3]
                , (android.widget.FrameLayout) bindings[12]
                , (android.widget.ImageView) bindings[27]
                , (com.cybetix.witty.base.widget.CircleImageView) bindings[5]
                , (com.varunest.sparkbutton.SparkButton) bindings[32]
                , (android.widget.ImageView) bindings[35]
                , (android.widget.ImageView) bindings[16]
                , (com.cybetix.witty.base.widget.CircleImageView) bindings[19]
                , (android.widget.LinearLayout) bindings[4]
                , (com.cybetix.witty.base.databinding.AbstractEmptyPageBinding) bindings[1]
                , (android.widget.LinearLayout) bindings[14]
                , (android.view.View) bindings[24]
                , (android.widget.LinearLayout) bindings[31]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[34]
                , (android.widget.LinearLayout) bindings[18]
                , (android.widget.LinearLayout) bindings[20]
                , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[25]
                , (android.support.v7.widget.CardView) bindings[15]
                , (android.support.v7.widget.RecyclerView) bindings[26]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[8]
                , (android.widget.FrameLayout) bindings[2]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[33]
                , (android.widget.TextView) bindings[36]
                , (com.flyco.roundview.RoundTextView) bindings[30]
                , (com.cybetix.witty.base.widget.button.FollowButton) bindings[23]
                , (com.cybetix.witty.home.widget.video.CacheIjkVideoView) bindings[17]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[21]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view.
        setRootTag(view);
        // Comes last because it touches emptyPageBinding, which the base constructor assigned, and
        // it schedules the first executeBindings().
        invalidateAll();
    }

    /**
     * Stores 0x2; hasPendingBindings() treats any nonzero value as pending, so it returns true
     * until executeBindings() resets the field to 0.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // The included binding is flagged in the same call, so one invalidateAll() covers both this binding
        // and the include.
        emptyPageBinding.invalidateAll();
        // requestRebind() schedules executeBindings() for a later frame instead of running it
        // here.
        requestRebind();
    }

    /**
     * Just after construction dirtyFlags is 0x2, so this returns true without asking the included
     * binding. After executeBindings() it is 0, and the answer then rests on the include alone.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock; the included binding takes its own lock in its hasPendingBindings().
        if (emptyPageBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Cleared under the lock before the included binding is handed to executeBindingsOn(), so an invalidateAll()
            // arriving meanwhile leaves this binding dirty again.
            this.dirtyFlags = 0;
        }
        // This is the whole work of a pass: this binding's own views take no expressions, and only
        // the include's pending work is run.
        executeBindingsOn(emptyPageBinding);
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
