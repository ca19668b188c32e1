/*
 * Holds this flavor's package-scoped cloud-to-device messaging permission name.
 */
package drarorel.valdano.com.flavorstickers;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.valdano.hipster_stickers.permission.C2D_MESSAGE";
  }
}
