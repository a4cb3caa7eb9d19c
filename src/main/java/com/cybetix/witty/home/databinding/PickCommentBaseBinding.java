/*
 * Holds the nine views of a layout, passed in by a subclass such as PickCommentBinding, and
 * returns seven of them through getters named after view ids. It stores references and does no
 * binding work of its own. The subclass fills the fields in the constructor's parameter order,
 * which differs from the field order.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetix.witty.base.widget.ExpandTextView;
import com.cybetix.witty.base.widget.NiceImageView;
import com.flyco.roundview.RoundFrameLayout;
import com.varunest.sparkbutton.SparkButton;

public abstract class PickCommentBaseBinding extends ViewDataBinding
{
    // views
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView likeText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final NiceImageView avatar;
    @NonNull
    public final ExpandTextView expandText;
    @NonNull
    public final RelativeLayout likeLayout;
    @NonNull
    public final RecyclerView pictureRecycler;
    @NonNull
    public final RoundFrameLayout pictureFrame;
    @NonNull
    public final SparkButton likeButton;

    /**
     * contentLayout and likeLayout have no getter here, so callers read those fields directly.
     */
    protected PickCommentBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , ExpandTextView expandText, RoundFrameLayout pictureFrame, NiceImageView avatar
            , SparkButton likeButton, RelativeLayout likeLayout, LinearLayout contentLayout, RecyclerView pictureRecycler
            , TextView likeText, TextView nameText
    )
    {
        super(bindingComponent, root, localFieldCount);
        this.expandText = expandText;
        this.pictureFrame = pictureFrame;
        this.avatar = avatar;
        this.likeButton = likeButton;
        this.likeLayout = likeLayout;
        this.contentLayout = contentLayout;
        this.pictureRecycler = pictureRecycler;
        this.likeText = likeText;
        this.nameText = nameText;
    }

    // The callers reach these views by the names of their ids, as generated bindings name them.
    @NonNull
    public ExpandTextView getExpandTvPick() {
        return expandText;
    }

    /**
     * Returns pictureFrame, which PickCommentBinding fills with slot 0, the root of the layout.
     */
    @NonNull
    public RoundFrameLayout getFlPick() {
        return pictureFrame;
    }

    /**
     * Returns avatar, which is filled from R.id.iv_avatar_host_item.
     */
    @NonNull
    public NiceImageView getIvAvatarHostItem() {
        return avatar;
    }

    /**
     * Returns the SparkButton likeButton, which PickCommentBinding fills from R.id.iv_like_pick.
     */
    @NonNull
    public SparkButton getIvLikePick() {
        return likeButton;
    }

    /**
     * Returns pictureRecycler, which is filled from R.id.rv_picture_pick.
     */
    @NonNull
    public RecyclerView getRvPicturePick() {
        return pictureRecycler;
    }

    /**
     * Returns likeText, which is filled from R.id.tv_like_pick.
     */
    @NonNull
    public TextView getTvLikePick() {
        return likeText;
    }

    @NonNull
    public TextView getTvNameHostItem() {
        return nameText;
    }
}
