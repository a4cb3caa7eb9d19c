// Stand-in for CC (com.billy.cc.core.component.CCResult), which no registry serves.
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer to a CC call: success or an error code, with named data items.
 */
public class CCResult {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR_BUSINESS = 1;
    public static final int CODE_ERROR_NO_COMPONENT_FOUND = -5;
    public static final int CODE_EXCEPTION = -2;
    public static final int CODE_ERROR_TIMEOUT = -9;
    public static final int CODE_ERROR_CALLBACK_NOT_INVOKED = -10;

    private boolean success;
    private int code;
    private String errorMessage;
    private final Map<String, Object> data = new HashMap<>();

    public static CCResult success() {
        CCResult result = new CCResult();
        result.code = CODE_SUCCESS;
        result.success = true;
        return result;
    }

    public static CCResult success(String key, Object value) {
        CCResult result = success();
        result.data.put(key, value);
        return result;
    }

    /**
     * Package-private in this stub, so a component cannot build an error result itself. CC's
     * CCResult has a public error(message) for that.
     */
    static CCResult error(int code, String message) {
        CCResult result = new CCResult();
        result.code = code;
        result.success = false;
        result.errorMessage = message;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataItem(String key) {
        return (T) data.get(key);
    }

    public CCResult addData(String key, Object value) {
        data.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "CCResult{success=" + success + ", code=" + code + ", errorMessage=" + errorMessage + ", data=" + data + "}";
    }
}
