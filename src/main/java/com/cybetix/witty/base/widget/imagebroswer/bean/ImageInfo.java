/*
 * A plain serializable holder for one preview entry; every field may stay null, the getters return
 * exactly what was set, and only uri is left out of serialization.
 */
package com.cybetix.witty.base.widget.imagebroswer.bean;

import android.net.Uri;

import java.io.Serializable;

/**
 * 预览图片: the full picture (originUrl, or uri for a local one), its thumbnail, the address to
 * save it from, the first frame of a video and the type ("gif", "png" ...).
 */
public class ImageInfo implements Serializable {

    private String originUrl;
    private String thumbnailUrl;
    private String downloadUrl;
    private String firstFrameUrl;
    private String imageType;
    /**
     * Transient because android.net.Uri is not Serializable; once the object has been serialized
     * and read back, uri is null, so LocalUri loading finds no uri.
     */
    private transient Uri uri;

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFirstFrameUrl() {
        return firstFrameUrl;
    }

    public void setFirstFrameUrl(String firstFrameUrl) {
        this.firstFrameUrl = firstFrameUrl;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
