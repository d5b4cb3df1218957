/*
 * Checks which CommandLine AndroidAppConfigurator picks from a JSON array of rule blocks. The
 * device is set before each test (Acme, X1), and the GPU name comes from the "gpu" property, which
 * the GLES10 shadow reports as the renderer. The property is cleared after each test.
 */
package zone.selsarix.invokers;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AndroidAppConfiguratorTest {
    @Before
    public void device() {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("X1");
    }

    @After
    public void noGpu() {
        System.clearProperty("gpu");
    }

    private static String select(String json) throws Exception {
        return AndroidAppConfigurator.selectCommandLine(RuntimeEnvironment.getApplication(), new JSONArray(json));
    }

    @Test
    public void theFirstMatchingBlockWins() throws Exception {
        // 'Nope' fails against "Acme X1" but 'Acme.*' matches, so this one matching rule picks
        // block a ahead of block b's catch-all {}.
        assertEquals("a", select("[{'Rules': [{'DeviceModel': 'Nope'}, {'DeviceModel': 'Acme.*'}], 'CommandLine': 'a'},"
                + "{'Rules': [{}], 'CommandLine': 'b'}]"));
    }

    @Test
    public void blocksAndRulesThatDoNotMatchArePassedOver() throws Exception {
        // Every block before the last is skipped: one that is not an object, one with no Rules,
        // one with no CommandLine, one with empty Rules, one with an unknown key, one with a regex
        // covering only part of "Acme X1" or with its words swapped, and one where one of two keys
        // fails.
        assertEquals("any", select("['not a block', {'CommandLine': 'no rules'},"
                + "{'Rules': [{'DeviceModel': 'Acme X1'}]},"
                + "{'Rules': [], 'CommandLine': 'empty rules'},"
                + "{'Rules': [{'DeviceModel': '.*', 'Other': '.*'}], 'CommandLine': 'unknown key'},"
                + "{'Rules': [{'DeviceModel': 'X1'}], 'CommandLine': 'part of the value'},"
                + "{'Rules': [{'DeviceModel': 'X1 Acme'}], 'CommandLine': 'model first'},"
                + "{'Rules': [{'DeviceModel': 'Acme X1', 'GfxDeviceName': 'Mali.*'}], 'CommandLine': 'one key fails'},"
                + "{'Rules': [{}], 'CommandLine': 'any'}]"));
    }

    @Test
    public void aGfxDeviceNameRuleFollowsTheDevicesGpu() {
        AndroidAppConfigurator configurator = new AndroidAppConfigurator(RuntimeEnvironment.getApplication());
        // The configurator is built before the model and GPU change, so both must be read again on
        // each makeCommandLine call.
        ShadowBuild.setModel("X2");
        System.setProperty("gpu", "Mali-G78");
        assertEquals("-force-gles30", configurator.makeCommandLine());
        System.setProperty("gpu", "Adreno 740");
        assertEquals("", configurator.makeCommandLine());
    }
}
