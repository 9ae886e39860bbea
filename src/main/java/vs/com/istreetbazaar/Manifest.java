/*
 * Holds two permission-name strings as constants, grouped in a nested permission class.
 */
package vs.com.istreetbazaar;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="vs.com.istreetbazaar.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.vogella.android.locationapi.maps.permission.MAPS_RECEIVE";
    }
}
