package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command (stand-in for a device's launcher and screen): starts the app in its host,
 * Robolectric, with the stand-ins of stubs/ in place. It launches the package's first launcher activity,
 * or the launcher entry that the property startapp.activity names, as the launcher would, follows each
 * activity it starts, and prints the texts and hints each window shows. With the property startapp.key
 * (-Dstartapp.key=... or env STARTAPP_KEY) it types that key into the shown text field once it takes input,
 * submits it and prints the screen again once the answer is in.
 * Not named *Test, so the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private ActivityController<? extends Activity> current;

    @Test
    public void start() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = launcherIntent(app, System.getProperty("startapp.activity", launcherEntries(app).get(0)));
        current = Robolectric.buildActivity(activityClass(launch), launch).setup();
        idle(Duration.ofSeconds(2));
        printScreen("Launched " + launch);

        String key = System.getProperty("startapp.key", System.getenv("STARTAPP_KEY"));
        EditText input = key == null ? null : find(topWindow(), EditText.class);
        if (input == null) {
            return;
        }
        long ready = System.currentTimeMillis() + 30_000;
        while (!input.isEnabled() && System.currentTimeMillis() < ready) {
            Thread.sleep(20);
            idle(Duration.ZERO);
        }
        input.setText(key);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        long end = System.currentTimeMillis() + 30_000;
        do {
            Thread.sleep(20);
            idle(Duration.ZERO);
        } while (!input.isEnabled() && input.isAttachedToWindow() && System.currentTimeMillis() < end);
        idle(Duration.ofSeconds(1));
        printScreen("After submitting the key");
    }

    /** Runs the main looper, bringing each started activity to the front as Android would. */
    private void idle(Duration time) throws ClassNotFoundException {
        follow();
        shadowOf(Looper.getMainLooper()).idleFor(time);
        follow();
    }

    private void follow() throws ClassNotFoundException {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            current.pause();
            ActivityController<? extends Activity> started = Robolectric.buildActivity(activityClass(next), next).setup();
            current.stop();
            // As Android's ActivityThread does for a stopped activity: its window is no longer shown.
            current.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
            current = started;
        }
    }

    /**
     * The package's MAIN/LAUNCHER activities in the manifest's order, the order in which Android lists them
     * (and takes the first as the package's launch intent); Robolectric sorts them by name instead.
     */
    public static List<String> launcherEntries(Context app) throws PackageManager.NameNotFoundException {
        Set<String> entries = new HashSet<>();
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcherQuery(app), 0)) {
            entries.add(entry.activityInfo.name);
        }
        List<String> ordered = new ArrayList<>();
        for (ActivityInfo activity : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (entries.contains(activity.name)) {
                ordered.add(activity.name);
            }
        }
        return ordered;
    }

    /** The intent with which the launcher starts the named activity, one of the package's launcher entries. */
    public static Intent launcherIntent(Context app, String activity) throws PackageManager.NameNotFoundException {
        if (!launcherEntries(app).contains(activity)) {
            throw new IllegalArgumentException("not a launcher activity of the package: " + activity);
        }
        return launcherQuery(app).setClassName(app, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static Intent launcherQuery(Context app) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static View topWindow() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        return windows.getRootView(names[names.length - 1]);
    }

    private static void printScreen(String heading) {
        System.out.println("== " + heading);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            if (root.isShown()) {
                System.out.println("-- " + (params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? "activity "
                        : params.type == WindowManager.LayoutParams.TYPE_APPLICATION ? "dialog over " : "window ")
                        + params.getTitle());
                printTexts(root);
            }
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String kind = view.getClass().getSimpleName();
            if (text.length() > 0) {
                System.out.println("   " + kind + ": " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("   " + kind + " (hint): " + text.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
