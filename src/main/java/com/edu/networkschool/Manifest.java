/*
 * Holds the app's custom permission name as a string constant.
 */
package com.edu.networkschool;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.edu.networkschool.permission.JPUSH_MESSAGE";
  }
}
