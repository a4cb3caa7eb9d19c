// Stand-in for Matisse (com.zhihu.matisse, the fork this app was built with), which no registry serves.
// c.c is the fork's own selection listener under its shrunk name.
package com.zhihu.matisse.c;

import android.net.Uri;

public interface c {
    /** The picked video is longer than the limit. */
    void a();

    /** An image was picked or taken: its uri. */
    void a(Uri uri);
}
