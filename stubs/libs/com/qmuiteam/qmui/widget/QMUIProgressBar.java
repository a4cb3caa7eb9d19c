// Stand-in for QMUI 1.x (com.qmuiteam.qmui), support-library era: the served 2.x builds are androidx-only.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A horizontal progress bar with a text its generator writes over it. */
public class QMUIProgressBar extends View {

    private int mMaxValue = 100;
    private int mValue;
    private QMUIProgressBarTextGenerator mTextGenerator;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QMUIProgressBar(Context context) {
        this(context, null);
    }

    public QMUIProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMUIProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundPaint.setColor(Color.LTGRAY);
        mProgressPaint.setColor(Color.rgb(0x37, 0xab, 0xfe));
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setProgress(int progress) {
        mValue = Math.max(0, Math.min(progress, mMaxValue));
        invalidate();
    }

    public int getProgress() {
        return mValue;
    }

    public void setQMUIProgressBarTextGenerator(QMUIProgressBarTextGenerator textGenerator) {
        mTextGenerator = textGenerator;
        invalidate();
    }

    /** The text shown over the bar, or null without a generator. */
    public String getText() {
        return mTextGenerator == null ? null : mTextGenerator.generateText(this, mValue, mMaxValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, mBackgroundPaint);
        if (mMaxValue > 0) {
            canvas.drawRect(0, 0, width * (float) mValue / mMaxValue, height, mProgressPaint);
        }
        String text = getText();
        if (text != null) {
            float y = height / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(text, width / 2f, y, mTextPaint);
        }
    }

    public interface QMUIProgressBarTextGenerator {
        String generateText(QMUIProgressBar progressBar, int value, int maxValue);
    }
}
