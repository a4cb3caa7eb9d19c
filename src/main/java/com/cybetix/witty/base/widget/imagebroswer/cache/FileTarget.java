/*
 * Receives the File a download request produces and does nothing with it; the request's only
 * lasting effect is the cached file, found again later by URL.
 */
package com.cybetix.witty.base.widget.imagebroswer.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * 下载目标: the end of a download-only request; the file stays in Glide's disk cache, where
 * ImageDiskCache finds it again.
 */
public class FileTarget extends SimpleTarget<File> {

    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
    }
}
