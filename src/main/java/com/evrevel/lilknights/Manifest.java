/*
 * Holds the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.evrevel.lilknights;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.evrevel.lilknights.permission.C2D_MESSAGE";
  }
}
