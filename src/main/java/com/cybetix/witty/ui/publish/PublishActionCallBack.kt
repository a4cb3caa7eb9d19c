/*
 * Interface with one method per outcome of the publish sheet. PublishDialog calls one of them for
 * each choice, after it has dismissed the sheet.
 */
package com.cybetix.witty.ui.publish

/**
 * Receives the choice made in PublishDialog; the dialog is already dismissed when any of these
 * runs.
 */
interface PublishActionCallBack {

    fun onPublishVideo()

    fun onPublishPicture()

    fun onPublishText()

    /**
     * The sheet was closed without a choice: the cancel row, a tap outside or Back.
     */
    fun onCancel()
}
