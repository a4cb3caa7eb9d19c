/*
 * Formats OkHttp requests and responses into bordered log blocks. Each print method builds one
 * multi-line message whose detail grows with the builder's level: basic fields always, request
 * headers at HEADERS or BODY, and bodies only at BODY. log then splits the message and writes a
 * top border, one prefixed line per piece and a bottom border, all at the builder's priority under
 * the request or response tag. The file variants never read a body.
 */
package com.cybetix.witty.base.interceptor.logging;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * 日志格式化: turns requests and responses into log lines and writes them through the builder's
 * logger, or LogPrinter.DEFAULT when none is set.
 */
class Printer {

    /**
     * Spaces per nesting level when getJsonString pretty-prints.
     */
    private static final int JSON_INDENT = 3;
    /**
     * Messages are both built and split with this separator, so every break appended becomes its
     * own log line.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final String TOP_BORDER = "┌────────────────────────────────────────────────────────";
    private static final String BOTTOM_BORDER = "└────────────────────────────────────────────────────────";

    private Printer() {
    }

    static void printJsonRequest(LoggingInterceptor.Builder builder, Request request) {
        StringBuilder message = new StringBuilder();
        message.append("URL: ").append(request.url()).append(LINE_SEPARATOR);
        message.append("Method: @").append(request.method()).append(LINE_SEPARATOR);
        // At BASIC level only the URL and method appear.
        if (builder.getLevel() == Level.HEADERS || builder.getLevel() == Level.BODY) {
            message.append("Headers: ").append(request.headers()).append(LINE_SEPARATOR);
        }
        if (builder.getLevel() == Level.BODY) {
            // The whole request body is read into memory, decoded as UTF-8 and pretty-printed when
            // it is JSON.
            message.append("Body: ").append(getJsonString(bodyToString(request)));
        }
        log(builder, true, message.toString());
    }

    static void printFileRequest(LoggingInterceptor.Builder builder, Request request) {
        StringBuilder message = new StringBuilder();
        message.append("URL: ").append(request.url()).append(LINE_SEPARATOR);
        message.append("Method: @").append(request.method()).append(LINE_SEPARATOR);
        if (builder.getLevel() == Level.HEADERS || builder.getLevel() == Level.BODY) {
            message.append("Headers: ").append(request.headers()).append(LINE_SEPARATOR);
        }
        if (builder.getLevel() == Level.BODY) {
            // An upload body is only noted, never read, so its bytes are not copied into the log.
            message.append("Body: (binary body omitted)");
        }
        log(builder, true, message.toString());
    }

    static void printJsonResponse(LoggingInterceptor.Builder builder, long tookMs, boolean isSuccess,
                                  int code, String url, String body, List<String> segments) {
        StringBuilder message = new StringBuilder();
        message.append("URL: ").append(url).append(LINE_SEPARATOR);
        // Segments are joined with slashes after a leading one, for example [api, user, info]
        // gives /api/user/info, followed by the success flag and the time in milliseconds.
        message.append("/").append(TextUtils.join("/", segments)).append(" - is success : ")
                .append(isSuccess).append(" - Received in: ").append(tookMs).append("ms")
                .append(LINE_SEPARATOR);
        // No separator follows the status code; the BODY branch adds one before its line, so the
        // message never ends in an empty line.
        message.append("Status Code: ").append(code);
        if (builder.getLevel() == Level.BODY) {
            message.append(LINE_SEPARATOR).append("Body: ").append(body);
        }
        log(builder, false, message.toString());
    }

    static void printFileResponse(LoggingInterceptor.Builder builder, long tookMs, boolean isSuccess,
                                  int code, String url, List<String> segments) {
        StringBuilder message = new StringBuilder();
        message.append("URL: ").append(url).append(LINE_SEPARATOR);
        message.append("/").append(TextUtils.join("/", segments)).append(" - is success : ")
                .append(isSuccess).append(" - Received in: ").append(tookMs).append("ms")
                .append(LINE_SEPARATOR);
        message.append("Status Code: ").append(code);
        log(builder, false, message.toString());
    }

    /**
     * Pretty-prints a JSON object or array; any other text comes back unchanged.
     */
    static String getJsonString(String msg) {
        if (msg == null) {
            return "";
        }
        // Only the trimmed text is tested and parsed, so leading spaces or a newline do not stop
        // pretty-printing.
        String trimmed = msg.trim();
        try {
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed).toString(JSON_INDENT);
            } else if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(JSON_INDENT);
            }
        } catch (JSONException e) {
            return msg;
        }
        return msg;
    }

    private static String bodyToString(Request request) {
        RequestBody body = request.body();
        if (body == null) {
            return "";
        }
        try {
            Buffer buffer = new Buffer();
            // The body is written into a fresh Buffer and decoded in full as UTF-8.
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            // A write failure becomes a small JSON object carrying the exception message, so the
            // block is still printed.
            return "{\"err\": \"" + e.getMessage() + "\"}";
        }
    }

    private static void log(LoggingInterceptor.Builder builder, boolean isRequest, String message) {
        String tag = builder.getTag(isRequest);
        LogPrinter logger = builder.getLogger() != null ? builder.getLogger() : LogPrinter.DEFAULT;
        logger.log(builder.getPriority(), tag, TOP_BORDER);
        // split takes a regex, but the platform separator holds no metacharacters, so it splits
        // literally; trailing empty pieces are dropped by split.
        for (String line : message.split(LINE_SEPARATOR)) {
            logger.log(builder.getPriority(), tag, "│ " + line);
        }
        logger.log(builder.getPriority(), tag, BOTTOM_BORDER);
    }
}
