/*
 * Constant holding this package's C2D_MESSAGE permission name as a string.
 */
package aul.irm.triviados;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="aul.irm.triviados.permission.C2D_MESSAGE";
    }
}
