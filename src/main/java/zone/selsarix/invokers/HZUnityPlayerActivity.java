/*
 * Extends Unity's player activity to append device-specific arguments from AndroidAppConfigurator
 * to the engine command line.
 */
package zone.selsarix.invokers;

import com.unity3d.player.UnityPlayerActivity;

public class HZUnityPlayerActivity extends UnityPlayerActivity {
    @Override
    protected String updateUnityCommandLineArguments(String cmdLine) {
        AndroidAppConfigurator configurator = new AndroidAppConfigurator(getApplicationContext());
        String appConfiguratorCommandLine = configurator.makeCommandLine();
        return appendCommandLineArgument(cmdLine, appConfiguratorCommandLine);
    }

    /**
     * Joins the two with one space: a null or empty extra returns args unchanged, and "-a" plus
     * "-b" gives "-a -b".
     */
    private String appendCommandLineArgument(String args, String additionalArg) {
        if (additionalArg == null || additionalArg.isEmpty()) {
            return args;
        } else if (args == null || args.isEmpty()) {
            return additionalArg;
        } else {
            return args + " " + additionalArg;
        }
    }
}
