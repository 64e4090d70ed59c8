/*
 * Exposes the app's custom permission name as a string constant.
 */
package zalbeto.com.zalbeto;

/**
 * generated
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "zalbeto.com.zalbeto.permission.C2D_MESSAGE";
  }
}
