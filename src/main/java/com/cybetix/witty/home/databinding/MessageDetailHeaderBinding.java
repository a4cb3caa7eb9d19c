/*
 * Typed, final references to the views of the message detail header, handed over once by a
 * concrete data binding subclass through the constructor; ViewDataBinding keeps the root and
 * binding component. rlVideo is a CardView and videoPlayer a CacheIjkVideoView. These are the same
 * types FeedListFragment expects when it searches list rows for the ids rl_video and video_player.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetix.witty.base.widget.NiceImageView;
import com.cybetix.witty.home.widget.video.CacheIjkVideoView;
import com.flyco.roundview.RoundLinearLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

/**
 * Views of the message detail header (component_home_message_detail_header), named after their
 * ids. The parameters come in the alphabetical order of those names, which ItemFeedVideoBinding
 * follows when it hands over its slots.
 */
public abstract class MessageDetailHeaderBinding extends ViewDataBinding {
  @NonNull
  public final NiceImageView ivAvatar;

  @NonNull
  public final QMUIRadiusImageView ivLinkImage;

  @NonNull
  public final ImageView ivLinkVideo;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final FrameLayout layoutLinkImage;

  @NonNull
  public final LinearLayout llDeleteStatus;

  @NonNull
  public final RoundLinearLayout llOriginal;

  @NonNull
  public final CardView rlVideo;

  @NonNull
  public final RecyclerView rvHost;

  @NonNull
  public final TextView tvDeleteContent;

  @NonNull
  public final TextView tvHost;

  @NonNull
  public final TextView tvInName;

  @NonNull
  public final TextView tvLinkText;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final CacheIjkVideoView videoPlayer;

  /**
   * Same-typed parameters sit side by side: six TextViews and two ImageViews. A call with two of
   * them swapped still compiles but fills the wrong fields, so this order has to be kept exactly.
   */
  protected MessageDetailHeaderBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, NiceImageView ivAvatar, QMUIRadiusImageView ivLinkImage,
      ImageView ivLinkVideo, ImageView ivThumb, FrameLayout layoutLinkImage,
      LinearLayout llDeleteStatus, RoundLinearLayout llOriginal, CardView rlVideo,
      RecyclerView rvHost, TextView tvDeleteContent, TextView tvHost, TextView tvInName,
      TextView tvLinkText, TextView tvName, TextView tvTime, CacheIjkVideoView videoPlayer) {
    // _localFieldCount is the number of observable local fields the binding tracks. It goes to
    // ViewDataBinding with the root view and the binding component.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.ivLinkImage = ivLinkImage;
    this.ivLinkVideo = ivLinkVideo;
    this.ivThumb = ivThumb;
    this.layoutLinkImage = layoutLinkImage;
    this.llDeleteStatus = llDeleteStatus;
    this.llOriginal = llOriginal;
    this.rlVideo = rlVideo;
    this.rvHost = rvHost;
    this.tvDeleteContent = tvDeleteContent;
    this.tvHost = tvHost;
    this.tvInName = tvInName;
    this.tvLinkText = tvLinkText;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.videoPlayer = videoPlayer;
  }
}
