// Stand-in for Matisse (com.zhihu.matisse, the fork this app was built with), which no registry serves.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.c.c;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The picker's options, then forResult(requestCode) opens the picker with
 * startActivityForResult. The fork's own options the code calls: the boolean switches
 * a..g(boolean), a(boolean, maxVideoSeconds), a(boolean, preselected uris) and a(c listener).
 */
public final class SelectionCreator {

    private final Matisse mMatisse;
    private final Set<MimeType> mimeTypes;
    private final boolean[] switches = new boolean[7];
    private CaptureStrategy captureStrategy;
    private float thumbnailScale = 0.5f;
    private ImageEngine imageEngine;
    private int themeId;
    private int maxSelectable = 1;
    private int orientation = -1;
    private boolean limitVideoLength;
    private int maxVideoSeconds;
    private final ArrayList<Uri> preselected = new ArrayList<>();
    private c listener;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    private SelectionCreator set(int index, boolean value) {
        switches[index] = value;
        return this;
    }

    public SelectionCreator a(boolean value) {
        return set(0, value);
    }

    public SelectionCreator b(boolean value) {
        return set(1, value);
    }

    public SelectionCreator c(boolean value) {
        return set(2, value);
    }

    public SelectionCreator d(boolean value) {
        return set(3, value);
    }

    public SelectionCreator e(boolean value) {
        return set(4, value);
    }

    public SelectionCreator f(boolean value) {
        return set(5, value);
    }

    public SelectionCreator g(boolean value) {
        return set(6, value);
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        this.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public SelectionCreator theme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /** Videos longer than maxVideoSeconds are refused (the listener's a() hears of it). */
    public SelectionCreator a(boolean limit, int maxVideoSeconds) {
        this.limitVideoLength = limit;
        this.maxVideoSeconds = maxVideoSeconds;
        return this;
    }

    /** Items shown as already selected. */
    public SelectionCreator a(boolean enable, List<Uri> preselected) {
        this.preselected.clear();
        if (enable && preselected != null) {
            this.preselected.addAll(preselected);
        }
        return this;
    }

    public SelectionCreator a(c listener) {
        this.listener = listener;
        return this;
    }

    /** Opens the picker; its result comes to the activity's onActivityResult. */
    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        // Only the selectable count, the preselected items, the mime types and the listener
        // (through MatisseActivity's static field) reach the picker here. The switches, capture
        // strategy, thumbnail scale, image engine, theme, orientation and video limit stay in this
        // object, while Matisse passes its options on to its picker.
        Intent intent = new Intent(activity, MatisseActivity.class);
        intent.putExtra("max_selectable", maxSelectable);
        intent.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, preselected);
        ArrayList<String> types = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            types.add(type.toString());
        }
        intent.putStringArrayListExtra("mime_types", types);
        MatisseActivity.listener = listener;
        activity.startActivityForResult(intent, requestCode);
    }
}
