/* Stand-in for Google Maps' UiSettings, which no registry here serves: there are no controls to set. */
package com.google.android.gms.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
