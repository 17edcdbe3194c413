package org.ta.easy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/** Map marker images from drawables of any kind (bitmaps, shapes, vectors). */
public class BitmapUtil {

    /** The drawable drawn at its own size (at least 1x1 pixel); never null. */
    public Bitmap getBitmap(Context context, int drawableRes) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A marker icon of the bitmap scaled by the factor; null while the maps library is not initialised. */
    public BitmapDescriptor bitmapSizeByScale(Bitmap bitmap, float scale) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        try {
            return BitmapDescriptorFactory.fromBitmap(scaled);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
