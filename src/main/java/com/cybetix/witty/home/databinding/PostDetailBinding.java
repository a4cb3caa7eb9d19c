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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetix.witty.base.widget.CircleImageView;
import com.cybetix.witty.base.widget.button.FollowButton;
import com.cybetix.witty.home.R;
import com.flyco.roundview.RoundTextView;
import com.varunest.sparkbutton.SparkButton;

/**
 * Binds the post detail layout with 16 slots: the root at 0 and the 15 ids in sViewsWithIds at 1
 * to 15.
 */
public class PostDetailBinding extends BaseHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts at -1, with every bit set, so hasPendingBindings() reports pending work until executeBindings() first runs.
     */
    private long mDirtyFlags = -1L;

    public PostDetailBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 must stay one more than the highest slot in sViewsWithIds (15 + 1). Adding a view
        // means raising both.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private PostDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order. Each cast must match the
        // view type at that slot, or construction throws ClassCastException.
        super(bindingComponent, root, 0,
                (FollowButton) bindings[8],
                (RelativeLayout) bindings[0],
                (FrameLayout) bindings[11],
                (ImageView) bindings[2],
                (CircleImageView) bindings[4],
                (SparkButton) bindings[14],
                (LinearLayout) bindings[3],
                (LinearLayout) bindings[13],
                (LinearLayout) bindings[5],
                (RecyclerView) bindings[10],
                (TextView) bindings[7],
                (TextView) bindings[6],
                (LinearLayout) bindings[1],
                (TextView) bindings[9],
                (TextView) bindings[15],
                (RoundTextView) bindings[12]);
        // Here the tag is cleared on nickLayout, a base-class field, after super has assigned it.
        this.nickLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets a single bit (1) under the lock, then calls requestRebind() outside it.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock as invalidateAll() and executeBindings(), so a flag set on another thread is seen.
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // Reads and clears the flags in one locked step. A invalidateAll() racing with it is either taken now
        // or left set for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    static {
        sIncludes = null;
        // Ids must be unique: SparseIntArray.put overwrites, so a repeated id keeps only its last
        // slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.ic_back, 2);
        sViewsWithIds.put(R.id.ll_avatar_follow, 3);
        sViewsWithIds.put(R.id.iv_avatar, 4);
        sViewsWithIds.put(R.id.ll_nick_time, 5);
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(R.id.subtitle, 7);
        sViewsWithIds.put(R.id.base_btn, 8);
        sViewsWithIds.put(R.id.tv_center, 9);
        sViewsWithIds.put(R.id.rv_comments, 10);
        sViewsWithIds.put(R.id.fl_comment_area, 11);
        sViewsWithIds.put(R.id.tv_to_input, 12);
        sViewsWithIds.put(R.id.ll_like, 13);
        sViewsWithIds.put(R.id.iv_like, 14);
        sViewsWithIds.put(R.id.tv_like, 15);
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
