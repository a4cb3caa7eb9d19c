// Stand-in for Umeng share/sign-in (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/** The activity DingTalk returns to after a share; the stand-in has nothing to read and closes. */
public class DingCallBack extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
