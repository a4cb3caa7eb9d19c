/*
 * Holds the image view and rounded text view of a thumbnail item, each set once by the
 * constructor. No variable is bound, so callers fill them through the public final fields.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

import com.cybetix.witty.base.widget.NiceImageView;
import com.flyco.roundview.RoundTextView;

public abstract class ThumbItemBinding extends ViewDataBinding {
  @NonNull
  public final NiceImageView pictureView;

  @NonNull
  public final RoundTextView textView;

  protected ThumbItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, NiceImageView pictureView, RoundTextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pictureView = pictureView;
    this.textView = textView;
  }
}
