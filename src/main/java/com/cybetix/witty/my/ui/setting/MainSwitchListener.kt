/*
 * Singleton switch listener that stores each new checked state as the mobile-network auto video
 * play preference in AppPrefs.
 */
package com.cybetix.witty.my.ui.setting

import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.widget.SwitchButton

/**
 * Description:自动播放监听
 */
object MainSwitchListener : SwitchButton.OnCheckedChangeListener{
    override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
        AppPrefs.getInstance().setMobileAutoVideoPlay(isChecked)

    }


}
