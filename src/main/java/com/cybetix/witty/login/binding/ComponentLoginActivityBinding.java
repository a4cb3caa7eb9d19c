/*
 * Holds typed references to the views of the login layout: the phone-number and SMS-code inputs,
 * the toolbar, the tip and agreement text views, and the login image views. A subclass resolves
 * the views and passes them to the protected constructor. That constructor forwards the root view
 * and observable-field count to ViewDataBinding and stores each view in a final field. The fields
 * are annotated non-null, so every view must be resolved before construction.
 */
package com.cybetix.witty.login.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetix.witty.base.widget.VerificationCodeEditText;
import com.nanchen.bankcardutil.ContentWithSpaceEditText;

public abstract class ComponentLoginActivityBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnSmsCode;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final TextView hintQuickLogin;

  @NonNull
  public final FrameLayout inputDelete;

  @NonNull
  public final ContentWithSpaceEditText phoneNumberEdit;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final ImageView loginQq;

  @NonNull
  public final ImageView loginWechat;

  @NonNull
  public final ImageView loginWeibo;

  @NonNull
  public final LinearLayout layoutAgreement;

  @NonNull
  public final LinearLayout layoutPhone;

  @NonNull
  public final LinearLayout layoutPhoneWrite;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvPhoneWrite;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView userAgreement;

  @NonNull
  public final VerificationCodeEditText smsCodeEdit;

  /**
   * Arguments are matched by position in this signature, whose order differs from the field order:
   * smsCodeEdit is the third view argument but the last field assigned, so callers must follow
   * this list. localFieldCount is the number of observable fields the subclass tracks; the login
   * binding passes 0.
   */
  protected ComponentLoginActivityBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
    , TextView btnSmsCode, ContentWithSpaceEditText phoneNumberEdit, VerificationCodeEditText smsCodeEdit, TextView hintQuickLogin, 
    FrameLayout inputDelete, ImageView backIcon, LinearLayout layoutAgreement, LinearLayout layoutPhone, 
    LinearLayout layoutPhoneWrite, ImageView loginQq, ImageView loginWechat, ImageView loginWeibo, TextView privacyPolicy, 
    Toolbar toolbar, TextView tvPhoneWrite, TextView tvTips, TextView userAgreement) {
    super(bindingComponent, root, localFieldCount);
    this.btnSmsCode = btnSmsCode;
    this.backIcon = backIcon;
    this.hintQuickLogin = hintQuickLogin;
    this.inputDelete = inputDelete;
    this.phoneNumberEdit = phoneNumberEdit;
    this.privacyPolicy = privacyPolicy;
    this.loginQq = loginQq;
    this.loginWechat = loginWechat;
    this.loginWeibo = loginWeibo;
    this.layoutAgreement = layoutAgreement;
    this.layoutPhone = layoutPhone;
    this.layoutPhoneWrite = layoutPhoneWrite;
    this.toolbar = toolbar;
    this.tvPhoneWrite = tvPhoneWrite;
    this.tvTips = tvTips;
    this.userAgreement = userAgreement;
    this.smsCodeEdit = smsCodeEdit;
  }

}
