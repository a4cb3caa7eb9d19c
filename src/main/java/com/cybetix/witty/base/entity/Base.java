/*
 * Holds the status and message every response entity shares; when never set, status is 0, not the
 * success code.
 */
package com.cybetix.witty.base.entity;

import java.io.Serializable;

/**
 * 接口返回的公共字段: status 200 is success, message is shown otherwise.
 */
public class Base implements Serializable {

    private int status;

    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
