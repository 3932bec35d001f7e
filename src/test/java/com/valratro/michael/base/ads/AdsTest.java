/*
 * Checks that Ads.build(true) lists four test device ids, including the one shown, and that
 * Ads.build(false) lists none.
 */
package com.valratro.michael.base.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AdsTest {

    @Test
    public void testVersionCarriesTheFourTestDevices() {
        assertEquals(4, Ads.build(true).getTestDevices().size());
        assertTrue(Ads.build(true).getTestDevices().contains("63FDC2472823F524728466B5FE7E9A4D"));
        assertTrue(Ads.build(false).getTestDevices().isEmpty());
    }
}
