// Stand-in for Blankj AndroidUtilCode (com.blankj.utilcode.util), support-library era: the only served
// build (1.30.7) is androidx-only and cannot run here.
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {

    /** Mainland China mobile numbers: 11 digits on the 13x-19x segments. */
    private static final String REGEX_MOBILE_EXACT =
            "^((13[0-9])|(14[5-9])|(15[0-35-9])|(16[2567])|(17[0-8])|(18[0-9])|(19[0-35-9]))\\d{8}$";

    private RegexUtils() {
    }

    public static boolean isMobileExact(final CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(REGEX_MOBILE_EXACT, input);
    }
}
