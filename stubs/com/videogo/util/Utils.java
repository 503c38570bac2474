// Stand-in for the EZVIZ open SDK helper com.videogo.util.Utils; the SDK is not served.
package com.videogo.util;

import android.content.Context;

public class Utils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
