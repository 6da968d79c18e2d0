package standin;

/**
 * Test-side read-back of the native stand-in (libMyLibName.so): what Preferences.Changes sent for a feature,
 * as "value|lValue|bool|str", or null when nothing was sent.
 */
public final class NativeProbe {
    static {
        System.loadLibrary("MyLibName");
    }

    private NativeProbe() {
    }

    public static native String value(int featNum);
}
