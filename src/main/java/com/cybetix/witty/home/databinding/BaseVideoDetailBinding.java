/*
 * Holds the views of the video detail screen plus the binding of an included empty page. The views
 * cover the toolbar, header, video card and player, comment list, refresh layout, and the like and
 * retransmission bar. ActivityVideoDetailBinding maps its layout into slots and passes them, in
 * parameter order, to the protected constructor. That constructor stores each one and registers
 * the empty-page binding as a contained child. The getters return the same objects as the public
 * fields.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetix.witty.base.databinding.AbstractEmptyPageBinding;
import com.cybetix.witty.base.widget.BackToTopView;
import com.cybetix.witty.base.widget.CircleImageView;
import com.cybetix.witty.base.widget.button.FollowButton;
import com.cybetix.witty.home.widget.video.CacheIjkVideoView;
import com.flyco.roundview.RoundTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.varunest.sparkbutton.SparkButton;

public abstract class BaseVideoDetailBinding extends ViewDataBinding {

    /**
     * Not a view but the binding of the included empty-page layout; the subclass flags it dirty in
     * invalidateAll() and runs it from executeBindings().
     */
    @NonNull
    public final AbstractEmptyPageBinding emptyPageBinding;
    @NonNull
    public final BackToTopView backToTopView;
    @NonNull
    public final FollowButton followButton;
    @NonNull
    public final FrameLayout commentArea;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final FrameLayout icBack;
    @NonNull
    public final FrameLayout icShare;
    @NonNull
    public final ImageView icVideoBack;
    @NonNull
    public final CircleImageView avatarView;
    @NonNull
    public final SparkButton likeButton;
    @NonNull
    public final ImageView retransmissionIcon;
    @NonNull
    public final ImageView thumbView;
    @NonNull
    public final CircleImageView videoAvatarView;
    @NonNull
    public final LinearLayout avatarFollowLayout;
    @NonNull
    public final LinearLayout headerLayout;
    /**
     * Typed as plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View headerDividing;
    @NonNull
    public final LinearLayout likeLayout;
    @NonNull
    public final LinearLayout nickTimeLayout;
    @NonNull
    public final LinearLayout retransmissionLayout;
    @NonNull
    public final LinearLayout videoAvatarFollowLayout;
    @NonNull
    public final LinearLayout videoNickTimeLayout;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final CardView videoCardView;
    @NonNull
    public final RecyclerView commentList;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final FrameLayout toolbarLayout;
    @NonNull
    public final ImageView avatarVerifiedIcon;
    @NonNull
    public final TextView centerText;
    @NonNull
    public final TextView likeCountText;
    @NonNull
    public final TextView retransmissionCountText;
    @NonNull
    public final RoundTextView inputHint;
    @NonNull
    public final FollowButton videoFollowButton;
    @NonNull
    public final CacheIjkVideoView videoPlayer;
    @NonNull
    public final TextView videoSubtitleText;
    @NonNull
    public final TextView videoTitleText;

    /**
     * The 36 parameters after localFieldCount match ActivityVideoDetailBinding's casts of slots 1
     * to 36, in a different order. For example the 25th and 26th parameters, subtitleText and
     * titleText, receive slots 9 (R.id.subtitle) and 8 (R.id.title). Neighbouring parameters often
     * share a type, so a swap compiles and shows up only as the wrong view on screen.
     */
    protected BaseVideoDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, BackToTopView backToTopView,
                                     FollowButton followButton, FrameLayout commentArea, LinearLayout contentLayout, FrameLayout icBack,
                                     FrameLayout icShare, ImageView icVideoBack, CircleImageView avatarView, SparkButton likeButton,
                                     ImageView retransmissionIcon, ImageView thumbView, CircleImageView videoAvatarView, LinearLayout avatarFollowLayout,
                                     AbstractEmptyPageBinding emptyPageBinding, LinearLayout headerLayout, View headerDividing, LinearLayout likeLayout,
                                     LinearLayout nickTimeLayout, LinearLayout retransmissionLayout, LinearLayout videoAvatarFollowLayout,
                                     LinearLayout videoNickTimeLayout, SmartRefreshLayout refreshLayout, CardView videoCardView,
                                     RecyclerView commentList, TextView subtitleText, TextView titleText, FrameLayout toolbarLayout,
                                     ImageView avatarVerifiedIcon, TextView centerText, TextView likeCountText, TextView retransmissionCountText,
                                     RoundTextView inputHint, FollowButton videoFollowButton, CacheIjkVideoView videoPlayer,
                                     TextView videoSubtitleText, TextView videoTitleText) {
        super(bindingComponent, root, localFieldCount);
        // The assignments only store references and touch no view, so their order matters only for
        // emptyPageBinding below.
        this.backToTopView = backToTopView;
        this.followButton = followButton;
        this.commentArea = commentArea;
        this.contentLayout = contentLayout;
        this.icBack = icBack;
        this.icShare = icShare;
        this.icVideoBack = icVideoBack;
        this.avatarView = avatarView;
        this.likeButton = likeButton;
        this.retransmissionIcon = retransmissionIcon;
        this.thumbView = thumbView;
        this.videoAvatarView = videoAvatarView;
        this.avatarFollowLayout = avatarFollowLayout;
        // This must be assigned before the next line, which passes the field itself to setContainedBinding().
        this.emptyPageBinding = emptyPageBinding;
        // setContainedBinding() makes this binding the include's container. A rebind the include
        // requests then goes through this binding, whose executeBindings() runs the include
        // through executeBindingsOn().
        setContainedBinding(this.emptyPageBinding);
        this.headerLayout = headerLayout;
        this.headerDividing = headerDividing;
        this.likeLayout = likeLayout;
        this.nickTimeLayout = nickTimeLayout;
        this.retransmissionLayout = retransmissionLayout;
        this.videoAvatarFollowLayout = videoAvatarFollowLayout;
        this.videoNickTimeLayout = videoNickTimeLayout;
        this.refreshLayout = refreshLayout;
        this.videoCardView = videoCardView;
        this.commentList = commentList;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.toolbarLayout = toolbarLayout;
        this.avatarVerifiedIcon = avatarVerifiedIcon;
        this.centerText = centerText;
        this.likeCountText = likeCountText;
        this.retransmissionCountText = retransmissionCountText;
        this.inputHint = inputHint;
        this.videoFollowButton = videoFollowButton;
        this.videoPlayer = videoPlayer;
        this.videoSubtitleText = videoSubtitleText;
        this.videoTitleText = videoTitleText;
    }

    // The callers reach these views by the names of their ids, as generated bindings name them.
    @NonNull
    public FollowButton getBaseBtn() {
        // followButton is slot 10 (R.id.base_btn) in the toolbar; getVideoBaseBtn() returns the
        // separate videoFollowButton, slot 23.
        return followButton;
    }

    @NonNull
    public FrameLayout getFlCommentArea() {
        return commentArea;
    }

    @NonNull
    public CircleImageView getIvAvatar() {
        return avatarView;
    }

    /**
     * Returns a SparkButton, slot 32 (R.id.iv_like), not a plain ImageView.
     */
    @NonNull
    public SparkButton getIvLike() {
        return likeButton;
    }

    @NonNull
    public CircleImageView getIvVideoAvatar() {
        return videoAvatarView;
    }

    @NonNull
    public LinearLayout getLlAvatarFollow() {
        return avatarFollowLayout;
    }

    /**
     * Returns the included empty-page binding, not a view; that layout's views are reached through
     * this binding.
     */
    @NonNull
    public AbstractEmptyPageBinding getLlEmpty() {
        return emptyPageBinding;
    }

    @NonNull
    public LinearLayout getLlHeader() {
        return headerLayout;
    }

    @NonNull
    public LinearLayout getLlLike() {
        return likeLayout;
    }

    @NonNull
    public LinearLayout getLlVideoAvatarFollow() {
        return videoAvatarFollowLayout;
    }

    @NonNull
    public RecyclerView getRvComments() {
        return commentList;
    }

    @NonNull
    public TextView getSubtitle() {
        return subtitleText;
    }

    @NonNull
    public TextView getTitle() {
        return titleText;
    }

    @NonNull
    public ImageView getToolbarIvAvatarV() {
        // avatarVerifiedIcon is slot 6 (R.id.toolbar_iv_avatar_v).
        return avatarVerifiedIcon;
    }

    @NonNull
    public TextView getTvCenter() {
        return centerText;
    }

    @NonNull
    public TextView getTvLike() {
        // likeCountText is slot 33 (R.id.tv_like); the like button itself comes from getIvLike().
        return likeCountText;
    }

    @NonNull
    public TextView getTvRetransmission() {
        return retransmissionCountText;
    }

    @NonNull
    public FollowButton getVideoBaseBtn() {
        return videoFollowButton;
    }

    @NonNull
    public TextView getVideoSubtitle() {
        // videoSubtitleText and videoTitleText are slots 22 and 21, separate from the toolbar's
        // subtitle and title at 9 and 8.
        return videoSubtitleText;
    }

    @NonNull
    public TextView getVideoTitle() {
        return videoTitleText;
    }
}
