/*
 * Holds one permission name as a nested static string constant.
 */
package com.fenririo.and.tenf;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.masha.and.michka.permission.C2D_MESSAGE";
  }
}
