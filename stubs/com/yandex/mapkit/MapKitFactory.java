// Stand-in for Yandex MapKit's MapKitFactory (no registry here serves MapKit): keeps the key and one MapKit.
package com.yandex.mapkit;

import android.content.Context;

public final class MapKitFactory {

    private static String sApiKey;
    private static MapKit sInstance;

    private MapKitFactory() {
    }

    public static void setApiKey(String apiKey) {
        sApiKey = apiKey;
    }

    /** Like the library, refuses to start before the API key is set. */
    public static void initialize(Context context) {
        if (sApiKey == null) {
            throw new IllegalStateException("MapKitFactory.setApiKey must be called before initialize");
        }
        if (sInstance == null) {
            sInstance = new MapKit();
        }
    }

    public static MapKit getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("MapKitFactory.initialize was not called");
        }
        return sInstance;
    }
}
