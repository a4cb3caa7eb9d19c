/*
 * A process-wide singleton that carries a preview request from the caller to ImagePreviewActivity:
 * callers chain setters, many of them alias names writing the same field, then start checks the
 * request and launches the activity, which reads the pictures and options through the getters.
 * Because the one instance keeps its values, any option a caller leaves unset carries over from
 * the previous preview.
 */
package com.cybetix.witty.base.widget.imagebroswer;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;

import com.cybetix.witty.base.widget.imagebroswer.bean.ImageInfo;
import com.cybetix.witty.base.widget.imagebroswer.view.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览: set the pictures and options, then start() (or show()) opens ImagePreviewActivity,
 * which reads them back from here.
 */
public class ImagePreview {

    /**
     * NetworkAuto loads each picture from its URL; LocalUri from the ImageInfo's uri.
     */
    public enum LoadStrategy {
        NetworkAuto,
        LocalUri
    }

    /**
     * Created with the class, so getInstance, instance and a all return this same object.
     */
    private static final ImagePreview INSTANCE = new ImagePreview();

    /**
     * Holds whatever context the caller passed, often an Activity, until reset; start does nothing
     * while it is null.
     */
    private Context context;
    /**
     * Starts empty, so start is a no-op until a list is set.
     */
    private List<ImageInfo> imageInfoList = new ArrayList<>();
    private int index;
    /**
     * Zoom levels default to 1, 3 and 8 until setScaleLevel or one of its aliases replaces all
     * three together.
     */
    private int minScale = 1;
    private int mediumScale = 3;
    private int maxScale = 8;
    private LoadStrategy loadStrategy = LoadStrategy.NetworkAuto;
    private int zoomTransitionDuration = 200;
    private boolean enableClickClose = true;
    private boolean enableDragClose = false;
    private boolean enableUpDragClose = false;
    private boolean showCloseButton = false;
    private boolean showDownButton = true;
    private boolean showIndicator = true;
    /**
     * Stays 0 until set; Android never assigns 0 as a resource id, so 0 means no icon was chosen.
     */
    private int downIconResId;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public static ImagePreview instance() {
        return INSTANCE;
    }

    public static ImagePreview a() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageInfoList(List<ImageInfo> imageInfoList) {
        // Copies the list, so later changes to the caller's own list do not reach the preview.
        this.imageInfoList = new ArrayList<>(imageInfoList);
        return this;
    }

    public ImagePreview setImageList(List<ImageInfo> imageInfoList) {
        return setImageInfoList(imageInfoList);
    }

    public ImagePreview setScaleLevel(int min, int medium, int max) {
        this.minScale = min;
        this.mediumScale = medium;
        this.maxScale = max;
        return this;
    }

    /**
     * Forwards to setScaleLevel, as setThumbnailSpec and setLoadingOptions do, so all three names
     * set the zoom levels.
     */
    public ImagePreview setCountParams(int min, int medium, int max) {
        return setScaleLevel(min, medium, max);
    }

    public ImagePreview setThumbnailSpec(int min, int medium, int max) {
        return setScaleLevel(min, medium, max);
    }

    public ImagePreview setLoadingOptions(int min, int medium, int max) {
        return setScaleLevel(min, medium, max);
    }

    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        this.loadStrategy = loadStrategy;
        return this;
    }

    public ImagePreview setZoomTransitionDuration(int duration) {
        this.zoomTransitionDuration = duration;
        return this;
    }

    public ImagePreview setAnimDuration(int duration) {
        return setZoomTransitionDuration(duration);
    }

    public ImagePreview setDelay(int duration) {
        return setZoomTransitionDuration(duration);
    }

    public ImagePreview setEnableClickClose(boolean enable) {
        this.enableClickClose = enable;
        return this;
    }

    public ImagePreview setEnableOutsideClose(boolean enable) {
        return setEnableClickClose(enable);
    }

    public ImagePreview setEnableDragClose(boolean enable) {
        this.enableDragClose = enable;
        return this;
    }

    public ImagePreview setEnableUpDragClose(boolean enable) {
        this.enableUpDragClose = enable;
        return this;
    }

    public ImagePreview setEnableUpDownClose(boolean enable) {
        return setEnableUpDragClose(enable);
    }

    public ImagePreview setShowCloseButton(boolean show) {
        this.showCloseButton = show;
        return this;
    }

    public ImagePreview setShowDownButton(boolean show) {
        this.showDownButton = show;
        return this;
    }

    public ImagePreview setDownloadable(boolean show) {
        return setShowDownButton(show);
    }

    public ImagePreview setShowIndicator(boolean show) {
        this.showIndicator = show;
        return this;
    }

    public ImagePreview setShowTitle(boolean show) {
        return setShowIndicator(show);
    }

    public ImagePreview setLoop(boolean loop) {
        return this;
    }

    public ImagePreview setDownIconResId(@DrawableRes int resId) {
        this.downIconResId = resId;
        return this;
    }

    public ImagePreview setDownloadIcon(@DrawableRes int resId) {
        return setDownIconResId(resId);
    }

    public ImagePreview setEnableBrowse(boolean enable) {
        // Like setEnableOutsideClose, sets the click-to-close option.
        return setEnableClickClose(enable);
    }

    public ImagePreview setShowTopBar(boolean show) {
        return setShowIndicator(show);
    }

    public ImagePreview setDraggable(boolean enable) {
        return setEnableDragClose(enable);
    }

    public ImagePreview setThumbnailMode(boolean thumbnail) {
        return this;
    }

    public ImagePreview setShowBottomButtons(boolean show) {
        return setShowDownButton(show);
    }

    public ImagePreview setDownloadIconRes(@DrawableRes int resId) {
        return setDownIconResId(resId);
    }

    public void start() {
        // Returns quietly without a context or pictures, so a call before setContext or
        // setImageInfoList starts nothing and reports no error.
        if (context == null || imageInfoList == null || imageInfoList.isEmpty()) {
            return;
        }
        // An index outside the list falls back to the first picture: with 3 pictures, 5 or -1 both
        // become 0, and the stored field changes, so getIndex then reads 0.
        if (index < 0 || index >= imageInfoList.size()) {
            index = 0;
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Nothing travels in the intent; the activity takes every setting from this instance.
        context.startActivity(intent);
    }

    public void show() {
        start();
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public int getIndex() {
        return index;
    }

    public int getMinScale() {
        return minScale;
    }

    public int getMediumScale() {
        return mediumScale;
    }

    public int getMaxScale() {
        return maxScale;
    }

    public LoadStrategy getLoadStrategy() {
        return loadStrategy;
    }

    public int getZoomTransitionDuration() {
        return zoomTransitionDuration;
    }

    public boolean isEnableClickClose() {
        return enableClickClose;
    }

    public boolean isEnableDragClose() {
        return enableDragClose;
    }

    public boolean isEnableUpDragClose() {
        return enableUpDragClose;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public boolean isShowDownButton() {
        return showDownButton;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public int getDownIconResId() {
        return downIconResId;
    }

    /**
     * Lets go of the caller's screen once the preview has closed.
     */
    public void reset() {
        context = null;
    }
}
