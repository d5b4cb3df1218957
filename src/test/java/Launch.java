/*
 * Imitates a device launching the app under Robolectric: manufacturer and model come from system
 * properties, the launcher activity named in the package's manifest is created with the host's
 * "cmdLine" extra, and haptics are initialized afterwards. Properties left out default to empty
 * strings, and the gpu property is read by the GLES10 shadow, not here.
 */
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import zone.selsarix.haptics.HapticsManagerHelper;

/**
 * The start: does the host's part, as a device would, and prints the app's log.
 * mvn -q test -Dtest=Launch -Dmanufacturer=… -Dmodel=… -Dgpu=… -DcmdLine=…
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        // Set first so that log lines written while the activity is being set up reach standard
        // output.
        ShadowLog.stream = System.out;
        ShadowBuild.setManufacturer(System.getProperty("manufacturer", ""));
        ShadowBuild.setModel(System.getProperty("model", ""));
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra("cmdLine", System.getProperty("cmdLine", ""));
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup();
        HapticsManagerHelper.initializeHaptics();
    }
}
