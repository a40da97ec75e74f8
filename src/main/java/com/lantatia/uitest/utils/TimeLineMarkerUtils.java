/*
 * Builds a tinted copy of a drawable resource for timeline markers.
 */
package com.lantatia.uitest.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

public class TimeLineMarkerUtils {
    /**
     * The drawable tinted with the colour; mutate keeps the tint off other users of the resource.
     */
    public static Drawable getDrawable(Context context, int drawableResId, int colorResId) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableResId)).mutate();
        // The colour id is resolved to a colour value first, because setTint takes a colour, not a
        // resource id.
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorResId));
        return drawable;
    }
}
