// Stand-in for the engine's Java activity: no engine is rebuilt or started. It passes the command
// line it was launched with (the launch intent's string extra "cmdLine") through
// updateUnityCommandLineArguments and logs the command line that it would start the engine with.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("cmdLine"));
        Log.i("UnityPlayerActivity", "Engine command line: " + cmdLine);
    }

    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
}
