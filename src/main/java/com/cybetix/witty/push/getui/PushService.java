/*
 * Subclasses the igexin SDK PushService without adding or overriding any member.
 */
package com.cybetix.witty.push.getui;

public class PushService extends com.igexin.sdk.PushService {
}
