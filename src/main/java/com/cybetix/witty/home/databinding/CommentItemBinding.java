/*
 * Declares the typed view handles and the comment variable for a comment list item bound with
 * Android data binding, and leaves the binding of the comment to a subclass through the abstract
 * setComment. The constructor receives each view already resolved from the inflated layout and
 * stores it in a final field, so callers use these fields instead of looking views up. getComment
 * returns whatever the subclass last stored in the protected comment field. The getters at the end
 * return a subset of the same view objects under names that follow their ids.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetix.witty.base.widget.ExpandTextView;
import com.cybetix.witty.base.widget.NiceImageView;
import com.cybetix.witty.home.ui.list.entity.Joke;
import com.flyco.roundview.RoundLinearLayout;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;
import com.varunest.sparkbutton.SparkButton;

public abstract class CommentItemBinding extends ViewDataBinding {
  @NonNull
  public final ExpandTextView contentText;

  @NonNull
  public final NiceImageView avatarView;

  @NonNull
  public final ImageView avatarVerifiedView;

  @NonNull
  public final SparkButton likeButton;

  @NonNull
  public final ImageView moreImage;

  @NonNull
  public final FrameLayout avatarLayout;

  @NonNull
  public final RoundLinearLayout commentLayout;

  @NonNull
  public final RoundLinearLayout replyLayout;

  @NonNull
  public final RelativeLayout likeLayout;

  @NonNull
  public final TextView replyCountText;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RecyclerView commentPictureList;

  @NonNull
  public final RecyclerView replyPictureList;

  @NonNull
  public final QMUISpanTouchFixTextView commentReplyText;

  @NonNull
  public final TextView likeCountText;

  @NonNull
  public final TextView nicknameText;

  @NonNull
  public final ImageView pickIcon;

  @NonNull
  public final TextView sendGodText;

  @NonNull
  public final TextView timeText;

  @Bindable
  protected Joke.Comment comment;

  /**
   * The subclass passes each view by position from the array that mapBindings builds, so the
   * parameter order here must match the order of the casts there. _localFieldCount goes straight
   * to ViewDataBinding as the number of observable fields to track, and the shown subclass passes
   * zero.
   */
  protected CommentItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ExpandTextView contentText, NiceImageView avatarView,
      ImageView avatarVerifiedView, SparkButton likeButton, ImageView moreImage,
      FrameLayout avatarLayout, RoundLinearLayout commentLayout, RoundLinearLayout replyLayout,
      RelativeLayout likeLayout, TextView replyCountText, RelativeLayout rootLayout,
      RecyclerView commentPictureList, RecyclerView replyPictureList,
      QMUISpanTouchFixTextView commentReplyText, TextView likeCountText, TextView nicknameText,
      ImageView pickIcon, TextView sendGodText, TextView timeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentText = contentText;
    this.avatarView = avatarView;
    this.avatarVerifiedView = avatarVerifiedView;
    this.likeButton = likeButton;
    this.moreImage = moreImage;
    this.avatarLayout = avatarLayout;
    this.commentLayout = commentLayout;
    this.replyLayout = replyLayout;
    this.likeLayout = likeLayout;
    this.replyCountText = replyCountText;
    this.rootLayout = rootLayout;
    this.commentPictureList = commentPictureList;
    this.replyPictureList = replyPictureList;
    this.commentReplyText = commentReplyText;
    this.likeCountText = likeCountText;
    this.nicknameText = nicknameText;
    this.pickIcon = pickIcon;
    this.sendGodText = sendGodText;
    this.timeText = timeText;
  }

  @Nullable
  public Joke.Comment getComment() {
    return comment;
  }

  /**
   * Implementations store the value in comment, set a dirty bit and request a rebind instead of
   * touching the views at once. A null comment is accepted and leaves the nickname text null.
   */
  public abstract void setComment(@Nullable Joke.Comment comment);

  // The callers reach these views by the names of their ids, as generated bindings name them.
  @NonNull
  public ExpandTextView getExpandTv() {
    return contentText;
  }

  @NonNull
  public NiceImageView getIvAvatar() {
    return avatarView;
  }

  @NonNull
  public ImageView getIvAvatarV() {
    return avatarVerifiedView;
  }

  @NonNull
  public ImageView getIvMsgMore() {
    return moreImage;
  }

  @NonNull
  public RoundLinearLayout getLayoutComment() {
    return commentLayout;
  }

  /**
   * getRvCommentPicture and getRvCommentPictureReply return two different RecyclerView instances,
   * commentPictureList and replyPictureList, so swapping them would move pictures between the
   * comment and the reply area.
   */
  @NonNull
  public RecyclerView getRvCommentPicture() {
    return commentPictureList;
  }

  @NonNull
  public RecyclerView getRvCommentPictureReply() {
    return replyPictureList;
  }

  @NonNull
  public QMUISpanTouchFixTextView getTvCommentReply() {
    return commentReplyText;
  }

  /**
   * Returns pickIcon, which is an ImageView despite the getter's name, so callers get the same
   * instance the public field holds.
   */
  @NonNull
  public ImageView getTvPick() {
    return pickIcon;
  }
}
