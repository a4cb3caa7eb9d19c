/*
 * Holds the views of a video feed item as public final fields set once by the constructor: a
 * follow button, host avatar and verified images, host name and tag texts, a host list, a top
 * container, a video card with thumbnail and player, a divider, and a nested binding for an
 * included comment and like layout. The constructor registers that nested binding with
 * setContainedBinding(). Getters return the same objects under id-based names: getBaseBtn() and
 * getBtnFollow() both return followButton, while dividerView, topContainer and videoPlayer have no
 * getter.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetix.witty.base.widget.CircleImageView;
import com.cybetix.witty.base.widget.button.FollowButton;
import com.cybetix.witty.home.widget.video.CacheIjkVideoView;

public abstract class VideoFeedItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final View dividerView;
    @NonNull
    public final FollowButton followButton;
    @NonNull
    public final CircleImageView hostAvatarImage;
    @NonNull
    public final RecyclerView hostList;
    @NonNull
    public final TextView hostNameText;
    @NonNull
    public final TextView hostText;
    @NonNull
    public final ImageView avatarVerifiedImage;
    /**
     * A binding, not a view: the included layout's own binding, exposed so callers reach the
     * include through it.
     */
    @NonNull
    public final RetransmissionCommentLikeBinding commentLikeLayout;

    @NonNull
    public final CardView videoContainer;
    @NonNull
    public final TextView nameTagText;
    @NonNull
    public final CacheIjkVideoView videoPlayer;
    @NonNull
    public final ImageView thumbImage;
    @NonNull
    public final FrameLayout topContainer;

    /**
     * The parameter order is not the field order, and neighbours share types (two ImageViews in a
     * row, three TextViews in a row), so a subclass that swaps them still compiles.
     */
    protected VideoFeedItemBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount,
                                       FollowButton followButton, CircleImageView hostAvatarImage, ImageView avatarVerifiedImage,
                                       ImageView thumbImage, RetransmissionCommentLikeBinding commentLikeLayout, FrameLayout topContainer,
                                       CardView videoContainer, RecyclerView hostList, TextView hostText, TextView hostNameText,
                                       TextView nameTagText, CacheIjkVideoView videoPlayer, View dividerView) {
        super(bindingComponent, root, localFieldCount);
        this.dividerView = dividerView;
        this.followButton = followButton;
        this.hostAvatarImage = hostAvatarImage;
        this.avatarVerifiedImage = avatarVerifiedImage;
        this.thumbImage = thumbImage;
        this.commentLikeLayout = commentLikeLayout;
        // The field is assigned before being passed to setContainedBinding(), so it is already set during that call.
        setContainedBinding(commentLikeLayout);
        this.topContainer = topContainer;
        this.videoContainer = videoContainer;
        this.hostList = hostList;
        this.hostText = hostText;
        this.hostNameText = hostNameText;
        this.nameTagText = nameTagText;
        this.videoPlayer = videoPlayer;
    }

    // The callers reach these views by the names of their ids, as generated bindings name them.
    @NonNull
    public FollowButton getBaseBtn() {
        return followButton;
    }

    /**
     * A second name for the same followButton that getBaseBtn() returns.
     */
    @NonNull
    public FollowButton getBtnFollow() {
        return followButton;
    }

    @NonNull
    public CircleImageView getIvAvatarHost() {
        return hostAvatarImage;
    }

    @NonNull
    public ImageView getIvAvatarV() {
        return avatarVerifiedImage;
    }

    @NonNull
    public ImageView getIvThumb() {
        return thumbImage;
    }

    @NonNull
    public RetransmissionCommentLikeBinding getLlBottom() {
        // Returns the nested binding rather than a view.
        return commentLikeLayout;
    }

    @NonNull
    public CardView getRlVideo() {
        return videoContainer;
    }

    @NonNull
    public RecyclerView getRvHost() {
        return hostList;
    }

    @NonNull
    public TextView getTvHost() {
        // Returns hostText, which is distinct from the hostNameText that getTvNameHost() returns.
        return hostText;
    }

    @NonNull
    public TextView getTvNameHost() {
        return hostNameText;
    }

    @NonNull
    public TextView getTvNameTag() {
        return nameTagText;
    }
}
