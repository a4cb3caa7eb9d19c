// Stand-in for Matisse (com.zhihu.matisse, the fork this app was built with), which no registry serves.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * The picker screen. A plain stand-in: it shows nothing and closes with RESULT_CANCELED; a
 * selection comes back as Matisse's result extras (Matisse.EXTRA_RESULT_SELECTION and
 * EXTRA_RESULT_SELECTION_PATH).
 */
public class MatisseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
