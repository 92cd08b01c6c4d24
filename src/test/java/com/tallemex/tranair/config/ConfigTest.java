/*
 * Parses configs from JSON with Jackson and checks the rules the start sequence relies on. unit
 * adds the two required keys, unitId TX42 and a dispatch URI, to whatever keys a test names, so
 * each test varies only what it lists. A missing or malformed required key fails the parse with an
 * IOException. Optional keys take defaults, and some bad values, such as an update URI or an admin
 * password that is not a hash, quietly fall back instead of failing.
 */
package com.tallemex.tranair.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The config rules the start rests on: unit ids, required keys, defaults, the admin password and
 * the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    private static final String DISPATCH = "\"dispatchUri\":\"https://dispatch.example:8443\"";

    private static Config parse(String keys) throws IOException {
        return new ObjectMapper().readValue("{" + keys + "}", Config.class);
    }

    private static Config unit(String keys) throws IOException {
        // An empty string adds no trailing comma, which would break the JSON; unit("") gives only
        // the two required keys.
        return parse("\"unitId\":\"TX42\"," + DISPATCH + (keys.isEmpty() ? "" : "," + keys));
    }

    @Test
    public void unitIdsAreTwoToFiveCapitalsAndANumberWithoutLeadingZero() {
        // Valid ids are two to five capitals followed by one to five digits with no leading zero;
        // ABCDE99999 is the longest form.
        for (String valid : new String[] {"TX1", "ABCDE99999"}) {
            assertTrue(valid, Config.isValidUnitId(valid));
        }
        // Each invalid id breaks one rule: lower case, one letter, six letters, a lone zero, a
        // leading zero, six digits, a trailing letter. null and empty also fail.
        for (String invalid : new String[] {null, "", "tx42", "T42", "ABCDEF1", "TX0", "TX042", "TX123456", "TX42A"}) {
            assertFalse(invalid, Config.isValidUnitId(invalid));
        }
    }

    @Test
    public void unitIdAndDispatchUriAreRequiredTheRestHasDefaults() throws IOException {
        // A missing unit id, a lower-case one, a missing dispatch URI and an unparsable one each
        // fail the whole parse.
        for (String keys : new String[] {DISPATCH, "\"unitId\":\"tx42\"," + DISPATCH, "\"unitId\":\"TX42\"",
                "\"unitId\":\"TX42\",\"dispatchUri\":\"not a uri\""}) {
            try {
                parse(keys);
                fail(keys);
            } catch (IOException expected) {
                // ConfigFragment shows DialogConfigError
            }
        }
        // The unknown key is ignored, and the malformed update URI is dropped instead of failing
        // the parse.
        Config config = unit("\"updateUri\":\"::bad\",\"updateVersion\":\"9.0\",\"unknownKey\":1");
        assertEquals(500, config.getGpsIntervalMeters(), 0);
        assertEquals(240, config.getGpsIntervalTime(), 0);
        assertNull("a bad update URI turns updates off", config.getUpdateUri());
        // With no update URI there is no update, even though a version is given.
        assertFalse(config.isDifferentVersion());
        assertFalse(config.usePaymentProcessing());
        // Payment processing follows the processor key unless usePaymentProcessing is set
        // explicitly.
        assertTrue(unit("\"paymentProcessor\":\"openedge\"").usePaymentProcessing());
        assertFalse(unit("\"paymentProcessor\":\"openedge\",\"usePaymentProcessing\":false").usePaymentProcessing());
    }

    @Test
    public void adminPasswordIsCheckedAgainstItsHashOrTheDefault() throws Exception {
        String hash = TestConfigs.sha256("secret");
        // The stored hash is given in upper case and still matches, so hash comparison ignores
        // case, while the password itself is case-sensitive.
        Config config = unit("\"adminPassword\":\"" + hash.toUpperCase() + "\"");
        assertTrue(config.isAdminPassword("secret"));
        assertFalse(config.isAdminPassword("Secret"));
        String defaultHash = unit("").getAdminPassword();
        // Without the key, a 64-digit lower-case hex hash is used. A value that is not such a hash
        // is replaced by that default, so plain "secret" does not match.
        assertTrue(defaultHash.matches("[0-9a-f]{64}"));
        assertEquals("an invalid hash gives the default", defaultHash, unit("\"adminPassword\":\"secret\"").getAdminPassword());
        assertFalse(unit("\"adminPassword\":\"secret\"").isAdminPassword("secret"));
    }

    @Test
    public void updateOnlyForAnotherVersionWithAUri() throws IOException {
        String uri = "\"updateUri\":\"https://config-server.example/update.apk\",";
        // Versions above and below both count and 2.125.00 does not, so the test expects the
        // running build to be 2.125.00.
        assertTrue(unit(uri + "\"updateVersion\":\"2.126.00\"").isDifferentVersion());
        assertTrue("downgrades too", unit(uri + "\"updateVersion\":\"2.124.00\"").isDifferentVersion());
        assertFalse(unit(uri + "\"updateVersion\":\"2.125.00\"").isDifferentVersion());
        // Swapping the comma for a space leaves the URI but no version, and no version means no
        // update.
        assertFalse(unit(uri.replace(',', ' ')).isDifferentVersion());
        assertFalse(unit("\"updateVersion\":\"2.126.00\"").isDifferentVersion());
        // StartActivity reads forceUpdate when the installer returns: when it is true, the app
        // does not go on without the update.
        assertTrue(unit(uri + "\"updateVersion\":\"2.126.00\",\"forceUpdate\":true").getForceUpdate());
    }
}
