/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package marvin.miranda.net.utility;

public final class Manifest {
  public final static class permission {
    public final static String C2D_MESSAGE = "com.example.netutility.permission.C2D_MESSAGE";
  }
}
