/*
 * Launches HZUnityPlayerActivity through the package's launch intent on top of the stub engine
 * activity. It returns the last "Engine command line" log line, which shows what the app added to
 * the host's cmdLine extra. The last line is taken because one test may launch more than once.
 */
package zone.selsarix.invokers;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import selsarix.anima.spirit.guardians.R;

@RunWith(RobolectricTestRunner.class)
public class HZUnityPlayerActivityTest {
    /** Starts the app's launcher activity as the host does and returns what the engine is handed. */
    private static String launch(String model, String cmdLine) {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel(model);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(HZUnityPlayerActivity.class, intent.putExtra("cmdLine", cmdLine)).setup();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityPlayerActivity");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void launchAppendsTheMatchingBlocksCommandLine() {
        assertEquals("Anima Spirit Guardians", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        assertEquals("Engine command line: -logFile game.log -force-vulkan", launch("X1", "-logFile game.log"));
    }

    @Test
    public void anEmptySideLeavesTheOtherAlone() {
        // With an empty host line, X1's block alone gives -force-vulkan with no leading space. X2
        // adds nothing, so the host's line passes through unchanged.
        assertEquals("Engine command line: -force-vulkan", launch("X1", ""));
        assertEquals("Engine command line: -logFile game.log", launch("X2", "-logFile game.log"));
    }
}
