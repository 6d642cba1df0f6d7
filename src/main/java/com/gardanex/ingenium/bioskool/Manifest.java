/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.gardanex.ingenium.bioskool;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.gardanex.ingenium.bioskool.permission.C2D_MESSAGE";
    }
}
