// Stand-in for the dex-to-C protector's runtime, which would register a class's native methods
// from its own library. No such library exists here, so this does nothing.
package np.dcc.protect;

public final class EntryPoint {
    private EntryPoint() {}

    public static void stub(int index) {
    }
}
