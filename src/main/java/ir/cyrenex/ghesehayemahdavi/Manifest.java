/*
 * Holds the app-scoped C2D_MESSAGE permission name as a string constant.
 */
package ir.cyrenex.ghesehayemahdavi;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ir.cyrenex.ghesehayemahdavi.permission.C2D_MESSAGE";
    }
}
