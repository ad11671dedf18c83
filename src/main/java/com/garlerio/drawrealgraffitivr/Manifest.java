/*
 * Exposes the app's custom permission name as a nested string constant.
 */
package com.garlerio.drawrealgraffitivr;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.garlerio.drawrealgraffitivr.permission.C2D_MESSAGE";
  }
}
