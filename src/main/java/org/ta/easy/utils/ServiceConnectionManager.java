package org.ta.easy.utils;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds a local service to a context and unbinds it again; subclasses take the binder in
 * onServiceConnected.
 */
public class ServiceConnectionManager implements ServiceConnection {

    private final Context mContext;
    private final Class<? extends Service> mServiceClass;
    private boolean mBound;

    public ServiceConnectionManager(Context context, Class<? extends Service> serviceClass) {
        mContext = context;
        mServiceClass = serviceClass;
    }

    public void bindToService() {
        mBound = mContext.bindService(new Intent(mContext, mServiceClass), this, Context.BIND_AUTO_CREATE);
    }

    /** Unbinds once; later calls do nothing. */
    public void unbindFromService() {
        if (mBound) {
            mBound = false;
            mContext.unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
