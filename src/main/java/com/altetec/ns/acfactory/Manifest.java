/*
 * Holds the app's custom permission name strings as constants inside a nested permission class.
 */
package com.altetec.ns.acfactory;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.altetec.ns.acfactory.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.altetec.ns.acfactory.permission.MAPS_RECEIVE";
  }
}
