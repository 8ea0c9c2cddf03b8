/*
 * Holds the app's package-qualified C2D_MESSAGE permission name as a constant.
 */
package zvector.colorbynumbers.animepixelart;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "zvector.colorbynumbers.animepixelart.permission.C2D_MESSAGE";
    }
}
