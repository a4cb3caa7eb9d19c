/*
 * Singleton switch listener that stores each new checked state as the Wi-Fi auto video play
 * preference in AppPrefs.
 */
package com.cybetix.witty.my.ui.setting

import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.widget.SwitchButton

object WifiSwitchListener : SwitchButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
        AppPrefs.getInstance().setWifiAutoVideoPlay(isChecked)
    }
}
