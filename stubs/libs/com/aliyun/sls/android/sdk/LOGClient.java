// Stand-in for the old Aliyun SLS Android SDK (com.aliyun.sls.android.sdk), which no registry serves.
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.CredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Client of one Log Service endpoint. A stand-in: asyncPostLog sends nothing; it keeps each
 * request in memory (postedRequests) and reports success to the callback before it returns.
 */
public class LOGClient {

    private static final List<PostLogRequest> POSTED = Collections.synchronizedList(new ArrayList<PostLogRequest>());

    private final String endPoint;
    private final CredentialProvider credentialProvider;
    private final ClientConfiguration conf;

    public LOGClient(Context context, String endPoint, CredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endPoint = endPoint;
        this.credentialProvider = credentialProvider;
        this.conf = conf;
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> completedCallback) {
        POSTED.add(request);
        // onFailure is never called here, unlike the SDK, which reports send errors through it.
        if (completedCallback != null) {
            completedCallback.onSuccess(request, new PostLogResult());
        }
    }

    /** Every request posted so far, oldest first. */
    public static List<PostLogRequest> postedRequests() {
        synchronized (POSTED) {
            return new ArrayList<>(POSTED);
        }
    }

    public static void clearPostedRequests() {
        POSTED.clear();
    }
}
