/*
 * Holds the C2D_MESSAGE permission name as a string constant for code references.
 */
package com.gardanex.ingenium.ingenium;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.gardanex.ingenium.ingenium.permission.C2D_MESSAGE";
    }
}
