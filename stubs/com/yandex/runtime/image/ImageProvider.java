// Stand-in for Yandex MapKit's runtime.image.ImageProvider (no registry here serves MapKit): holds a bitmap.
package com.yandex.runtime.image;

import android.graphics.Bitmap;

public class ImageProvider {

    private final Bitmap mImage;

    private ImageProvider(Bitmap image) {
        mImage = image;
    }

    public static ImageProvider fromBitmap(Bitmap bitmap) {
        return new ImageProvider(bitmap);
    }
}
