/*
 * Binds a 21-slot layout to HomeItemBaseBinding, including two included layouts whose own bindings
 * become nested children. Slot 0 is the root, slot 1 is the tagged view that holds the includes,
 * slots 2 and 3 are the include bindings, and slots 4 to 20 are the views found by id. Each of
 * invalidateAll(), hasPendingBindings() and executeBindings() also covers both includes, so
 * marking, querying or running this binding does the same for them. The binding itself sets no
 * values.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetix.witty.base.widget.ExpandTextView;
import com.cybetix.witty.base.widget.NiceImageView;
import com.cybetix.witty.base.widget.button.FollowButton;
import com.cybetix.witty.home.R;
import com.cybetix.witty.home.widget.video.CacheIjkVideoView;

public class HomeItemBinding extends HomeItemBaseBinding
{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includeMap =
            new ViewDataBinding.IncludedLayouts(21);

    static
    {
        // Inside slot 1, the include of the pick comment layout becomes a binding at slot 2 and
        // the include of the retransmission layout a binding at slot 3. The names, slots and
        // layout ids are parallel arrays and must stay in the same order.
        includeMap.setIncludes(1,
                new String[]{"component_home_layout_pick_comment", "component_home_layout_retransmission_comment_like"},
                new int[]{2, 3},
                new int[]{R.layout.component_home_layout_pick_comment,
                        R.layout.component_home_layout_retransmission_comment_like});
    }

    @Nullable
    private static final SparseIntArray viewIdMap =
            new SparseIntArray();

    static
    {
        viewIdMap.put(R.id.layout_fans_follow, 4);
        viewIdMap.put(R.id.rv_follow, 5);
        viewIdMap.put(R.id.ll_root, 6);
        viewIdMap.put(R.id.iv_avatar_host, 7);
        viewIdMap.put(R.id.iv_avatar_v, 8);
        viewIdMap.put(R.id.tv_name_host, 9);
        viewIdMap.put(R.id.tv_name_tag, 10);
        viewIdMap.put(R.id.btn_follow, 11);
        viewIdMap.put(R.id.expand_tv_host, 12);
        viewIdMap.put(R.id.rv_host, 13);
        viewIdMap.put(R.id.rl_video, 14);
        viewIdMap.put(R.id.iv_thumb, 15);
        viewIdMap.put(R.id.video_player, 16);
        viewIdMap.put(R.id.ll_delete_status, 17);
        viewIdMap.put(R.id.tv_delete_content, 18);
        viewIdMap.put(R.id.layout_fans_recommend, 19);
        viewIdMap.put(R.id.rv_recommend, 20);
    }

    @NonNull
    private final LinearLayout rootLayout2;
    private long dirtyFlags = -1;

    public HomeItemBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root)
    {
        // The count 21 covers the root, the include holder, two include bindings and seventeen
        // mapped ids (slots 4 to 20).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, includeMap, viewIdMap));
    }

    private HomeItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // Slots 2 and 3 arrive already as bindings, not as views, because includeMap declared them
        // as includes.
        super(bindingComponent, root, 2,
                (FollowButton) bindings[11], (ExpandTextView) bindings[12],
                (NiceImageView) bindings[7], (ImageView) bindings[8],
                (ImageView) bindings[15], (LinearLayout) bindings[4],
                (LinearLayout) bindings[19], (RetransmissionCommentLikeBinding) bindings[3],
                (LinearLayout) bindings[1],
                (LinearLayout) bindings[17], (PickCommentBaseBinding) bindings[2], (LinearLayout) bindings[6],
                (CardView) bindings[14],
                (RecyclerView) bindings[5],
                (RecyclerView) bindings[13], (RecyclerView) bindings[20],
                (TextView) bindings[18], (TextView) bindings[9],
                (TextView) bindings[10], (CacheIjkVideoView) bindings[16]
                );
        // deleteStatusLayout holds slot 1, the include holder, which is a tagged view like the
        // root, so its tag is cleared as well.
        this.deleteStatusLayout.setTag(null);
        // The root, slot 0, is stored here because the super constructor takes no root view.
        this.rootLayout2 = (LinearLayout) bindings[0];
        this.rootLayout2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this)
        {
            // Uses bit 0x4 rather than the 0x1 of the other bindings. The includes are then marked
            // through their own invalidateAll() before requestRebind() runs.
            dirtyFlags = 0x4L;
        }
        this.pickCommentInclude.invalidateAll();
        this.retransmissionCommentInclude.invalidateAll();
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
        // The includes are checked outside the lock, after this binding's own flag; pending work
        // in either include makes the whole binding pending.
        if (pickCommentInclude.hasPendingBindings())
        {
            return true;
        }
        if (retransmissionCommentInclude.hasPendingBindings())
        {
            return true;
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
        // This binding's flags are taken and cleared first. Then each include runs its pending
        // bindings, pick comment first and retransmission second.
        executeBindingsOn(pickCommentInclude);
        executeBindingsOn(retransmissionCommentInclude);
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
