/*
 * Holds the custom permission name string used for C2D messaging.
 */
package com.gardanex.ingenium.shed;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.gardanex.ingenium.shed.permission.C2D_MESSAGE";
    }
}
