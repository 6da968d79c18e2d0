package standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Stand-in host for the app: Robolectric's runner, leaving the classes that declare native methods
 * uninstrumented so that their JNI methods run for real against the native stand-in (libMyLibName.so).
 * Robolectric would otherwise turn native methods into no-ops and System.loadLibrary into a no-op.
 */
public class HostRunner extends RobolectricTestRunner {
    private static final String[] NATIVE_CLASSES = {
        "com.android.support.Main",
        "com.android.support.ComplaintUi",
        "com.android.support.Preferences",
        "com.android.support.Menu",
        "com.android.support.ThemesData.CYGNUS.EquipmentPanel",
        "standin.NativeProbe",
    };

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder builder =
                new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        for (String name : NATIVE_CLASSES) {
            builder.doNotInstrumentClass(name);
        }
        return builder.build();
    }
}
