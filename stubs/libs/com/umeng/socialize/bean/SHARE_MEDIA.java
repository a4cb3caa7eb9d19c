// Stand-in for Umeng share/sign-in (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only six platforms here, while Umeng's SHARE_MEDIA lists many more.
     */
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, DINGTALK
}
