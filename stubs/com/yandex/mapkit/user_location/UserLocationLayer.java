// Stand-in for Yandex MapKit's UserLocationLayer (no registry here serves MapKit): shows no location.
package com.yandex.mapkit.user_location;

public class UserLocationLayer {

    public void setVisible(boolean visible) {
    }

    public void setHeadingEnabled(boolean headingEnabled) {
    }
}
