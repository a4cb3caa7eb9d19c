// Stand-in for bankcardutil (com.nanchen.bankcardutil.ContentWithSpaceEditText), which no registry
// serves. A plain EditText: the code uses only the EditText API.
package com.nanchen.bankcardutil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ContentWithSpaceEditText extends EditText {

    public ContentWithSpaceEditText(Context context) {
        super(context);
    }

    public ContentWithSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentWithSpaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
