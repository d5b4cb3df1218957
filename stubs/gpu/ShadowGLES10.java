// Stand-in for the device's GPU: a Robolectric shadow of GLES10 whose GL_RENDERER is the name that
// the run gives as the system property "gpu" (none given, null, as Robolectric's own answer).
package gpu;

import android.opengl.GLES10;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES10.class)
public class ShadowGLES10 {
    @Implementation
    protected static String glGetString(int name) {
        // Every other name gives null here, unlike a device's GL driver.
        return name == GLES10.GL_RENDERER ? System.getProperty("gpu") : null;
    }
}
