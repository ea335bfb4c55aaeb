/*
 * Groups the package-scoped custom permission names as string constants.
 */
package com.ixletor.qupei;

public final class Manifest {
  /**
   * Each value is the application id followed by a permission suffix, so the names are unique to
   * this package.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.ixletor.qupei.permission.C2D_MESSAGE";
    public static final String MESSAGE = "com.ixletor.qupei.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.ixletor.qupei.permission.MIPUSH_RECEIVE";
    public static final String RECEIVE_MSG = "com.ixletor.qupei.permission.RECEIVE_MSG";
  }
}
