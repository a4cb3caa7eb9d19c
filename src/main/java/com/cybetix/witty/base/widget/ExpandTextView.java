/*
 * Shows a text clipped to a line limit, ending in "..." and a clickable expand label, and on tap
 * shows the whole text followed by a collapse label. setCloseText measures candidate strings with
 * StaticLayout against the fixed realWidth and trims the text until text, ellipsis and label fit
 * the limit. The expand span's click lifts the limit through the base setMaxLines and then calls
 * setExpandText; the cached maxLines field lets the limit be found again afterwards. With fromHtml
 * set, the text is parsed as HTML and each link is rewired to post an id on RxBus under a tag
 * chosen from the link's prefix.
 */
package com.cybetix.witty.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.rxbus.RxBus;
import com.cybetix.witty.base.R;

public class ExpandTextView extends AppCompatTextView {

    /**
     * 可扩展或缩放文本控件
     */
    private boolean fromHtml = false;
    private String closeText;//折叠文本
    private String expandText = " 全文";//折叠类型下的展开文字
    private String collapseText = "";//展开类型下的收起文字
    private int maxLines;//最大行数
    private int expandColor;//文本颜色

    private SpannableString expandSpannable;//折叠类型下的展开Span
    private SpannableString collapseSpannable;//展开类型下,收起Span
    private Drawable expandIcon;//展开文字图标
    /**
     * Every layout is measured against this attribute width minus padding, not the view's measured
     * width, so it has to be set in XML for truncation to match what is drawn.
     */
    private int realWidth;//使用该类需指明控件的宽度

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The expand label, its colour and its icon come from the attributes; a missing label
        // keeps the default, and a missing colour falls back to the blue_normal resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandTextView, defStyleAttr, 0);
        realWidth = a.getDimensionPixelSize(R.styleable.ExpandTextView_realWidth, 0);
        String text = a.getString(R.styleable.ExpandTextView_textExpand);
        if (text != null) {
            expandText = text;
        }
        expandColor = a.getColor(R.styleable.ExpandTextView_textExpandColor, ContextCompat.getColor(context, R.color.blue_normal));
        expandIcon = a.getDrawable(R.styleable.ExpandTextView_textExpandIcon);
        a.recycle();

        // The expand span is built here with the label and colour read above, so both are fixed
        // from construction on.
        initExpandSpan();
    }

    @Override
    public void setMaxLines(int maxLines) {
        // The limit is cached here because getMaxLines() only exists from Jelly Bean on;
        // setCloseText reads this cache on older versions, and after expand has lifted the limit.
        this.maxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    private void initExpandSpan() {
        expandSpannable = new SpannableString(expandText);
        // Tapping the expand label runs onExpandClick.
        ColorClickSpan colorClickSpan = new ColorClickSpan(getContext(), this::onExpandClick, expandColor);
        expandSpannable.setSpan(colorClickSpan, 0, expandText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void onExpandClick(View view) {
        // The base setter is called directly so the cached maxLines keeps the original limit,
        // which setCloseText falls back to when getMaxLines reports Integer.MAX_VALUE.
        super.setMaxLines(Integer.MAX_VALUE);
        setExpandText(closeText);
    }

    private void initCollapseSpan() {
        collapseSpannable = new SpannableString(collapseText);
        // The collapse label is clickable and coloured, but its click handler does nothing.
        ColorClickSpan colorClickSpan = new ColorClickSpan(getContext(), ExpandTextView::ignoreView, expandColor);
        collapseSpannable.setSpan(colorClickSpan, 0, collapseText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private static void ignoreView(View view) {

    }

    /**
     * 设置折叠内容
     *
     * @param closeText
     */
    public void setCloseText(CharSequence closeText) {
        if (expandSpannable == null) initExpandSpan();

        // A null argument throws NullPointerException here, on toString.
        this.closeText = closeText.toString();
        int maxLine = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            maxLine = getMaxLines();
            // After an expand the view reports Integer.MAX_VALUE, so the cached limit is used
            // instead, but only if one was ever set.
            if (maxLine == Integer.MAX_VALUE && maxLines > 0) {
                maxLine = maxLines;
            }
        } else {
            maxLine = maxLines;
        }

        String tempText = this.closeText;
        boolean ellipsize = false;

        // A limit of -1 skips measuring, and the text is shown in full with no label.
        if (maxLine != -1) {
            Layout layout = buildLayout(this.closeText);
            if (layout.getLineCount() > maxLine) {
                // getLineEnd of the last allowed line gives the index just past its last
                // character; with a limit of 3 that is getLineEnd(2), so only the first three
                // lines are kept.
                int lastCharShown = layout.getLineEnd(maxLine - 1);
                ellipsize = true;
                tempText = this.closeText.substring(0, lastCharShown).trim();

                // Concatenating the span with + turns it into plain text, so the ellipsis and
                // label are measured with the view's base paint.
                layout = buildLayout(tempText + "..." + expandSpannable);

                // 逐个去掉末尾字符，直到加上省略号和展开文字后不超过最大行数
                while (layout.getLineCount() > maxLine) {
                    // Each pass drops one trailing character and measures again, until text,
                    // ellipsis and label fit within maxLine lines.
                    int lastIndex = tempText.length() - 1;
                    if (lastIndex == -1) {
                        // If the text is used up before the layout fits, the loop stops with an
                        // empty string.
                        break;
                    }
                    tempText = tempText.substring(0, lastIndex);
                    layout = buildLayout(tempText + "..." + expandSpannable);
                }
                tempText = tempText + "...";
            }
        }

        // Truncation above counted characters of the raw string, markup included, before it is
        // parsed here.
        if (fromHtml) {
            setText(parseHtml(tempText));
        } else {
            setText(tempText);
        }

        if (ellipsize) {
            append(expandSpannable);
            // The movement method is set only when the expand label was appended.
            setMovementMethod(ParentClickMovementMethod.getInstance());
        }
    }

    /**
     * 设置展开内容
     *
     * @param expandText
     */
    public void setExpandText(String expandText) {
        if (collapseSpannable == null) initCollapseSpan();

        Layout layout1 = buildLayout(expandText);
        // Measuring with and without the collapse label shows whether the label still fits on the
        // last line.
        Layout layout2 = buildLayout(expandText + this.collapseText);
        /*
         * 如果加上收起文字后行数增加，说明最后一行放不下收起文字，
         * 则在正文后换行，把收起文字放到下一行
         */
        if (layout2.getLineCount() > layout1.getLineCount()) {
            if (fromHtml) {
                setText(parseHtml(closeText + "\n"));
            } else {
                setText(closeText + "\n");
            }
        } else {
            if (fromHtml) {
                setText(parseHtml(closeText));
            } else {
                setText(closeText);
            }
        }

        // The collapse label is appended in both cases, directly after the text or after the added
        // line break.
        append(collapseSpannable);
        setMovementMethod(ParentClickMovementMethod.getInstance());
    }

    private Layout buildLayout(String tempText) {
        Layout layout = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The view's paint and line spacing are used so these line counts match the lines
            // actually drawn; includePad is false.
            layout = new StaticLayout(tempText, getPaint(), realWidth - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        } else {
            // Before Jelly Bean the spacing getters are not available, so default spacing
            // (multiplier 1, extra 0) is assumed.
            layout = new StaticLayout(tempText, getPaint(), realWidth - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }
        return layout;
    }

    public void setFromHtml(boolean fromHtml) {
        this.fromHtml = fromHtml;
    }

    /**
     * 解析html标签
     *
     * @param spanned
     * @return
     */
    private CharSequence parseHtml(final String spanned) {
        Spanned span = Html.fromHtml(spanned);
        SpannableStringBuilder result = new SpannableStringBuilder(span);

        // Each URLSpan keeps its place, and a ClickableSpan with the same range and flags is added
        // on top of it.
        URLSpan[] urlSpans = result.getSpans(0, span.length(), URLSpan.class);
        for (final URLSpan span1 : urlSpans) {
            makeLinkClickable(result, span1);
        }
        return result;
    }

    private void makeLinkClickable(SpannableStringBuilder result, final URLSpan span) {
        int start = result.getSpanStart(span);
        int end = result.getSpanEnd(span);
        int flags = result.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                setHtmlClick(span);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Link text is drawn without an underline.
                ds.setUnderlineText(false);
            }
        };
        result.setSpan(clickable, start, end, flags);
    }

    private void setHtmlClick(URLSpan span) {
        try {
            // The part before the first colon picks the tag and the part after it is parsed as the
            // int payload; a URL with no colon or a non-numeric payload throws, and the catch
            // below absorbs it.
            String[] b = span.getURL().split(":");
            // The prefix is matched by substring in this order, so "5" is tested first: a prefix
            // such as "15" posts enter_follow, not enter_recommend. A prefix with none of these
            // digits posts nothing.
            if (b[0].contains("5")) {
                // 跳转关注
                RxBus.getDefault().post(Integer.parseInt(b[1]), "enter_follow");
            } else if (b[0].contains("1")) {
                // 跳转推荐
                RxBus.getDefault().post(Integer.parseInt(b[1]), "enter_recommend");
            } else if (b[0].contains("2")) {
                // 跳转视频
                RxBus.getDefault().post(Integer.parseInt(b[1]), "enter_video");
            } else if (b[0].contains("3")) {
                // 跳转图片
                RxBus.getDefault().post(Integer.parseInt(b[1]), "enter_picture");
            } else if (b[0].contains("4")) {
                // 跳转文字
                RxBus.getDefault().post(Integer.parseInt(b[1]), "enter_text");
            } else if (b[0].contains("6")) {
                // 我的发布页面
                RxBus.getDefault().post(Integer.parseInt(b[1]), "enter_my_publish");
            }
        } catch (Exception e) {
            // A failure is only printed, and the click does nothing else.
            e.printStackTrace();
        }
    }

}
