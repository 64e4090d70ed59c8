/*
 * Holds integer ids that stand for bindable variable names, numbered from zero upward.
 */
package zalbeto.com.zalbeto;

/**
 * generated
 */
public class BR {
  public static final int _all = 0;

  public static final int data = 1;

  public static final int headerLayout = 2;

  public static final int viewmdoel = 3;

  public static final int viewmodel = 4;
}
