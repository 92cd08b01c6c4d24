/*
 * Sets a unit id through AppSettings and checks it: a malformed id is refused, and so is a config
 * for another unit. An accepted config is read back field by field. Changing to a different unit
 * id drops the config, while setting the same id again keeps it.
 */
package com.tallemex.tranair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.config.Config;
import com.tallemex.tranair.config.TestConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AppSettings keeps one valid unit id and the config of that unit, whole, across a save and load.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private final ObjectMapper mMapper = new ObjectMapper();
    private final AppSettings mSettings = new AppSettings(App.getInstance(), mMapper);

    private Config config(String unitId) throws Exception {
        // Starts from the shared TX42 config text and adds payment, proximity, update and password
        // keys. It then replaces every TX42 with the given unit and fills the dispatch
        // placeholder, so config("TX43") gives a config whose unit differs from the one set.
        return mMapper.readValue(TestConfigs.tx42("\"paymentProcessor\":\"openedge\",\"proximity\":150,"
                + "\"updateUri\":\"https://config-server.example/update.apk\",\"adminPassword\":\""
                + TestConfigs.sha256("secret") + "\"").replace("TX42", unitId)
                .replace("{DISPATCH}", "https://dispatch.example:8443"), Config.class);
    }

    @Test
    public void configIsKeptPerUnit() throws Exception {
        try {
            // Lower-case letters fail the unit id rule, so the setter throws and leaves the id
            // unset, which reads back as an empty string.
            mSettings.setUnitId("tx42");
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("", mSettings.getUnitId());
        }
        mSettings.setUnitId("TX42");
        try {
            mSettings.setConfig(config("TX43"));
            fail("another unit's config");
        } catch (IllegalArgumentException expected) {
            assertFalse(mSettings.hasConfig());
        }

        Config config = config("TX42");
        // The payment processor key alone would turn processing on, so reading false back shows
        // the flag itself is saved.
        config.setUsePaymentProcessing(false);
        mSettings.setConfig(config);
        Config saved = mSettings.getConfig();
        assertFalse(saved.usePaymentProcessing());
        assertTrue(saved.isAdminPassword("secret"));
        assertEquals(150, saved.getProximity(), 0);
        assertEquals("miles", mSettings.getDistanceUnitType());
        assertEquals(config.getUpdateUri(), saved.getUpdateUri());
        // The predefined messages are not among the added keys, so this count shows that the array
        // from the base config text survives the save.
        assertEquals(3, saved.getPredefinedMessages().length);

        // Setting the same id again must not clear the config; only a switch to another unit does.
        mSettings.setUnitId("TX42");
        assertTrue("same unit keeps it", mSettings.hasConfig());
        mSettings.setUnitId("TX43");
        assertNull("another unit drops it", mSettings.getConfig());
    }
}
