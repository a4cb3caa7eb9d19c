package com.qiniu.android.storage;

/** Stand-in for the Qiniu Android SDK's cancellation signal. */
public interface UpCancellationSignal {
    boolean isCancelled();
}
