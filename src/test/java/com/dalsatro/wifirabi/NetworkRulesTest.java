/*
 * Checks the network-list rules: ApPriorityComparator's ordering, how DetailInfoLayout merges
 * configured networks with scan results under each list filter value, how WifiUtil.configure fills
 * a WifiConfiguration, and WifiNetwork's quote stripping and scan matching. The list helper writes
 * the filter to the shared settings, then runs reloadSettings, refreshScan, rebuildList and
 * refreshAdapter in that order, and reads the names back from the list's adapter.
 */
package com.dalsatro.wifirabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.wifi.WifiConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    /**
     * Builds a bare WifiNetwork with only state, range and remembered flag set. The next test uses
     * state 0 as its connected case and 2 for all the others.
     */
    private static WifiNetwork network(int state, boolean inRange, boolean remembered) {
        WifiNetwork network = new WifiNetwork();
        network.state = state;
        network.inRange = inRange;
        network.remembered = remembered;
        return network;
    }

    @Test
    public void comparatorPutsConnectedThenInRangeThenRemembered() {
        ApPriorityComparator comparator = new ApPriorityComparator();
        WifiNetwork connected = network(0, false, false);
        WifiNetwork inRange = network(2, true, false);
        WifiNetwork rememberedOut = network(2, false, true);
        WifiNetwork rememberedIn = network(2, true, true);
        // Each pair is compared both ways, so the sign must flip. State 0 comes before any other,
        // in range comes before out of range, and among in-range networks the remembered one comes
        // first. Two equal networks give 0.
        assertEquals(-1, comparator.compare(connected, rememberedIn));
        assertEquals(1, comparator.compare(rememberedIn, connected));
        assertEquals(-1, comparator.compare(inRange, rememberedOut));
        assertEquals(1, comparator.compare(rememberedOut, inRange));
        assertEquals(-1, comparator.compare(rememberedIn, inRange));
        assertEquals(1, comparator.compare(inRange, rememberedIn));
        assertEquals(0, comparator.compare(inRange, network(2, true, false)));
    }

    private static String list(String filter) {
        Host.prefs().edit().putString("apListFilter", filter).commit();
        DetailInfoLayout layout = new DetailInfoLayout(Host.app(), null);
        layout.reloadSettings(Host.app());
        layout.refreshScan();
        layout.rebuildList();
        layout.refreshAdapter();
        ListAdapter adapter = ((ListView) layout.findViewById(R.id.apList)).getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            WifiNetwork network = (WifiNetwork) adapter.getItem(i);
            names.append(network.getSsid()).append(network.inRange ? "@" + network.level : "").append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void rebuildListMergesScansIntoConfiguredNetworksAndFilters() {
        // Saved has no key and no matching scan, so it stays out of range. Home's WEP key lets the
        // [WEP] scan named Home merge into it.
        Host.configure("Saved", 1, WifiConfiguration.Status.ENABLED, null);
        Host.configure("Home", 2, WifiConfiguration.Status.ENABLED, "\"homekey\"");
        // Cafe is scanned twice, at -80 and -60, and the expected list keeps a single Cafe at -60.
        // The empty-SSID scan at -40 appears under no filter.
        Host.scans(Host.scan("Cafe", "[ESS]", -80), Host.scan("Home", "[WEP]", -50),
                Host.scan("", "[ESS]", -40), Host.scan("Cafe", "[ESS]", -60));
        // Filter 0 keeps all three entries. Home, remembered and in range, comes before the
        // unremembered Cafe, and Saved, out of range, comes last, as the comparator test orders
        // them. Filters 1 and 2 drop Cafe, and filter 3 leaves nothing.
        assertEquals("Home@-50 Cafe@-60 Saved", list("0"));
        assertEquals("Home@-50 Saved", list("1"));
        assertEquals("Home@-50 Saved", list("2"));
        assertEquals("", list("3"));
    }

    @Test
    public void configureQuotesTheSsidAndAsksForNoKeyWhileSecurityNamesAreHidden() {
        // Runs once with a WPA2 capability string and once with null, and both give the same
        // result. The SSID is quoted, the prior priority of 5 becomes 0, only the NONE key
        // management is set, and neither a pre-shared key nor a WEP key is stored, although
        // "secret" is passed in.
        for (String capabilities : new String[] {"[WPA2-PSK-CCMP]", null}) {
            WifiNetwork network = new WifiNetwork(Host.scan("Cafe", "[ESS]", -60));
            network.capabilities = capabilities;
            WifiConfiguration config = new WifiConfiguration();
            config.priority = 5;
            WifiUtil.configure(config, network, "secret");
            assertEquals("\"Cafe\"", config.SSID);
            assertEquals(0, config.priority);
            assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
            assertNull(config.preSharedKey);
            assertNull(config.wepKeys[0]);
        }
    }

    @Test
    public void stripQuotesAndMatchesCompareSsidAndSecurity() {
        // Quotes are removed only when both ends have one. A lone leading quote stays, and null
        // becomes an empty string.
        assertEquals("Home", WifiNetwork.stripQuotes("\"Home\""));
        assertEquals("Home", WifiNetwork.stripQuotes("Home"));
        assertEquals("\"Home", WifiNetwork.stripQuotes("\"Home"));
        assertEquals("", WifiNetwork.stripQuotes(null));

        // matches ignores quotes on either side, so quoted and unquoted scan names both match. It
        // also needs the security to agree: with security 1 a [WEP] scan matches, and with 0 the
        // same scan does not.
        WifiNetwork wep = new WifiNetwork();
        wep.setSsid("\"Home\"");
        wep.security = 1;
        assertTrue(wep.matches(Host.scan("Home", "[WEP]", -50)));
        assertTrue(wep.matches(Host.scan("\"Home\"", "[WEP]", -50)));
        assertFalse(wep.matches(Host.scan("Office", "[WEP]", -50)));
        wep.security = 0;
        assertFalse(wep.matches(Host.scan("Home", "[WEP]", -50)));
    }
}
