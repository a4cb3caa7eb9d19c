/*
 * Empty subclass of the Umeng DingCallBack; all behavior comes from that base class.
 */
package com.cybetix.witty.ddshare;

import com.umeng.socialize.media.DingCallBack;

public class DDShareActivity extends DingCallBack {

    public DDShareActivity() {
    }
}
