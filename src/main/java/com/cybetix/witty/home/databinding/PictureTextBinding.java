/*
 * Holds typed references to a picture item's root FrameLayout, its NiceImageView and a
 * RoundTextView, assigned once by a subclass constructor. The subclass finds these views in the
 * inflated tree and passes them here as final public fields.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.cybetix.witty.base.widget.NiceImageView;
import com.flyco.roundview.RoundTextView;

public abstract class PictureTextBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final NiceImageView pictureView;

  @NonNull
  public final RoundTextView iconText;

  /**
   * _localFieldCount is forwarded to ViewDataBinding; PictureTextBindingImpl passes zero.
   */
  protected PictureTextBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      FrameLayout rootLayout, NiceImageView pictureView, RoundTextView iconText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.pictureView = pictureView;
    this.iconText = iconText;
  }
}
