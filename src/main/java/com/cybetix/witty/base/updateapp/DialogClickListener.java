/*
 * Callback that receives the UpdateDialog whose button was clicked, as UpdateManager passes it.
 */
package com.cybetix.witty.base.updateapp;

public interface DialogClickListener {

	void dialogClickEven(UpdateDialog hintFreeDialog);

}
