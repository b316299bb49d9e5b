/*
 * Robolectric tests of request objects: each is constructed, and its path, method and parameters
 * are compared with fixed values. v() is checked under different values of deviceIdentifier and
 * campaignTimestamp on the object L() returns. The tests write those two fields directly, so the
 * @After method puts them back after each test.
 */
package com.tapr.b.e.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    private static final g.a GET = g.a.TRRequestHTTPTypeGET;
    private static final g.a POST = g.a.TRRequestHTTPTypePOST;
    private final a1.f.e.b sdk = a1.f.e.b.L();

    @After
    public void reset() {
        sdk.deviceIdentifier = null;
        // A timestamp of 0 with a false flag is the state every test expects to start from.
        sdk.campaignTimestamp = new a1.f.e.e.g.d(0L, false);
    }

    @Test
    public void requestsCarryTheirPathMethodAndParameters() {
        Map<String, Object> event = Collections.singletonMap("name", "open");
        a events = new a("Events", Collections.singletonList(new a1.f.e.d.b(event)), null);
        assertEquals("events", events.path);
        assertEquals(POST, events.method);
        // The expected parameters hold the wrapped event maps as a list under "events", one map
        // per entry.
        assertEquals(Collections.singletonMap("events", Collections.singletonList(event)), events.parameters);

        b offer = new b("42", null);
        offer.o();
        assertEquals("offers/42", offer.path);
        assertEquals(GET, offer.method);

        // deviceIdentifier is set before c is built, and the parameters must carry it under
        // device_identifier.
        sdk.deviceIdentifier = "device-1";
        c players = new c("Players", null);
        players.o();
        assertEquals("device_players", players.path);
        assertEquals(POST, players.method);
        assertEquals(Collections.singletonMap("device_identifier", "device-1"), players.parameters);

        d completes = new d(null);
        assertEquals("campaign_completes", completes.path);
        assertEquals(GET, completes.method);

        f track = new f("cp-1", "https://example.com/s");
        Map<String, Object> fields = new HashMap<>();
        fields.put("cp_identifier", "cp-1");
        fields.put("survey_url", "https://example.com/s");
        // The expected map lists error_code and error_message with null values, so equality needs
        // those keys present as null, not absent.
        fields.put("error_code", null);
        fields.put("error_message", null);
        assertEquals("campaign_survey_urls", track.path);
        assertEquals(fields, track.parameters);
        assertNull(track.delegate);

        k version = new k(null);
        assertEquals("versions", version.path);
        assertTrue(version.parameters.isEmpty());
        // Only the last log line is read, so any log written after k is constructed would break
        // the check.
        assertEquals("TapResearch SDK Version: 2.0.14", ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).msg);
    }

    @Test
    public void vTellsWhenARequestIsNotToBeSent() {
        c players = new c("Players", null);
        // The test expects true from c's v() without a device identifier and false once one is
        // set.
        assertTrue(players.v());
        sdk.deviceIdentifier = "device-1";
        assertFalse(players.v());

        d completes = new d(null);
        assertTrue(completes.v());
        // For d, a timestamp of 1000 with the flag true still gives true, and only the false flag
        // gives false; b gives false with no setup at all.
        sdk.campaignTimestamp = new a1.f.e.e.g.d(1000L, true);
        assertTrue(completes.v());
        sdk.campaignTimestamp = new a1.f.e.e.g.d(1000L, false);
        assertFalse(completes.v());
        assertFalse(new b("42", null).v());
    }
}
