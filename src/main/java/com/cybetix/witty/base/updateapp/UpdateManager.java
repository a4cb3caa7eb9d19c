/*
 * Builds and shows an UpdateDialog for an AppVersion and forwards button clicks to the caller's
 * DialogClickListener, passing the dialog so the caller can start or cancel a download. The forced
 * variant differs in making the dialog non-cancelable and in not setting the cancel flag when
 * cancel is clicked. The most recently created dialog is kept in a field, and startDownload
 * delegates to it, so one of the show methods must run first.
 */
package com.cybetix.witty.base.updateapp;

import android.content.Context;
import android.content.DialogInterface;

import com.cybetix.witty.base.entity.AppVersion;

public class UpdateManager {

  /**
   * Replaced on every show call; the click handlers use this field rather than the DialogInterface
   * they receive.
   */
  private UpdateDialog dialog;

  public void showForceUpdate(Context context, // 上下文
                              AppVersion version, // 版本数据
                              String hintTextCancel,
                              DialogClickListener cancelClickListener,
                              String hintTextConfirm,
                              DialogClickListener confirmClickListener) {
    // 强制更新 不可以退出 一定要在当前更新
    dialog = new UpdateDialog(context)
        .setVersion(version.getName())
        .setContent(version.getDes())
        .setUpdateType(version.getUpdateType())
        .setCancelButton(hintTextCancel, (hintFreeDialog, which) -> {
          onForceCancelClick(cancelClickListener, hintFreeDialog, which);
        })
        .setConfirmButton(hintTextConfirm, (hintFreeDialog, which) -> {
          onForceConfirmClick(confirmClickListener, hintFreeDialog, which);
        });
    // Back presses cannot close the forced dialog; it closes only through the cancel text, which
    // TYPE_NO_CANCEL hides.
    dialog.setCancelable(false);
    dialog.show2();
  }

  private void onForceCancelClick(DialogClickListener cancelClickListener, DialogInterface dialog, int which) {
    if (cancelClickListener != null) {
      cancelClickListener.dialogClickEven(this.dialog);
    }
  }

  private void onForceConfirmClick(DialogClickListener confirmClickListener, DialogInterface dialog, int which) {
    if (confirmClickListener != null) {
      // The progress area is shown only when a listener is given; without one, the click does
      // nothing.
      this.dialog.showProgress();
      confirmClickListener.dialogClickEven(this.dialog);
    }
  }

  public void showUpdate(Context context, // 上下文
                         AppVersion version, // 版本数据
                         String hintTextCancel,
                         DialogClickListener cancelClickListener,
                         String hintTextConfirm,
                         DialogClickListener confirmClickListener) {
    // 普通更新 可以退出
    dialog = new UpdateDialog(context)
        .setVersion(version.getName())
        .setContent(version.getDes())
        .setUpdateType(version.getUpdateType())
        .setCancelButton(hintTextCancel, (hintFreeDialog, which) -> {
          onCancelClick(cancelClickListener, hintFreeDialog, which);
        })
        .setConfirmButton(hintTextConfirm, (hintFreeDialog, which) -> {
          onConfirmClick(confirmClickListener, hintFreeDialog, which);
        });
    dialog.show2();
  }

  private void onCancelClick(DialogClickListener cancelClickListener, DialogInterface dialog1, int which) {
    if (cancelClickListener != null) {
      // Sets the dialog's cancelled flag so a running download loop exits after its current chunk,
      // then notifies the caller.
      this.dialog.cancelDownload();
      cancelClickListener.dialogClickEven(this.dialog);
    }
  }

  private void onConfirmClick(DialogClickListener confirmClickListener, DialogInterface dialog, int which) {
    if (confirmClickListener != null) {
      this.dialog.showProgress();
      confirmClickListener.dialogClickEven(this.dialog);
    }
  }

  /**
   * dialog is null until showUpdate or showForceUpdate has run, so calling this earlier throws a
   * NullPointerException.
   */
  public void startDownload(String path) { // 开启
    dialog.startDownload(path);
  }
}
