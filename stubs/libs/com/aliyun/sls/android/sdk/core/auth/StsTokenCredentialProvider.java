// Stand-in for the old Aliyun SLS Android SDK (com.aliyun.sls.android.sdk), which no registry serves.
package com.aliyun.sls.android.sdk.core.auth;

/** A temporary STS key triple. */
public class StsTokenCredentialProvider extends CredentialProvider {

    private final String accessKeyId;
    private final String accessKeySecret;
    private final String securityToken;

    public StsTokenCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }
}
