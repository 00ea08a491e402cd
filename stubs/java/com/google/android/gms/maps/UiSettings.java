// Stand-in for Google Play services Maps com.google.android.gms.maps.UiSettings (a host service not served here).
package com.google.android.gms.maps;

/**
 * Only stores the flags, which change nothing drawn; the library's settings switch the map's
 * controls and gestures on and off and give a getter for each.
 */
public final class UiSettings {
    private boolean zoomControls, zoomGestures = true, mapToolbar = true, myLocationButton = true, compass = true;
    private boolean rotateGestures = true, scrollGestures = true, indoorLevelPicker = true;

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
    public void setIndoorLevelPickerEnabled(boolean enabled) { indoorLevelPicker = enabled; }

    public void setAllGesturesEnabled(boolean enabled) {
        zoomGestures = rotateGestures = scrollGestures = enabled;
    }

    public boolean isZoomControlsEnabled() { return zoomControls; }
    public boolean isScrollGesturesEnabled() { return scrollGestures; }
}
