// Stand-in for Matisse (com.zhihu.matisse, the fork this app was built with), which no registry serves.
// a_2 is Matisse under its shrunk name: a(Activity) = from, a(Intent) = obtainResult.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

public final class a_2 {

    private a_2() {
    }

    public static Matisse a(Activity activity) {
        return Matisse.from(activity);
    }

    public static List<Uri> a(Intent data) {
        return Matisse.obtainResult(data);
    }
}
