/*
 * Plays a GIF once in an ImageView, then stops it and notifies a listener. loadOneTimeGif looks
 * for a file in the app's own disk cache, trying the thumbnail key first and then the full URL. On
 * a hit, Glide decodes that file as a GIF straight into the view. On a miss, it shows the
 * first-frame image and hands off to load, which downloads the thumbnail up to three times and
 * then decodes the file into the same view. Each successful GIF decode goes through playGif, which
 * adds up the frame delays and, after that many milliseconds, stops the drawable and calls the
 * listener on the main thread.
 */
package com.cybetix.witty.home.ui.list.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.cybetix.witty.base.widget.imagebroswer.cache.FileTarget;
import com.cybetix.witty.base.widget.imagebroswer.cache.ImageDiskCache;
import com.cybetix.witty.home.ui.list.entity.Joke;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class GifUtils {

    /**
     * Called once, on the main thread, when the summed frame delays of a loaded GIF have passed.
     * It is never called if the delays can't be read.
     */
    public interface OnPlayFinishedListener {
        void onPlayFinished();
    }

    /**
     * Entry point for one list image. placeholder is shown while each GIF request is pending.
     * listener may be null, in which case the GIF is still stopped after one pass. The method
     * returns at once, and all work after the cache lookup is asynchronous.
     */
    public static void loadOneTimeGif(Context context, Joke.Image image, ImageView gifView, @DrawableRes final int placeholder,
                                      final OnPlayFinishedListener listener) {
        // 尝试从自己的缓存目录中查找 gif 文件，存在则用 glide 加载，不存在，加载第一帧
        File cache = ImageDiskCache.getCachedFile(context, image.getThumbnail());
        // A thumbnail miss, whether no file is recorded or the file was deleted, falls back to the
        // cache entry for the full-size URL.
        if (cache == null || !cache.exists()) {
            cache = ImageDiskCache.getCachedFile(context, image.getUrl());
        }

        // Only a file that still exists on disk counts as a hit. Otherwise both lookups failed and
        // the first-frame path below is taken.
        if (cache != null && cache.exists()) {
            Glide.with(context)
                    .asGif()
                    .load(cache)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(placeholder).centerCrop())
                    .listener(new RequestListener<GifDrawable>() {
                        // The timer that playGif starts is not kept, so it can't be cancelled when
                        // the view is recycled.
                        @SuppressLint("CheckResult")
                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model,
                                                   Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Timing starts when the resource is ready, not when the first frame
                            // is drawn. This is close enough because Glide sets the drawable on
                            // the view right after this returns.
                            playGif(resource, listener);
                            // Returning false lets Glide put the GifDrawable on gifView itself.
                            // Returning true would leave the view showing only the placeholder.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target,
                                                 boolean isFirstResource) {
                            // Returning false lets the view target handle the failure as usual.
                            // The listener is then never called.
                            return false;
                        }
                    })
                    .into(gifView);
        } else {
            // 加载 gif 的第一帧
            Glide.with(context)
                    .load(image.getFirstFrameUrl())
                    .apply(new RequestOptions().placeholder(placeholder).centerCrop())
                    .into(gifView);

            // 下载缩略图，失败时重试
            load(context, image.getThumbnail(), gifView, listener, placeholder);
        }
    }

    /**
     * Downloads url to a file through Glide, with up to three attempts in total. Each failure
     * listener starts the next attempt, and the third failure gives up. Every successful attempt
     * decodes the file as a GIF into gifView with the same options and sends it to playGif.
     * Example: attempt one fails and attempt two succeeds, so the second-level onResourceReady
     * does the decode.
     */
    private static void load(Context context, String url, ImageView gifView,
                             final OnPlayFinishedListener listener, @DrawableRes final int placeholder) {
        Glide.with(context).downloadOnly().load(url)
                .addListener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target,
                                             boolean isFirstResource) {

                        // Without a context no retry is made, and the failure goes on to the
                        // FileTarget.
                        if (context == null) {
                            return false;
                        }

                        // Second attempt at the same URL. It reuses the same gifView, placeholder
                        // and listener.
                        Glide.with(context).downloadOnly().load(url)
                                .addListener(new RequestListener<File>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                        if (context == null) {
                                            return false;
                                        }

                                        // Third and last attempt. Its failure handler starts no
                                        // further request.
                                        Glide.with(context).downloadOnly().load(url)
                                                .addListener(new RequestListener<File>() {
                                                    @Override
                                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                                        // With a context, returning true keeps this final
                                                        // failure from reaching the FileTarget. No GIF load
                                                        // follows, so the view keeps the first-frame image
                                                        // set by loadOneTimeGif.
                                                        return context != null;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(File resource, Object model,
                                                                               Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                                        // Same context guard as the other levels. Returning
                                                        // false passes the file on to the FileTarget and
                                                        // skips the decode.
                                                        if (context == null) {
                                                            return false;
                                                        }

                                                        // Decodes the downloaded file path. The new
                                                        // into(gifView) replaces the first-frame request
                                                        // Glide had on that view.
                                                        Glide.with(context)
                                                                .asGif()
                                                                .load(resource.getAbsolutePath())
                                                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(placeholder).centerCrop())
                                                                .listener(new RequestListener<GifDrawable>() {
                                                                    @Override
                                                                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                                                        playGif(resource, listener);
                                                                        return false;
                                                                    }

                                                                    @Override
                                                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                                                        // Returning true keeps a decode failure from
                                                                        // reaching gifView's target, so the view is not
                                                                        // switched to an error state.
                                                                        return true;
                                                                    }
                                                                })
                                                                .into(gifView);
                                                        // Returning true means the FileTarget is not
                                                        // notified of the file, because the GIF load above
                                                        // has already consumed it.
                                                        return true;
                                                    }
                                                })
                                                .into(new FileTarget() {
                                                    @Override
                                                    public void onLoadStarted(@Nullable Drawable placeholder) {
                                                        super.onLoadStarted(placeholder);
                                                    }
                                                });
                                        // The third request has been started, so this failure is
                                        // reported as handled and the FileTarget does not see it.
                                        return true;
                                    }

                                    @Override
                                    public boolean onResourceReady(File resource, Object model,
                                                               Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                        if (context == null) {
                                            return false;
                                        }

                                        Glide.with(context)
                                                .asGif()
                                                .load(resource.getAbsolutePath())
                                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(placeholder).centerCrop())
                                                .listener(new RequestListener<GifDrawable>() {
                                                    @Override
                                                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                                        playGif(resource, listener);
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                                        return true;
                                                    }
                                                })
                                                .into(gifView);
                                        // As at the other success levels, the file is used here
                                        // and not passed to the FileTarget.
                                        return true;
                                    }
                                })
                                .into(new FileTarget() {
                                    @Override
                                    public void onLoadStarted(@Nullable Drawable placeholder) {
                                        super.onLoadStarted(placeholder);
                                    }
                                });

                        // A second attempt was started, so the first failure is kept from the
                        // FileTarget.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model,
                                               Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        // First-attempt success. This path runs when the thumbnail downloads
                        // without retry.
                        if (context != null) {
                            Glide.with(context)
                                    .asGif()
                                    .load(resource.getAbsolutePath())
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(placeholder).centerCrop())
                                    .listener(new RequestListener<GifDrawable>() {
                                        @Override
                                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                            playGif(resource, listener);
                                            return false;
                                        }

                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                            return true;
                                        }
                                    })
                                    .into(gifView);
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .into(new FileTarget() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }
                });
    }

    /**
     * Reads each frame's delay from Glide's internal decoder through reflection. It then schedules
     * a single main-thread action that stops the drawable after the summed delay. Any reflection
     * failure while the chain is being set up is caught, and the drawable keeps looping.
     */
    private static void playGif(GifDrawable gifDrawable, final OnPlayFinishedListener listener) {
        try {
            // The per-frame delay is not exposed, so private fields are read by name: "state", then
            // "frameLoader", then "gifDecoder". If any of these names is absent, the exception is
            // caught below and the listener is never called.
            Field gifStateField = GifDrawable.class.getDeclaredField("state");
            gifStateField.setAccessible(true);
            // GifState is a nested class, so it is looked up by its binary name with '$'.
            Field gifFrameLoaderField = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState").getDeclaredField("frameLoader");
            gifFrameLoaderField.setAccessible(true);
            Field gifDecoderField = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader").getDeclaredField("gifDecoder");
            gifDecoderField.setAccessible(true);
            Class<?> GifDecoderClz = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
            // Walks drawable → state → frameLoader → gifDecoder. Each get reads the field from the
            // object returned by the step before.
            Object gifDecoder = gifDecoderField.get(gifFrameLoaderField.get(gifStateField.get(gifDrawable)));
            // getDelay(int) takes a frame index and returns that frame's delay in milliseconds. It
            // is called once per frame below.
            Method getDelayMethod = GifDecoderClz.getDeclaredMethod("getDelay", int.class);
            getDelayMethod.setAccessible(true);

            // The delay sum runs on Schedulers.io(), while stop and the callback are delivered on
            // the main thread.
            Observable.just(gifDrawable).flatMap(drawable -> {
                // The sum is an int in milliseconds. Example: 3 frames with delays 100, 100 and
                // 200 give 400, so the GIF is stopped 400 ms after it is ready.
                int totalDuration = 0;
                int frameCount = drawable.getFrameCount();
                for (int i = 0; i < frameCount; i++) {
                    int duration = (Integer) getDelayMethod.invoke(gifDecoder, i);
                    totalDuration += duration;
                }
                // delay emits the same drawable after the total time, and take(1L) limits the
                // stream to that one emission. A 0 ms total stops the GIF almost at once.
                return Observable.just(drawable).delay(totalDuration, TimeUnit.MILLISECONDS)
                        .take(1L);
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(drawable -> {
                        // stop halts the animation on whatever frame is showing. The drawable
                        // stays on the view.
                        drawable.stop();
                        if (listener != null) {
                            listener.onPlayFinished();
                        }
                    });
        } catch (Exception e) {
            // Setup errors are only printed. The caller gets no signal and the listener is not
            // called.
            e.printStackTrace();
        }
    }
}
