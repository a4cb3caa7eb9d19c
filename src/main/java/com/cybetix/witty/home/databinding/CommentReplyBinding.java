/*
 * Typed, final references to the reply screen's views for the data binding framework. A concrete
 * subclass finds the views and passes them in once through the constructor, and ViewDataBinding
 * keeps the root and the binding component. The fields can't be reassigned, so callers may hold on
 * to them for the life of the binding.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetix.witty.base.widget.NiceImageView;
import com.cybetix.witty.base.widget.TopToBottomFinishLayout;
import com.cybetix.witty.base.widget.button.FollowButton;
import com.flyco.roundview.RoundTextView;
import com.varunest.sparkbutton.SparkButton;

/**
 * Views of the comment reply screen (component_home_activity_comment_reply), named after their
 * ids; the root, a TopToBottomFinishLayout, is commentReplyRootLayout. The parameters come in
 * the alphabetical order of the names, which CommentDetailBinding follows when it hands over its
 * slots.
 */
public abstract class CommentReplyBinding extends ViewDataBinding {
  @NonNull
  public final FollowButton baseBtn;

  @NonNull
  public final TopToBottomFinishLayout commentReplyRootLayout;

  @NonNull
  public final FrameLayout flCommentArea;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final NiceImageView ivAvatar;

  @NonNull
  public final ImageView ivAvatarV;

  @NonNull
  public final SparkButton ivLike;

  @NonNull
  public final FrameLayout layoutAvatar;

  @NonNull
  public final LinearLayout llLike;

  @NonNull
  public final RecyclerView rvComments;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final TextView tvCommentNumber;

  @NonNull
  public final TextView tvHost;

  @NonNull
  public final TextView tvLike;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final RoundTextView tvToInput;

  /**
   * Several parameters share a type: five TextViews, two FrameLayouts, two LinearLayouts and two
   * ImageViews. A call with two of them swapped still compiles but puts views on the wrong fields.
   * Only the order listed here keeps each field on its own view.
   */
  protected CommentReplyBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, FollowButton baseBtn, TopToBottomFinishLayout commentReplyRootLayout,
      FrameLayout flCommentArea, ImageView icBack, NiceImageView ivAvatar, ImageView ivAvatarV,
      SparkButton ivLike, FrameLayout layoutAvatar, LinearLayout llLike, RecyclerView rvComments,
      LinearLayout toolbar, TextView tvCommentNumber, TextView tvHost, TextView tvLike,
      TextView tvName, TextView tvTime, RoundTextView tvToInput) {
    // _localFieldCount is the number of observable local fields the binding tracks. It goes to
    // ViewDataBinding together with the root view and the binding component.
    super(_bindingComponent, _root, _localFieldCount);
    this.baseBtn = baseBtn;
    this.commentReplyRootLayout = commentReplyRootLayout;
    this.flCommentArea = flCommentArea;
    this.icBack = icBack;
    this.ivAvatar = ivAvatar;
    this.ivAvatarV = ivAvatarV;
    this.ivLike = ivLike;
    this.layoutAvatar = layoutAvatar;
    this.llLike = llLike;
    this.rvComments = rvComments;
    this.toolbar = toolbar;
    this.tvCommentNumber = tvCommentNumber;
    this.tvHost = tvHost;
    this.tvLike = tvLike;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.tvToInput = tvToInput;
  }
}
