/* Stand-in for Google Maps' BitmapDescriptor, which no registry here serves: a drawable's id. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
