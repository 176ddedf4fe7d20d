package com.dalsatro.wifirabi;

import android.net.wifi.WifiConfiguration;

import java.util.Comparator;

/**
 * Orders APs: the current one first, then APs in range, then remembered APs.
 *
 */
final class ApPriorityComparator implements Comparator<Object> {

    /**
     * Compares by three keys in order, each deciding only when the two differ: current, in range,
     * remembered. An out-of-range remembered AP sorts after an in-range unremembered one of the
     * same state group. Both arguments must be WifiNetwork, or the cast throws.
     */
    public final int compare(final Object object1, final Object object2) {
        final WifiNetwork ap1 = (WifiNetwork) object1;
        final WifiNetwork ap2 = (WifiNetwork) object2;
        if (ap1.state == WifiConfiguration.Status.CURRENT) {
            if (ap2.state != WifiConfiguration.Status.CURRENT) {
                return -1;
            }
        } else {
            if (ap2.state == WifiConfiguration.Status.CURRENT) {
                return 1;
            }
        }
        if (ap1.inRange) {
            if (!ap2.inRange) {
                return -1;
            }
        } else {
            if (ap2.inRange) {
                return 1;
            }
        }
        if (ap1.remembered) {
            if (!ap2.remembered) {
                return -1;
            }
        } else {
            if (ap2.remembered) {
                return 1;
            }
        }
        return 0;
    }
}
