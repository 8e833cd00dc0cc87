/*
 * Runs the shared NetworkAds jobs against the inmobi config and adds one banner case. While the
 * first banner load is still in flight, the adapter is asked to load again. After the host
 * settles, the view the adapter held before settling must still be its view, and the type-3 codes
 * must be unchanged.
 */
package com.drateno.mas.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import com.drateno.mas.UnityHost;
import com.drateno.mas.UntiyYodo1Mas;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerHelper;

import org.junit.Test;

import java.util.Arrays;

public class InMobiTest extends NetworkAds {
    @Override
    String network() {
        return "inmobi";
    }

    @Test
    public void bannerAskedToLoadAgainWhileLoadingShowsTheBannerThatLoads() throws Exception {
        Activity activity = initMas("inmobi-app-key");
        UntiyYodo1Mas.loadBannerAdV2(activity, "{}");
        // Takes the first adapter of the first entry in the banner helper's existSet. The
        // inmobi-app-key config names only that network.
        Yodo1MasBannerAdapterBase adapter = Yodo1MasBannerHelper.getInstance().existSet.iterator().next().bannerAdapters.get(0);
        View loading = adapter.getBannerView();
        // This second load is issued before any settle, so the first request has not been answered
        // yet.
        adapter.loadBannerAdvert(activity);
        UnityHost.settle();

        assertEquals(Arrays.asList(1003, 1001), UnityHost.eventCodes(3));
        // The view taken before the second load is still the adapter's view, so the second load
        // did not replace it.
        assertSame(loading, adapter.getBannerView());
        UntiyYodo1Mas.destroyBannerAdV2(activity, "{}");
        UnityHost.settle();
    }
}
