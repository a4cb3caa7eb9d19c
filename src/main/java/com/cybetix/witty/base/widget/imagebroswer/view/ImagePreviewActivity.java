/*
 * Shows the pictures from the shared ImagePreview in a ViewPager and saves the one on screen.
 * onCreate copies the list, start index and display flags from ImagePreview, wires the buttons and
 * hands the pager a PreviewAdapter, which builds one zoomable PhotoView per page with Glide
 * loading, tap and drag closing, and a long-press save. currentIndex is the state they share: the
 * page listener writes it, and updateIndicator and downloadCurrent read it. onDestroy clears
 * pending downloads and calls reset on ImagePreview.
 */
package com.cybetix.witty.base.widget.imagebroswer.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cybetix.witty.base.R;
import com.cybetix.witty.base.updateapp.ApkDownloader;
import com.cybetix.witty.base.widget.CustomToast;
import com.cybetix.witty.base.widget.imagebroswer.ImagePreview;
import com.cybetix.witty.base.widget.imagebroswer.bean.ImageInfo;
import com.cybetix.witty.base.widget.imagebroswer.view.download.DownloadCallBack;
import com.cybetix.witty.base.widget.imagebroswer.view.download.DownloadDialog;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import uk.co.senab.photoview.DefaultOnDoubleTapListener;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览页: the pictures ImagePreview holds, one per page, starting at its index. A tap closes
 * the page when allowed; the download button (or a long press) saves the picture.
 */
public class ImagePreviewActivity extends AppCompatActivity {

    /**
     * The same list object ImagePreview returns; the adapter's page count and every page's
     * ImageInfo come from it.
     */
    private List<ImageInfo> imageInfoList;
    private TextView indicatorTV;
    /**
     * Index of the page on screen. It starts at ImagePreview's index and follows onPageSelected,
     * and downloadCurrent saves the picture at this index.
     */
    private int currentIndex;
    /**
     * Holds every running download so onDestroy can dispose them, and no toast is shown for a
     * closed page.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        final ImagePreview preview = ImagePreview.getInstance();
        imageInfoList = preview.getImageInfoList();
        // With nothing to show, the page closes at once, and the return keeps the index, views and
        // adapter from being set up over a null or empty list.
        if (imageInfoList == null || imageInfoList.isEmpty()) {
            finish();
            return;
        }
        currentIndex = preview.getIndex();

        ViewPager viewPager = findViewById(R.id.vp_image_preview);
        indicatorTV = findViewById(R.id.tv_preview_indicator);
        ImageView closeIV = findViewById(R.id.iv_preview_close);
        ImageView downloadIV = findViewById(R.id.iv_preview_download);

        // The counter appears only when it is enabled and there is more than one picture, so a
        // single picture never shows one.
        indicatorTV.setVisibility(preview.isShowIndicator() && imageInfoList.size() > 1 ? View.VISIBLE : View.GONE);
        closeIV.setVisibility(preview.isShowCloseButton() ? View.VISIBLE : View.GONE);
        downloadIV.setVisibility(preview.isShowDownButton() ? View.VISIBLE : View.GONE);
        // A resource id of 0 means no icon was given, so the icon from the layout stays.
        if (preview.getDownIconResId() != 0) {
            downloadIV.setImageResource(preview.getDownIconResId());
        }
        closeIV.setOnClickListener(v -> finish());
        downloadIV.setOnClickListener(v -> downloadCurrent());

        viewPager.setAdapter(new PreviewAdapter(preview));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateIndicator();
            }
        });
        // Jumps to the start page without animation. For index 0 the pager is already on that page
        // and onPageSelected does not fire, so the indicator is filled by the explicit call below.
        viewPager.setCurrentItem(currentIndex, false);
        updateIndicator();
    }

    private void updateIndicator() {
        // Positions are shown counting from 1: the third of five pictures passes 3 and 5 to the
        // string's format.
        indicatorTV.setText(getString(R.string.image_preview_indicator, currentIndex + 1, imageInfoList.size()));
    }

    @SuppressLint("CheckResult")
    private void downloadCurrent() {
        ImageInfo info = imageInfoList.get(currentIndex);
        // A separate download URL wins over the origin URL. With neither there is nothing to
        // fetch, and the tap does nothing.
        String url = !TextUtils.isEmpty(info.getDownloadUrl()) ? info.getDownloadUrl() : info.getOriginUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // An empty type becomes png. A type without a slash is kept whole, since lastIndexOf gives
        // -1 and the substring starts at 0.
        String type = TextUtils.isEmpty(info.getImageType()) ? "png" : info.getImageType();
        // The server sends "image/png"-style types; the part after the "/" is the extension.
        type = type.substring(type.lastIndexOf('/') + 1);
        // The name is the current time in milliseconds plus the extension, so 12345 and image/jpeg
        // give 12345.jpeg.
        String outFile = System.currentTimeMillis() + "." + type;
        // Success and failure each only show a toast. The subscription stays in disposables until
        // onDestroy.
        disposables.add(ApkDownloader.downloadImage(this, url, "witty", outFile)
                .subscribe(file -> new CustomToast(this).setTitle(getString(R.string.image_preview_saved)).show(),
                        throwable -> new CustomToast(this).setTitle(getString(R.string.image_preview_save_failed)).show()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes the pending downloads, so their callbacks no longer reach a finished
        // page.
        disposables.clear();
        ImagePreview.getInstance().reset();
    }

    /**
     * Builds each page view on demand and uses the view itself as the page key, which
     * isViewFromObject and destroyItem rely on.
     */
    private class PreviewAdapter extends PagerAdapter {
        private final ImagePreview preview;

        PreviewAdapter(ImagePreview preview) {
            this.preview = preview;
        }

        @Override
        public int getCount() {
            // Reads the activity's list, so the count always matches what instantiateItem indexes.
            return imageInfoList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView imageView = new PhotoView(container.getContext()) {
                // Y of the last ACTION_DOWN on this page; it is the start point of the drag
                // measured on ACTION_UP.
                private float downY;

                // at min scale, a vertical drag past a fifth of the page closes it where the caller allowed
                @Override
                public boolean dispatchTouchEvent(MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        downY = event.getY();
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP && getScale() < getMinimumScale() + 0.01f) {
                        float dy = event.getY() - downY;
                        if (preview.isEnableDragClose() && dy > getHeight() / 5f
                                || preview.isEnableUpDragClose() && -dy > getHeight() / 5f) {
                            finish();
                        }
                    }
                    // The event is passed on to PhotoView in every case, so zooming and panning
                    // still see it.
                    return super.dispatchTouchEvent(event);
                }
            };
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // PhotoView rejects levels that do not rise strictly from min to medium to max.
            imageView.setScaleLevels(preview.getMinScale(), preview.getMediumScale(), preview.getMaxScale());
            imageView.setZoomTransitionDuration(preview.getZoomTransitionDuration());
            // a double tap steps min → medium → max → min; the zoom animation may stop a hair below a level
            imageView.setOnDoubleTapListener(new DefaultOnDoubleTapListener((PhotoViewAttacher) imageView.getIPhotoViewImplementation()) {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // With levels 1, 2 and 3: at 1 the sum 1.01 is below 2, so it zooms to 2. At
                    // 1.995 the sum 2.005 passes medium, so it goes to 3. At 3 the sum 3.01 passes
                    // max, so it returns to 1. The zoom is animated around the tap point.
                    float scale = imageView.getScale() + 0.01f;
                    imageView.setScale(scale < imageView.getMediumScale() ? imageView.getMediumScale()
                            : scale < imageView.getMaximumScale() ? imageView.getMaximumScale() : imageView.getMinimumScale(),
                            e.getX(), e.getY(), true);
                    return true;
                }
            });
            ImageInfo info = imageInfoList.get(position);
            // A local Uri is loaded only under the LocalUri strategy and when the item has one.
            // Otherwise the origin URL is the model.
            Object model = preview.getLoadStrategy() == ImagePreview.LoadStrategy.LocalUri && info.getUri() != null
                    ? info.getUri() : info.getOriginUrl();
            // The thumbnail URL is requested alongside and shown until the full image arrives.
            // fitCenter keeps the whole picture visible at the base scale.
            Glide.with(ImagePreviewActivity.this)
                    .load(model)
                    .thumbnail(Glide.with(ImagePreviewActivity.this).load(info.getThumbnailUrl()))
                    .apply(new RequestOptions().fitCenter())
                    .into(imageView);
            if (preview.isEnableClickClose()) {
                imageView.setOnClickListener(v -> finish());
                imageView.setOnViewTapListener((v, x, y) -> finish());
            }
            // Long press offers the same save as the download button, and only when that button is
            // shown. The dialog saves the picture at currentIndex.
            if (preview.isShowDownButton()) {
                imageView.setOnLongClickListener(v -> {
                    new DownloadDialog(ImagePreviewActivity.this).setCallBack(new DownloadCallBack() {
                        @Override
                        public void onDownload() {
                            downloadCurrent();
                        }
                    }).show();
                    return true;
                });
            }
            // The view is added full size, so FIT_CENTER and the drag threshold use the whole
            // page.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // object is the view that instantiateItem returned, so removing it drops that page.
            container.removeView((View) object);
        }
    }
}
