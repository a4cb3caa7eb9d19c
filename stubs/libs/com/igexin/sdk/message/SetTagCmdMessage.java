// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves. A plain stand-in: no push connection.
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {

    private String sn;
    private String code;

    public SetTagCmdMessage() {
        super(10009);
    }

    public SetTagCmdMessage(String sn, String code, int action) {
        super(action);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
