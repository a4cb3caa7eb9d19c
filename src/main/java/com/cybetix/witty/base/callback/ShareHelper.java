/*
 * Prepares a Umeng share of a local image. The helper is built with a Context and configured
 * through chained withImagePath and withCallback calls; share() then creates the UMImage and a
 * UMShareListener and stores them in the public fields. The listener turns Umeng's result and
 * error events into the two ShareCallback methods and ignores start and cancel events.
 * withImagePath must be called before share(), because share() reads imagePath at that moment.
 */
package com.cybetix.witty.base.callback;

import android.content.Context;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享
 */
public class ShareHelper {

    private Context context;

    private ShareCallback callback;

    public ShareHelper(Context context) {
        this.context = context;
    }

    public ShareHelper withImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public ShareHelper withCallback(ShareCallback callback) {
        this.callback = callback;
        return this;
    }

    public UMImage image;
    public String imagePath;
    public UMShareListener listener;


    public void share() {
        image = new UMImage(context, imagePath);
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        image.setThumb(new UMImage(context, imagePath));

        listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // The callback is optional, and a null callback turns these events into no-ops.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        };
    }

    public interface ShareCallback {

        void onSuccess();

        void onFailure();
    }


}
