/*
 * Receives the DialogBuilder whose cancel or confirm button was clicked.
 */
package com.cybetix.witty.home.widget.dialog;

public interface DialogCallback {
    void onResult(DialogBuilder dialog);
}
