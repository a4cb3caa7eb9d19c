/*
 * Queries an NTP server over UDP and estimates the current network time. requestTime sends one
 * 48-byte client packet carrying the local send time and waits for the reply. It then combines the
 * local send time, the server's receive and transmit timestamps and a locally measured round trip
 * into the estimated server time at receipt, which getOffset returns. writeTimestamp and
 * readTimestamp convert between Unix milliseconds and the 64-bit NTP seconds-plus-fraction format.
 */
package com.cybetix.witty.base.ntp;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * ntp 同步
 */
public class NtpClient {

    /**
     * Holds an absolute time in Unix milliseconds, the estimated server clock when the reply
     * arrived; it is set only when requestTime succeeds.
     */
    private long offset;
    private long syncElapsed;
    private long roundTripDelay;

    public NtpClient() {
    }

    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);

            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[48];
            // Port 123 is the standard NTP port; the reply is received into this same buffer and
            // overwrites it.
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);

            // LI=00, Version=3, Mode=3
            buffer[0] = 0x1b;

            long requestTime = System.currentTimeMillis();//t0
            // The monotonic elapsedRealtime clock measures the round trip, so a wall-clock change
            // during the exchange cannot distort it.
            long requestTicks = SystemClock.elapsedRealtime();

            writeTimestamp(buffer, 40, requestTime);//往buffer的第40个字节开始添加8个字节的长度(t0)
            socket.send(request);//发送请求
            socket.receive(new DatagramPacket(buffer, buffer.length));//接收响应
            long responseTicks = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (responseTicks - requestTicks);//计算出t1 = t0 + elapsedRealTime

            // extract the results原始时间戳
            long originateTime = readTimestamp(buffer, 24);
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            // Example: t0 = 1000, server receive t2 = 1600, server transmit t3 = 1610 and t1 =
            // 1050 give a delay of 50 - 10 = 40 and an offset of 1050 + (600 + 560) / 2 = 1630,
            // which is t3 plus half the delay.
            long delay = (responseTicks - requestTicks) - (transmitTime - receiveTime);//（t1-t0）-(t3-t2)
            //网络时间 = t1 + 时间偏移
            offset = responseTime + (receiveTime - originateTime + (transmitTime - responseTime)) / 2;//t1 + (t2-t0+t3-t1）/2
            syncElapsed = responseTicks;
            roundTripDelay = delay;
        } catch (Exception e) {
            if (socket != null) {
                socket.close();
            }
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return true;
    }

    public long getOffset() {
        return this.offset;
    }

    private long readUInt32(byte[] buffer, int start) {
        int x1 = buffer[start];
        int x2 = buffer[start + 1];
        int x3 = buffer[start + 2];
        int x4 = buffer[start + 3];
        // Java bytes are signed, so negatives are mapped to 128..255; for example, byte -1 (0xFF)
        // becomes 0x7F + 0x80 = 255.
        x1 = (x1 & 0x80) == 0x80 ? (x1 & 0x7F) + 0x80 : x1;
        x2 = (x2 & 0x80) == 0x80 ? (x2 & 0x7F) + 0x80 : x2;
        x3 = (x3 & 0x80) == 0x80 ? (x3 & 0x7F) + 0x80 : x3;
        x4 = (x4 & 0x80) == 0x80 ? (x4 & 0x7F) + 0x80 : x4;
        //将四个byte组合为一个无符号的long类型的数
        return ((long) x1 << 24) + ((long) x2 << 16) + ((long) x3 << 8) + ((long) x4);
    }


    private long readTimestamp(byte[] buffer, int start) {
        // 2208988800 is the number of seconds between the NTP epoch of 1900 and the Unix epoch of
        // 1970; the 32-bit fraction counts units of 1/2^32 s, so 0x80000000 gives 500 ms.
        long seconds = readUInt32(buffer, start) - 2208988800L;//过滤出秒
        long fraction = readUInt32(buffer, start + 4) * 1000L / 0x100000000L;//过滤出毫秒
        return seconds * 1000 + fraction;
    }


    private void writeTimestamp(byte[] buffer, int start, long time) {
        long seconds = time / 1000;
        long millis = time - (seconds * 1000);
        seconds += 2208988800L;

        buffer[start++] = (byte) (seconds >> 24);//右移三个字节
        buffer[start++] = (byte) (seconds >> 16);//右移两个字节
        buffer[start++] = (byte) (seconds >> 8);//右移一个字节
        buffer[start++] = (byte) (seconds >> 0);
        // This is the inverse of the read: 500 ms becomes 500 * 2^32 / 1000 = 0x80000000.
        long fraction = millis * 0x100000000L / 1000;

        buffer[start++] = (byte) (fraction >> 24);
        buffer[start++] = (byte) (fraction >> 16);
        buffer[start++] = (byte) (fraction >> 8);
        // One millisecond is about 4.29 million fraction units, so the low byte (256 units) lies
        // below millisecond resolution and does not change the value that readTimestamp recovers.
        buffer[start++] = (byte) (Math.random() * 255.0);
    }
}
