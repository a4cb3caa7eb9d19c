/*
 * Holds typed handles for a follow list item: a follow button, an avatar, name and description
 * text views, and a divider view, each set once by the constructor. No bindable variable is
 * declared, so callers fill these views themselves through the public final fields. The
 * constructor passes _localFieldCount straight to ViewDataBinding.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cybetix.witty.base.widget.NiceImageView;
import com.cybetix.witty.base.widget.button.FollowButton;

public abstract class FollowItemBinding extends ViewDataBinding {
  @NonNull
  public final FollowButton followButton;

  @NonNull
  public final NiceImageView avatarView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final View divider;

  protected FollowItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, FollowButton followButton, NiceImageView avatarView, TextView nameText,
      TextView descriptionText, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.followButton = followButton;
    this.avatarView = avatarView;
    this.nameText = nameText;
    this.descriptionText = descriptionText;
    this.divider = divider;
  }
}
