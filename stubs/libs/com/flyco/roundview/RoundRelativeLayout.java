// Stand-in for FlycoRoundView (com.flyco.roundview.RoundRelativeLayout), which no registry serves.
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout whose background a RoundViewDelegate paints. */
public class RoundRelativeLayout extends RelativeLayout {

    private final RoundViewDelegate delegate;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attrs are not handed to the delegate, so XML round-view attributes have no effect.
        // The library's delegate reads them.
        delegate = new RoundViewDelegate(this);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RoundViewDelegate(this);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
