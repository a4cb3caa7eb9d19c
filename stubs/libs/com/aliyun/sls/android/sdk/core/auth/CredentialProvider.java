// Stand-in for the old Aliyun SLS Android SDK (com.aliyun.sls.android.sdk), which no registry serves.
package com.aliyun.sls.android.sdk.core.auth;

public abstract class CredentialProvider {
}
