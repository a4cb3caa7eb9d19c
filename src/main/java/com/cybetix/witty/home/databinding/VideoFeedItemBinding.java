/*
 * Binds a video feed item layout that includes one other layout. The public constructor maps the
 * root view into fourteen slots: slot 0 is the root linear layout, slot 1 the included layout's
 * binding, and slots 2 to 13 the ids in the static block. The private constructor casts them into
 * the base class fields and keeps the root privately. Each dirty-flag method also reaches into the
 * nested binding: invalidateAll() invalidates it, hasPendingBindings() asks it, and
 * executeBindings() runs its bindings, so the item and its include rebind together.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetix.witty.base.widget.CircleImageView;
import com.cybetix.witty.base.widget.button.FollowButton;
import com.cybetix.witty.home.R;
import com.cybetix.witty.home.widget.video.CacheIjkVideoView;

public class VideoFeedItemBinding extends VideoFeedItemBaseBinding {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * The slot 0 root, held here because the base class has no field for it.
     */
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1 keeps every bit set until the first executeBindings().
     */
    private long mDirtyFlags = -1L;

    public VideoFeedItemBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen slots: root at 0, the include at 1, and twelve ids at 2 to 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private VideoFeedItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count where this package's other bindings pass 0. Slot 1
        // arrives already as the include's binding, since mapBindings() builds nested bindings for
        // includes itself.
        super(bindingComponent, root, 1,
                (FollowButton) bindings[7],
                (CircleImageView) bindings[3],
                (ImageView) bindings[4],
                (ImageView) bindings[11],
                (RetransmissionCommentLikeBinding) bindings[1],
                (FrameLayout) bindings[2],
                (CardView) bindings[10],
                (RecyclerView) bindings[9],
                (TextView) bindings[8],
                (TextView) bindings[5],
                (TextView) bindings[6],
                (CacheIjkVideoView) bindings[12],
                (View) bindings[13]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value marks a pending rebind; this binding uses 2 where the
            // single-layout ones use 1.
            this.mDirtyFlags = 2L;
        }
        // The include receives the same invalidateAll() call before requestRebind() runs, outside this binding's lock.
        this.commentLikeLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Asked after this binding's lock is released, so the include's lock is never taken while
        // this one is held.
        if (this.commentLikeLayout.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Has the include run its pending bindings as part of this pass.
        executeBindingsOn(this.commentLikeLayout);
    }

    static {
        // The include table is sized to the 14 slots. setIncludes(0, ...) records that the include
        // sits under slot 0, the root, that its binding goes in slot 1, and which layout resource
        // it uses.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(0, new String[]{"component_home_layout_retransmission_comment_like"}, new int[]{1}, new int[]{R.layout.component_home_layout_retransmission_comment_like});
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is absent here because sIncludes places the include, not a view id.
        sViewsWithIds.put(R.id.ll_top, 2);
        sViewsWithIds.put(R.id.iv_avatar_host, 3);
        sViewsWithIds.put(R.id.iv_avatar_v, 4);
        sViewsWithIds.put(R.id.tv_name_host, 5);
        sViewsWithIds.put(R.id.tv_name_tag, 6);
        sViewsWithIds.put(R.id.base_btn, 7);
        sViewsWithIds.put(R.id.tv_host, 8);
        sViewsWithIds.put(R.id.rv_host, 9);
        sViewsWithIds.put(R.id.rl_video, 10);
        sViewsWithIds.put(R.id.iv_thumb, 11);
        sViewsWithIds.put(R.id.video_player, 12);
        sViewsWithIds.put(R.id.view_dividing, 13);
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
