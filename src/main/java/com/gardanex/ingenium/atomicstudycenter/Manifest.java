/*
 * Holds the C2D_MESSAGE permission name as a constant that code can reference.
 */
package com.gardanex.ingenium.atomicstudycenter;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.gardanex.ingenium.atomicstudycenter.permission.C2D_MESSAGE";
  }
}
