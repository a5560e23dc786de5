/*
 * Builds CameraUpdate objects by setting their public fields. Each position factory reuses the
 * narrower one, so newCameraPosition sets center, zoom and rotation, taking rotation from the
 * bearing. newBounds sets only bounds and padding, leaving every other field at CameraUpdate's
 * defaults.
 */
package maps.camera;

import com.facebook.maps.CameraUpdate;
import com.facebook.maps.tiles.CameraPosition;
import com.facebook.maps.tiles.MapBounds;
import com.facebook.maps.tiles.MapPoint;

/** Factory of camera updates. */
public final class CameraUpdates {
    private CameraUpdates() {
    }

    public static CameraUpdate newPosition(MapPoint center) {
        CameraUpdate update = new CameraUpdate();
        update.center = center;
        return update;
    }

    public static CameraUpdate centerAt(MapPoint center, float zoom) {
        CameraUpdate update = newPosition(center);
        update.zoom = zoom;
        return update;
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        CameraUpdate update = centerAt(position.target, position.zoom);
        update.rotation = position.bearing;
        return update;
    }

    public static CameraUpdate newBounds(MapBounds bounds, int padding) {
        CameraUpdate update = new CameraUpdate();
        update.bounds = bounds;
        update.padding = padding;
        return update;
    }
}
