// Stand-in for the APK loader's hook that runs before the storage gate loads; it does nothing.
package loader;

public final class PermissionBootstrap {
    private PermissionBootstrap() {}

    public static void init() {
    }
}
