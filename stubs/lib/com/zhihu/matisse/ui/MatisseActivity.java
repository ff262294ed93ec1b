/*
 * Part of the stand-in for Matisse (com.zhihu.matisse, not served by any registry): the picker.
 * When the system property "matisse.pick.dir" names a folder, it picks that folder's first
 * images in name order, as many as may be selected, at once; otherwise it lists the images of
 * the public Pictures folder to tick. Either way it answers their paths.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_THEME = "extra_theme";
    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String PICK_DIR = "matisse.pick.dir";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        // A limit below one is raised to one here, while Matisse's own builder rejects it instead.
        int max = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1));
        String dir = System.getProperty(PICK_DIR);
        // Images come from listing one folder rather than from the device's media store, as
        // Matisse does, so other albums are never offered.
        List<File> images = images(dir != null ? new File(dir)
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        if (dir != null) {
            answer(images.subList(0, Math.min(max, images.size())));
            return;
        }
        setTitle("选择图片");
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> names = new ArrayList<>();
        for (File image : images) names.add(image.getName());
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.getCheckedItemCount() > max) {
                list.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
            }
        });
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(v -> {
            List<File> picked = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < images.size(); i++) {
                if (checked.get(i)) picked.add(images.get(i));
            }
            answer(picked);
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done);
        setContentView(root);
    }

    /** The folder's files of the asked types, in name order. */
    private List<File> images(File folder) {
        List<String> types = getIntent().getStringArrayListExtra(EXTRA_MIME_TYPES);
        List<File> images = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files == null) return images;
        Arrays.sort(files);
        for (File file : files) {
            if (!file.isFile()) continue;
            for (String type : types) {
                if (MimeType.valueOf(type).matches(file.getName())) {
                    images.add(file);
                    break;
                }
            }
        }
        return images;
    }

    private void answer(List<File> picked) {
        // Confirming with nothing ticked cancels here, whereas Matisse's own apply button stays
        // disabled until something is picked.
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<String> paths = new ArrayList<>();
            for (File file : picked) paths.add(file.getAbsolutePath());
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths));
        }
        finish();
    }
}
