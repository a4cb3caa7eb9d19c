// Stand-in for Matisse (com.zhihu.matisse, the fork this app was built with), which no registry serves.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.c.c;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The picker screen: one plain row (the file name) for each file of the asked mime types under the
 * shared Pictures, DCIM and Movies folders; a tap selects, up to max_selectable; the confirm button
 * (android.R.id.button1) closes with the selection as Matisse's result extras
 * (Matisse.EXTRA_RESULT_SELECTION uris and EXTRA_RESULT_SELECTION_PATH paths); back cancels.
 * Where the caller set the fork's listener, a picked image goes to listener.a(uri) instead and
 * the picker closes without a result.
 */
public class MatisseActivity extends Activity {

    /** The fork's listener of the selection being made (SelectionCreator sets it). */
    public static c listener;

    private final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> mimeTypes = getIntent().getStringArrayListExtra("mime_types");
        // Files are found by walking the shared Pictures, DCIM and Movies folders on disk and
        // matched by the mime type guessed from each name, unlike Matisse, which queries the
        // MediaStore and shows albums and thumbnails in a grid drawn through its ImageEngine.
        for (String folder : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES}) {
            collect(Environment.getExternalStoragePublicDirectory(folder), mimeTypes);
        }
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        final int max = getIntent().getIntExtra("max_selectable", 1);
        final ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        List<Uri> preselected = getIntent().getParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION);
        for (int i = 0; i < files.size(); i++) {
            list.setItemChecked(i, preselected != null && preselected.contains(Uri.fromFile(files.get(i))));
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.getCheckedItemCount() > max) {
                list.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + max + "个", Toast.LENGTH_SHORT).show();
            }
        });
        Button confirm = new Button(this);
        confirm.setId(android.R.id.button1);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> confirm(list));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(confirm);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void collect(File dir, List<String> mimeTypes) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, mimeTypes);
            } else if (mimeTypes.contains(URLConnection.guessContentTypeFromName(child.getName()))) {
                files.add(child);
            }
        }
    }

    private void confirm(ListView list) {
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            if (list.isItemChecked(i)) {
                uris.add(Uri.fromFile(files.get(i)));
                paths.add(files.get(i).getPath());
            }
        }
        if (uris.isEmpty()) {
            return;
        }
        if (listener != null && URLConnection.guessContentTypeFromName(paths.get(0)).startsWith("image/")) {
            listener.a(uris.get(0));
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris)
                    .putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        }
        finish();
    }
}
