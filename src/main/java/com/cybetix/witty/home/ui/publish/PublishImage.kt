/*
 * Mutable holder of an optional image Uri with isAdd and isGif flags.
 */
package com.cybetix.witty.home.ui.publish

import android.net.Uri
import com.cybetix.witty.base.entity.Base

class PublishImage(var uri: Uri? = null, var isAdd: Boolean = false, var isGif: Boolean = false) : Base()
