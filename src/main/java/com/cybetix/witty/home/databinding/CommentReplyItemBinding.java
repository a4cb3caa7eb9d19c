/*
 * Holds the typed view handles and the comment variable for a reply item layout bound with Android
 * data binding. A subclass fills the fields from the inflated layout and implements setComment.
 * The final fields are set once in the constructor and never change, and getComment returns the
 * last comment the subclass stored. The getters at the end return some of those same views under
 * names matching their ids.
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
import com.varunest.sparkbutton.SparkButton;

public abstract class CommentReplyItemBinding extends ViewDataBinding {
  @NonNull
  public final ExpandTextView contentText;

  @NonNull
  public final NiceImageView avatarView;

  @NonNull
  public final ImageView avatarVerifiedView;

  @NonNull
  public final SparkButton likeButton;

  @NonNull
  public final FrameLayout avatarLayout;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout likeLayout;

  @NonNull
  public final RecyclerView pictureList;

  @NonNull
  public final TextView replyCountText;

  @NonNull
  public final TextView nicknameText;

  @NonNull
  public final ImageView moreImage;

  @NonNull
  public final TextView timeText;

  @Bindable
  protected Joke.Comment comment;

  /**
   * The subclass passes views by position, so the parameter order decides which view each field
   * gets. For example, the view behind the tv_pick id arrives as moreImage, the one behind tv_like
   * as replyCountText, and the one behind ll_like as rootLayout.
   */
  protected CommentReplyItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ExpandTextView contentText, NiceImageView avatarView,
      ImageView avatarVerifiedView, SparkButton likeButton, FrameLayout avatarLayout,
      RelativeLayout rootLayout, RelativeLayout likeLayout, RecyclerView pictureList,
      TextView replyCountText, TextView nicknameText, ImageView moreImage, TextView timeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentText = contentText;
    this.avatarView = avatarView;
    this.avatarVerifiedView = avatarVerifiedView;
    this.likeButton = likeButton;
    this.avatarLayout = avatarLayout;
    this.rootLayout = rootLayout;
    this.likeLayout = likeLayout;
    this.pictureList = pictureList;
    this.replyCountText = replyCountText;
    this.nicknameText = nicknameText;
    this.moreImage = moreImage;
    this.timeText = timeText;
  }

  @Nullable
  public Joke.Comment getComment() {
    return comment;
  }

  /**
   * Implementations record the change as a dirty bit and schedule a rebind, and they accept null.
   */
  public abstract void setComment(@Nullable Joke.Comment comment);

  // The callers reach these views by the names of their ids, as generated bindings name them.
  @NonNull
  public ExpandTextView getContent() {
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
  public RecyclerView getRvCommentPicture() {
    return pictureList;
  }

  /**
   * Returns moreImage, which the subclass fills with the tv_pick view, so this getter and that
   * field give the same ImageView.
   */
  @NonNull
  public ImageView getTvPick() {
    return moreImage;
  }
}
