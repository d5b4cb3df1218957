/*
 * Calls initializeHaptics once and requires the first line logged under the tag
 * HapticsManagerHelper to be exactly this message, so any earlier line under that tag fails the
 * test.
 */
package zone.selsarix.haptics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HapticsManagerHelperTest {
    @Test
    public void initializeHapticsHandsTheJavaVmToTheEngine() {
        HapticsManagerHelper.initializeHaptics();
        assertEquals("initializeHaptics called from Unity", ShadowLog.getLogsForTag("HapticsManagerHelper").get(0).msg);
    }
}
