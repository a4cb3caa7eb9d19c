// Stand-in for the old Aliyun SLS Android SDK (com.aliyun.sls.android.sdk), which no registry serves.
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** One log line: key/value contents. */
public class Log {

    private final Map<String, Object> mContent = new LinkedHashMap<>();

    public Log() {
        mContent.put("__time__", System.currentTimeMillis() / 1000);
    }

    public void PutContent(String key, String value) {
        if (key == null || key.isEmpty()) {
            return;
        }
        mContent.put(key, value == null ? "" : value);
    }

    public Map<String, Object> GetContent() {
        return mContent;
    }
}
