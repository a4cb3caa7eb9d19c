/*
 * Builds a toast whose view is a custom inflated layout, shown centered and dismissed by its own
 * timer. The setters fill and reveal parts of that layout and return this so calls can chain.
 * show() attaches the view, posts a delayed cancel and shows the toast. A last-shown time kept by
 * the shared ActionTimeTracker instance blocks any show within 3000 ms of the previous one, across
 * every CustomToast.
 */
package com.cybetix.witty.base.widget;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetix.witty.base.R;
import com.cybetix.witty.base.utils.ActionTimeTracker;

public class CustomToast {
    private final int longDuration = 3500;
    private final int shortDuration = 2000;
    /**
     * The toast is cancelled this many milliseconds after show(), so its time on screen is set
     * here and not by a Toast duration constant.
     */
    private int delay = shortDuration;
    private Toast toast;
    private int gravity = Gravity.CENTER;
    private View view;
    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper, and that
     * thread must have one.
     */
    private Handler handler = new Handler();

    private Runnable cancelRunnable = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };

    public CustomToast(Context context) {
        handler.removeCallbacks(cancelRunnable);
        if (toast == null) {
            toast = new Toast(context);
        }
        if (view == null) {
            // Inflated with no parent; it gets attached to the toast only inside show().
            view = LayoutInflater.from(context).inflate(R.layout.toast_base_layout, null);
        }
    }

    public CustomToast setGoldText(String txt) {
        // Fills the gold text and makes its container visible; nothing in this class hides it
        // again.
        LinearLayout layoutInard = view.findViewById(R.id.layout_toast_gold);
        TextView tv1 = view.findViewById(R.id.txt_toast_gold);
        tv1.setText(txt);
        layoutInard.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomToast setTitle(String txt) {
        TextView tv = view.findViewById(R.id.txt_toast_title);
        tv.setText(txt);
        tv.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Same as setTitle(int): the id is resolved as a string resource.
     */
    public CustomToast setTitleRes(int txtId) {
        return setTitle(txtId);
    }

    public CustomToast setTitle(int txtId) {
        TextView tv = view.findViewById(R.id.txt_toast_title);
        tv.setText(txtId);
        tv.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomToast show() {
        // 距上次显示不足3秒则不显示
        if(System.currentTimeMillis() - ActionTimeTracker.Companion.getInstance().getLastTime() < 3000) return this;
        if (toast == null) return this;
        ActionTimeTracker.Companion.getInstance().setLastTime(System.currentTimeMillis());
        // Queued before the toast shows; with the default delay the toast is cancelled 2000 ms
        // later.
        handler.postDelayed(cancelRunnable, delay);
        toast.setGravity(gravity, 0, 0);
        toast.setView(view);
        toast.show();
        return this;
    }
}
