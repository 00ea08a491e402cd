/*
 * Adapts a StreetViewHost camera-change listener to the CameraListenerBase type by passing each
 * onCameraChange call, with its camera, straight to the wrapped listener.
 */
package unnamed;

import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

public final class CameraChangeRelay extends CameraListenerBase {
    public final StreetViewHost.CameraChangeListener listener;

    public CameraChangeRelay( final StreetViewHost host, final StreetViewHost.CameraChangeListener listener ) {
        this.listener = listener;
    }

    @Override
    public final void onCameraChange(StreetViewPanoramaCamera camera) {
        listener.onCameraChange( camera );
    }
}
