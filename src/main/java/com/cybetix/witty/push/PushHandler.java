/*
 * Contract for a push-message handler: init receives the Application, and three callbacks receive
 * notification clicks, arrived messages and received messages, each with a Context plus an
 * optional payload object or MiPushMessage.
 */
package com.cybetix.witty.push;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.xiaomi.mipush.sdk.MiPushMessage;

import org.jetbrains.annotations.NotNull;

public interface PushHandler {
  void init(@NotNull Application application);

  void onNotificationClicked(@NotNull Context context, @Nullable Bundle bundle,
      @Nullable Object object, @Nullable MiPushMessage miPushMessage);

  void onMessageArrived(@NotNull Context context, @Nullable Object object, @Nullable MiPushMessage miPushMessage);

  void onMessageReceived(@NotNull Context context, @Nullable Object object, @Nullable MiPushMessage miPushMessage);
}
