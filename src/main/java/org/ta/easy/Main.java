/*
 * Application class that, on startup, turns on crash reporting, installs multidex, deletes the
 * messaging token and sets up the map kit with a key from the TaxiService singleton; it also holds
 * the current Order, which activities reach through the static get helpers.
 */
package org.ta.easy;

import android.app.Activity;
import android.app.Application;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.yandex.mapkit.MapKitFactory;

import org.ta.easy.instances.Order;
import org.ta.easy.instances.TaxiService;

public class Main extends MultiDexApplication {

    /**
     * Volatile, so an order set on one thread is seen by reads on others; null until setOrder
     * runs.
     */
    private volatile Order mOrder;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        MultiDex.install(this);
        FirebaseMessaging.getInstance().deleteToken();
        TaxiService taxiService = TaxiService.getInstance();
        // The key must be set before initialize is called.
        MapKitFactory.setApiKey(taxiService.getYandex_key());
        MapKitFactory.initialize(this);
    }

    public static Main get(Activity activity) {
        // Throws ClassCastException if the app's application class is not Main.
        return (Main) activity.getApplication();
    }

    public static Main get(Application application) {
        return (Main) application;
    }

    public void setOrder(Order order) {
        mOrder = order;
    }

    public Order getOrder() {
        return mOrder;
    }
}
