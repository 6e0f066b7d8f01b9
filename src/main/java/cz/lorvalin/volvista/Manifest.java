/*
 * Holds the app's custom permission names as string constants, so code can refer to them without
 * repeating the literals.
 */
package cz.lorvalin.volvista;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="cz.lorvalin.volvista.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="cz.lorvalin.volvista.android.locationapi.maps.permission.MAPS_RECEIVE";
    }
}
