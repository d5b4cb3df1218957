/*
 * Loads the native il2cpp library when the class initializes, then lets Unity trigger native
 * haptics setup.
 */
package zone.selsarix.haptics;

import android.util.Log;

public class HapticsManagerHelper {
    public static native void nativeSetJavaVM();

    static {
        System.loadLibrary("il2cpp");
    }

    public static void initializeHaptics() {
        Log.d("HapticsManagerHelper", "initializeHaptics called from Unity");
        nativeSetJavaVM();
    }
}
