// Stand-in for Matisse (com.zhihu.matisse, the fork this app was built with), which no registry serves.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Entry of the picker: from(activity) starts a selection; the picked items come back in the
 * result intent, read with obtainResult (uris) and obtainPathResult (paths).
 */
public final class Matisse {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public static List<Uri> obtainResult(Intent data) {
        ArrayList<Uri> result = data == null ? null : data.<Uri>getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        return result == null ? new ArrayList<Uri>() : result;
    }

    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> result = data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        return result == null ? new ArrayList<String>() : result;
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return mActivity;
    }
}
