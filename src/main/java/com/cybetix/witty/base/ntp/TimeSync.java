/*
 * Produces the network time as an RxJava Observable using NtpClient. On subscription, it first
 * queries the host that AppPrefs supplies for the first list entry and emits that result. If that
 * query fails, it walks the server list, emits the first successful result and stores that server
 * through AppPrefs.setIp, falling back to the device clock when every server fails. The queries
 * block the subscribing thread, and each waits up to one second for a reply.
 */
package com.cybetix.witty.base.ntp;

import com.cybetix.witty.base.manager.AppPrefs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class TimeSync {

    private static String[] servers =
            {
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
            };

    private static long queryOffset(String host) {
        NtpClient client = new NtpClient();
        if (client.requestTime(host, 1000)) {
            return client.getOffset();
        }
        // -1 marks a failed query for the callers below.
        return -1;
    }

    public static Observable<Long> fetchTime() {
        // defer postpones the NTP queries until subscription and runs them again for every
        // subscriber.
        return Observable.defer(() -> {
            final long offset = queryOffset(AppPrefs.getInstance().getNtp(servers[0]));
            if (offset != -1) {
                return Observable.create((ObservableOnSubscribe<Long>) emitter -> emitTime(offset, emitter));
            } else {
                return Observable.create((ObservableOnSubscribe<Long>) TimeSync::emitFromServers);
            }
        });
    }

    private static void emitTime(long offset, ObservableEmitter<Long> emitter) {
        emitter.onNext(offset);
    }

    private static void emitFromServers(ObservableEmitter<Long> emitter) {
        long offset = -1;
        for (String server : servers) {
            offset = queryOffset(server);
            if (offset != -1) {
                emitter.onNext(offset);
                AppPrefs.getInstance().setIp(server);
                break;
            }
        }
        if (offset == -1) {
            emitter.onNext(System.currentTimeMillis());
        }
        emitter.onComplete();
    }
}
