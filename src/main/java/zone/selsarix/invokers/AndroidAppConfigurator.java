/*
 * Chooses extra engine command-line arguments for the current device from a JSON asset.
 * makeCommandLine reads the asset, checks that the top level is an array and hands it to
 * selectCommandLine. That method builds a "manufacturer model" string and queries the GPU renderer
 * through a throwaway EGL context. Each block's "Rules" are tested in order by matchRules and
 * validateRule, and the first matching block's "CommandLine" is returned. Every failure path ends
 * in an empty string, meaning no extra arguments.
 */
package zone.selsarix.invokers;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES10;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AndroidAppConfigurator {
    private Context context;
    private static final String CONFIG_FILE = "AndroidAppConfiguration.json";
    private static final String TAG = "AndroidAppConfigurator";
    private static final String UNKNOWN_GPU = "Unknown";

    public AndroidAppConfigurator(Context context) {
        this.context = context;
    }

    /**
     * Any exception is logged here and turns into an empty result, including a missing asset,
     * malformed JSON or an invalid regex thrown from rule matching.
     */
    public String makeCommandLine() {
        try {
            String json = readJsonFromAssets(this.context, CONFIG_FILE);
            Object root = new JSONTokener(json).nextValue();
            if (root instanceof JSONArray) {
                return selectCommandLine(this.context, (JSONArray) root);
            }
            Log.e(TAG, "Top-level json section must be an array.");
        } catch (Exception e) {
            Log.e(TAG, "Selecting command line failed", e);
        }
        return "";
    }

    /**
     * Blocks are tried in order and the first match wins. A block that is not an object, lacks
     * "Rules", or matches but lacks a "CommandLine" string throws JSONException, which is logged
     * and skipped so later blocks still get a chance.
     */
    public static String selectCommandLine(Context context, JSONArray configBlocks) {
        String deviceModel = getDeviceModel();
        String gfxDeviceName = getGpuName();

        Log.i(TAG, String.format("Selecting configuration for model: '%s' GPU: '%s'",
                deviceModel, gfxDeviceName));

        for (int i = 0; i < configBlocks.length(); ++i) {
            try {
                JSONObject configBlock = configBlocks.getJSONObject(i);
                JSONArray configRules = configBlock.getJSONArray("Rules");

                if (matchRules(configRules, deviceModel, gfxDeviceName)) {
                    Log.i(TAG, String.format("Found a matching rule:\n%s", configBlock.toString()));
                    return configBlock.getString("CommandLine");
                }
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing config block", e);
            }
        }
        return "";
    }

    /**
     * Lines are rejoined with '\n' so line breaks survive for the tokenizer, and the reader closes
     * the asset stream even if reading fails.
     */
    private static String readJsonFromAssets(Context context, String path) throws IOException {
        StringBuilder sb = new StringBuilder(4096);
        String line;
        AssetManager manager = context.getAssets();
        try (BufferedReader br = new BufferedReader(
                new InputStreamReader(manager.open(path), StandardCharsets.UTF_8))) {
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Rules are alternatives: one passing rule is enough, and a rule entry that is not a JSON
     * object is skipped. An empty array never matches.
     */
    private static boolean matchRules(JSONArray rules, String deviceModel, String gfxDeviceName) {
        for (int i = 0; i < rules.length(); ++i) {
            try {
                JSONObject rule = rules.getJSONObject(i);
                if (validateRule(rule, deviceModel, gfxDeviceName)) return true;
            } catch (JSONException ignored) {
                // try the next rule if parsing fails
            }
        }
        return false;
    }

    /**
     * Every key within one rule is required. Each value is a regex that must match the whole
     * string, case-sensitively: {"DeviceModel": "M X.*"} passes for "M X1" but fails for "m X1". A
     * rule with no keys passes.
     */
    private static boolean validateRule(JSONObject rule, String currentModel, String currentGpu) {
        Iterator<String> keys = rule.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            String expectedRegex = rule.optString(key, "");
            String actual = null;

            switch (key) {
                case "DeviceModel":
                    actual = currentModel;
                    break;
                case "GfxDeviceName":
                    actual = currentGpu;
                    break;

                default:
                    break;
            }
            // An unrecognized key leaves actual null, so the whole rule fails rather than the key
            // being ignored.
            if (actual == null) return false;


            // Pattern.matches compiles the expression on each call; a malformed pattern throws
            // PatternSyntaxException, which is not a JSONException and so escapes to
            // makeCommandLine.
            if (!Pattern.matches(expectedRegex, actual)) {
                // a constraint in this rule is not satisfied
                return false;
            }
        }
        return true;
    }

    private static String getDeviceModel() {
        // For example, manufacturer "M" and model "X1" give "M X1", the string that DeviceModel
        // regexes are matched against.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * glGetString needs a current GL context, so this sets up a display, config, context and 1x1
     * pbuffer surface just to read GL_RENDERER, and tears down whatever it created on each early
     * exit.
     */
    private static String getGpuName() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            Log.w(TAG, "Failed to get EGL display");
            return UNKNOWN_GPU;
        }

        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            Log.w(TAG, "Failed to initialize EGL");
            return UNKNOWN_GPU;
        }

        int[] configAttribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, configs.length, numConfigs, 0)) {
            Log.w(TAG, "Failed to choose EGL config");
            EGL14.eglTerminate(display);
            return UNKNOWN_GPU;
        }
        EGLConfig config = configs[0];

        int[] contextAttribs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        EGLContext context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        if (context == EGL14.EGL_NO_CONTEXT) {
            Log.w(TAG, "Failed to create EGL context");
            EGL14.eglTerminate(display);
            return UNKNOWN_GPU;
        }

        int[] surfaceAttribs = {
                EGL14.EGL_WIDTH, 1,
                EGL14.EGL_HEIGHT, 1,
                EGL14.EGL_NONE
        };
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config, surfaceAttribs, 0);
        if (surface == EGL14.EGL_NO_SURFACE) {
            Log.w(TAG, "Failed to create EGL surface");
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
            return UNKNOWN_GPU;
        }

        EGL14.eglMakeCurrent(display, surface, surface, context);

        String renderer = GLES10.glGetString(GLES10.GL_RENDERER);

        // Releases the context from this thread before destroying it, then terminates the display.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);

        // A null renderer string falls back to "Unknown", which rules can match as GfxDeviceName.
        return renderer != null ? renderer : UNKNOWN_GPU;
    }
}
