package org.ta.easy;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A GoogleMap whose IGoogleMapDelegate is a java.lang.reflect.Proxy: every interface-typed result is
 * another such proxy (so addMarker/addPolyline return non-null Marker/Polyline), primitives are 0/false,
 * and every call is recorded in {@link #calls}.
 */
public final class FakeMaps {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private FakeMaps() {}

    public static GoogleMap newGoogleMap() {
        initFactory(CameraUpdateFactory.class);
        initFactory(BitmapDescriptorFactory.class);
        return new GoogleMap(proxy(IGoogleMapDelegate.class));
    }

    /**
     * CameraUpdateFactory / BitmapDescriptorFactory keep a static delegate that MapsInitializer sets
     * through an obfuscated public static void method taking one IInterface (17.0.0: zza(...)).
     * Find it by shape instead of by name, so a play-services-maps upgrade does not break tests.
     */
    public static void initFactory(Class<?> factory) {
        for (Method m : factory.getDeclaredMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (Modifier.isStatic(m.getModifiers()) && m.getReturnType() == void.class && p.length == 1
                    && p[0].isInterface() && android.os.IInterface.class.isAssignableFrom(p[0])) {
                try {
                    m.setAccessible(true);
                    m.invoke(null, proxy(p[0]));
                    return;
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no delegate setter in " + factory);
    }

    public static <T> T proxy(Class<T> iface) {
        return iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface},
                (self, method, args) -> {
                    switch (method.getName()) {
                        case "equals": return self == args[0];
                        case "hashCode": return System.identityHashCode(self);
                        case "toString": return "Fake" + iface.getSimpleName();
                        default: break;
                    }
                    calls.add(iface.getSimpleName() + "." + method.getName());
                    Class<?> r = method.getReturnType();
                    if (r == void.class) return null;
                    if (r == boolean.class) return false;
                    if (r == int.class) return 0;
                    if (r == long.class) return 0L;
                    if (r == float.class) return 0f;
                    if (r == double.class) return 0d;
                    if (r == String.class) return "";
                    if (r.isInterface()) return proxy(r);
                    return null;
                }));
    }
}
