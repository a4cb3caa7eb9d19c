/*
 * Base binding for the empty-page layout that exposes its follow button, image, login
 * RoundTextView and text view as final public fields. The subclass passes these in after locating
 * them in the inflated layout, and the constructor forwards the component, root and
 * observable-field count to ViewDataBinding before storing the views.
 */
package com.cybetix.witty.base.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetix.witty.base.widget.button.FollowButton;
import com.flyco.roundview.RoundTextView;

public abstract class AbstractEmptyPageBinding extends ViewDataBinding {
  @NonNull
  public final FollowButton btnFollow;

  @NonNull
  public final ImageView emptyPageImage;

  @NonNull
  public final RoundTextView emptyPageLogin;

  @NonNull
  public final TextView emptyPageText;

  protected AbstractEmptyPageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      FollowButton btnFollow, ImageView emptyPageImage, RoundTextView emptyPageLogin,
      TextView emptyPageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFollow = btnFollow;
    this.emptyPageImage = emptyPageImage;
    this.emptyPageLogin = emptyPageLogin;
    this.emptyPageText = emptyPageText;
  }
}
