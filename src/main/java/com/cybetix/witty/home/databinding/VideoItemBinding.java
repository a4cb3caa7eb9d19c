/*
 * Holds the image view and rounded text view of a video item, each assigned once by the
 * constructor. The layout binds no variable, so callers set both views directly.
 */
package com.cybetix.witty.home.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

import com.cybetix.witty.base.widget.NiceImageView;
import com.flyco.roundview.RoundTextView;

public abstract class VideoItemBinding extends ViewDataBinding {
  @NonNull
  public final NiceImageView pictureView;

  @NonNull
  public final RoundTextView textView;

  protected VideoItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, NiceImageView pictureView, RoundTextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pictureView = pictureView;
    this.textView = textView;
  }
}
