/*
 * Holds the views of a layout plus two nested bindings for its included layouts, which
 * HomeItemBinding extracts from its mapped array and passes in. The constructor stores each view
 * and registers each include as a contained binding, so a rebind requested by an include is routed
 * to this parent. The getters expose some fields under id-style names. Where a getter's name and
 * its field's name differ, the getter's comment gives the view HomeItemBinding stores there.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetix.witty.base.widget.ExpandTextView;
import com.cybetix.witty.base.widget.NiceImageView;
import com.cybetix.witty.base.widget.button.FollowButton;
import com.cybetix.witty.home.widget.video.CacheIjkVideoView;

public abstract class
        HomeItemBaseBinding extends ViewDataBinding
{

    // views
    @NonNull
    public final CardView videoCard;
    @NonNull
    public final NiceImageView avatarHost;
    @NonNull
    public final FollowButton followButton;
    @NonNull
    public final ExpandTextView expandTextHost;
    @NonNull
    public final TextView hostNameText;
    @NonNull
    public final TextView hostTagText;
    @NonNull
    public final ImageView avatarVerify;
    @NonNull
    public final ImageView thumb;
    @NonNull
    public final LinearLayout fansFollowLayout;
    @NonNull
    public final LinearLayout deleteStatusLayout;
    /**
     * HomeItemBinding fills this field from R.id.ll_root.
     */
    @NonNull
    public final LinearLayout videoContainerLayout;
    @NonNull
    public final TextView deleteContentText;
    @NonNull
    public final LinearLayout fansRecommendLayout;
    @NonNull
    public final RetransmissionCommentLikeBinding retransmissionCommentInclude;
    /**
     * HomeItemBinding fills this field with the view from R.id.ll_delete_status, not the layout
     * root; the root is kept in HomeItemBinding.rootLayout2.
     */
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final PickCommentBaseBinding pickCommentInclude;
    @NonNull
    public final RecyclerView followRecycler;
    @NonNull
    public final RecyclerView pickRecycler;
    @NonNull
    public final RecyclerView recommendRecycler;
    @NonNull
    public final CacheIjkVideoView videoPlayer;

    /**
     * The parameter order differs from the field declarations. HomeItemBinding passes twenty views
     * in this order, with the two include bindings eighth and eleventh.
     */
    protected HomeItemBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , FollowButton followButton, ExpandTextView expandTextHost, NiceImageView avatarHost, ImageView avatarVerify
            , ImageView thumb, LinearLayout fansFollowLayout, LinearLayout fansRecommendLayout
            , RetransmissionCommentLikeBinding retransmissionCommentInclude, LinearLayout deleteStatusLayout
            , LinearLayout rootLayout, PickCommentBaseBinding pickCommentInclude, LinearLayout videoContainerLayout, CardView videoCard, RecyclerView followRecycler
            , RecyclerView pickRecycler, RecyclerView recommendRecycler, TextView deleteContentText, TextView hostNameText, TextView hostTagText, CacheIjkVideoView videoPlayer
    )
    {
        super(bindingComponent, root, localFieldCount);
        this.followButton = followButton;
        this.expandTextHost = expandTextHost;
        this.avatarHost = avatarHost;
        this.avatarVerify = avatarVerify;
        this.thumb = thumb;
        this.fansFollowLayout = fansFollowLayout;
        this.fansRecommendLayout = fansRecommendLayout;
        this.retransmissionCommentInclude = retransmissionCommentInclude;
        // setContainedBinding() is called with each include right after its field is set, so the field already holds
        // the binding when setContainedBinding() gets it.
        setContainedBinding(this.retransmissionCommentInclude);
        this.deleteStatusLayout = deleteStatusLayout;
        this.rootLayout = rootLayout;
        this.pickCommentInclude = pickCommentInclude;
        setContainedBinding(this.pickCommentInclude);
        this.videoContainerLayout = videoContainerLayout;
        this.videoCard = videoCard;
        this.followRecycler = followRecycler;
        this.pickRecycler = pickRecycler;
        this.recommendRecycler = recommendRecycler;
        this.deleteContentText = deleteContentText;
        this.hostNameText = hostNameText;
        this.hostTagText = hostTagText;
        this.videoPlayer = videoPlayer;
    }

    // The callers reach these views by the names of their ids, as generated bindings name them.
    @NonNull
    public ExpandTextView getExpandTvHost() {
        return expandTextHost;
    }

    @NonNull
    public NiceImageView getIvAvatarHost() {
        return avatarHost;
    }

    @NonNull
    public ImageView getIvAvatarV() {
        return avatarVerify;
    }

    @NonNull
    public LinearLayout getLayoutFansRecommend() {
        return fansRecommendLayout;
    }

    /**
     * Returns the nested binding for the included retransmission layout, which is slot 3 in
     * HomeItemBinding.
     */
    @NonNull
    public RetransmissionCommentLikeBinding getLlBottom() {
        return retransmissionCommentInclude;
    }

    /**
     * Returns deleteStatusLayout, which HomeItemBinding fills with slot 1, the view holding both
     * includes, and not with R.id.ll_delete_status.
     */
    @NonNull
    public LinearLayout getLlContent() {
        return deleteStatusLayout;
    }

    /**
     * Returns rootLayout, which HomeItemBinding fills with the view mapped from
     * R.id.ll_delete_status.
     */
    @NonNull
    public LinearLayout getLlDeleteStatus() {
        return rootLayout;
    }

    /**
     * Returns the nested binding for the included pick comment layout, which is slot 2 in
     * HomeItemBinding.
     */
    @NonNull
    public PickCommentBaseBinding getLlPickComment() {
        return pickCommentInclude;
    }

    /**
     * Returns videoContainerLayout, which HomeItemBinding fills with the view mapped from
     * R.id.ll_root.
     */
    @NonNull
    public LinearLayout getLlRoot() {
        return videoContainerLayout;
    }

    /**
     * Returns videoCard, which is filled from R.id.rl_video.
     */
    @NonNull
    public CardView getRlVideo() {
        return videoCard;
    }

    /**
     * Returns pickRecycler, which HomeItemBinding fills from R.id.rv_host; followRecycler, filled
     * from R.id.rv_follow, has no getter.
     */
    @NonNull
    public RecyclerView getRvHost() {
        return pickRecycler;
    }

    @NonNull
    public RecyclerView getRvRecommend() {
        return recommendRecycler;
    }

    @NonNull
    public TextView getTvDeleteContent() {
        return deleteContentText;
    }

    /**
     * Returns hostNameText, which is filled from R.id.tv_name_host.
     */
    @NonNull
    public TextView getTvNameHost() {
        return hostNameText;
    }

    /**
     * Returns hostTagText, which is filled from R.id.tv_name_tag.
     */
    @NonNull
    public TextView getTvNameTag() {
        return hostTagText;
    }
}
