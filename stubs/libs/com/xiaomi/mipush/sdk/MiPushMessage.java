// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk.MiPushMessage), which no registry serves.
package com.xiaomi.mipush.sdk;

/** A MiPush message; the code only passes it along. */
public class MiPushMessage {
}
