package com.zensaren.oenocompta.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Toast;

public class Utils {

    /**
     * Shows the message as a toast, which stays on screen when its caller opens another activity
     * right after.
     */
    public static void showErrorMessage(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // density is pixels per dp: 18 dp at density 2.0 gives 36 px, with no rounding.
        return dp * metrics.density;
    }

    public static float convertPixelsToDp(float px, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Inverse of convertDpToPixel: 36 px at density 2.0 gives 18 dp.
        return px / metrics.density;
    }
}
