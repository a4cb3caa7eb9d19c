// Stand-in for the old Aliyun SLS Android SDK (com.aliyun.sls.android.sdk), which no registry serves.
package com.aliyun.sls.android.sdk.model;

import java.util.ArrayList;
import java.util.List;

/** Logs sent together, with a topic and a source. */
public class LogGroup {

    private final String mTopic;
    private final String mSource;
    private final List<Log> mContent = new ArrayList<>();

    public LogGroup(String topic, String source) {
        mTopic = topic;
        mSource = source;
    }

    public void PutLog(Log log) {
        mContent.add(log);
    }

    public String getTopic() {
        return mTopic;
    }

    public String getSource() {
        return mSource;
    }

    public List<Log> getLogs() {
        return mContent;
    }
}
