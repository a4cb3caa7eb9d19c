// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves. A plain stand-in: no push connection.
package com.igexin.sdk.message;

/** A pass-through message: the payload is the app's own data. */
public class GTTransmitMessage extends GTPushMessage {

    private byte[] payload;

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
