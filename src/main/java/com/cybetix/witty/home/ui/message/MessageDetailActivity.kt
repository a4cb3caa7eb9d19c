package com.cybetix.witty.home.ui.message

import android.view.View

class MessageDetailActivity {
    /**
     * Shared no-op listener; setting it makes a view clickable while the click does nothing.
     */
    object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) = Unit
    }

}
