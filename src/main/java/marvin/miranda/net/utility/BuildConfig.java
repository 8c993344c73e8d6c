package marvin.miranda.net.utility;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean(null);
}
