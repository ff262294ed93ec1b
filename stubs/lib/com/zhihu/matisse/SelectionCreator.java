/*
 * Stand-in for Matisse's SelectionCreator (com.zhihu.matisse, not served by any registry): the
 * picker's options; forResult starts MatisseActivity with them.
 */
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;
    private int themeId;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator maxSelectable(int max) {
        maxSelectable = max;
        return this;
    }

    /** Thumbnails are not shown: the picker is a list of file names. */
    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    /** Thumbnails are not shown: the picker is a list of file names. */
    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    /** Thumbnails are not shown: the picker is a list of file names. */
    public SelectionCreator imageEngine(ImageEngine engine) {
        return this;
    }

    /** No camera is offered: the picker only lists existing files. */
    public SelectionCreator capture(boolean enable) {
        return this;
    }

    /** No camera is offered: the picker only lists existing files. */
    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        return this;
    }

    public void forResult(int requestCode) {
        ArrayList<String> extensions = new ArrayList<>();
        for (MimeType type : mimeTypes) extensions.add(type.name());
        Intent intent = new Intent(matisse.activity, MatisseActivity.class)
                .putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable)
                .putExtra(MatisseActivity.EXTRA_THEME, themeId)
                .putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, extensions);
        matisse.activity.startActivityForResult(intent, requestCode);
    }
}
