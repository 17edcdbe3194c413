// Stand-in for Yandex MapKit's map.CameraUpdateReason (no registry here serves MapKit).
package com.yandex.mapkit.map;

public enum CameraUpdateReason {
    APPLICATION
}
