/*
 * Checks the URL tables of three end point classes row by row, and the URL each get() returns.
 */
package com.jalreza.common.endpoint;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EndPointTest {

    /** Each table's rows sit at the ordinals of EndPointName; the current environment is PRODUCTION. */
    @Test
    public void eachTableGivesEachEnvironmentsUrls() {
        // Listed in EndPointName order, since both the row and the host are picked by ordinal;
        // there must be one host per constant.
        String[] hosts = {"ad", "stage-ad", "stage2-ad", "blue-ad", "green-ad"};
        for (EndPointName env : EndPointName.values()) {
            String host = "//" + hosts[env.ordinal()] + ".ad-stir.com/";
            boolean production = env == EndPointName.PRODUCTION;
            // Banner and swipe interstitial rows are empty for PRODUCTION and protocol-relative
            // elsewhere, e.g. the second host followed by ad; native rows always carry https and
            // end in nad.
            assertEquals(production ? "" : host + "ad", new BannerEndPoint().endPoints.get(env.ordinal()).get(EndPointType.AD));
            assertEquals("https:" + host + "nad", new NativeEndPoint().endPoints.get(env.ordinal()).get(EndPointType.AD));
            assertEquals(production ? "" : host + "ad", new SwipeInterstitialEndPoint().endPoints.get(env.ordinal()).get(EndPointType.ADTAG));
        }
        assertEquals("https://ad.ad-stir.com/nad", new NativeEndPoint().get());
        assertEquals("", new SwipeInterstitialEndPoint().get());
    }
}
