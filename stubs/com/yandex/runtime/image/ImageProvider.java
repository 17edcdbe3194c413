// Stand-in for Yandex MapKit's runtime.image.ImageProvider (no registry here serves MapKit): draws nothing.
package com.yandex.runtime.image;

import android.graphics.Bitmap;

public class ImageProvider {

    private ImageProvider() {
    }

    public static ImageProvider fromBitmap(Bitmap bitmap) {
        return new ImageProvider();
    }
}
