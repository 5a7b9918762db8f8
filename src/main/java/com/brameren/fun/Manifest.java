package com.brameren.fun;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * The permission name starts with this class's package, com.brameren.fun.
   */
  public static final class permission {
    public static final String C2D_MESSAGE="com.brameren.fun.permission.C2D_MESSAGE";
  }
}
