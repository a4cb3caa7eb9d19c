package com.qiniu.android.common;

/**
 * Stand-in for the Qiniu Android SDK's FixedZone. The real zone0 names Qiniu's upload hosts, which no setting of
 * the app can change; here the upload origin comes from the system property "qiniu.zone0.upHost" (for example
 * http://localhost:8080, the stand-in server of stubs/server), else Qiniu's own host.
 */
public final class FixedZone extends Zone {
    public static final FixedZone zone0 = new FixedZone("upload.qiniup.com");

    private final String host;

    public FixedZone(String host) {
        this.host = host;
    }

    @Override
    public String upHost(boolean useHttps) {
        String configured = System.getProperty("qiniu.zone0.upHost");
        if (configured != null && !configured.isEmpty()) {
            return configured;
        }
        return (useHttps ? "https://" : "http://") + host;
    }
}
