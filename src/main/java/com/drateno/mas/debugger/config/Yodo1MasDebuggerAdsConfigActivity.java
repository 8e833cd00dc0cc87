/*
 * Builds a list from two intent extras. A section header naming the ad type and network comes
 * first, then one row per unit id that the network's adapter holds for that type, each showing its
 * placement's price and price type. The data comes from the adapter that Yodo1MasHelper holds when
 * the screen is created, so the list shows the config loaded at that moment.
 */
package com.drateno.mas.debugger.config;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.debugger.main.Yodo1MasDebuggerAdapter;
import com.drateno.mas.debugger.main.Yodo1MasDebuggerItem;
import com.drateno.mas.debugger.main.Yodo1MasDebuggerSection;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.RR;

import java.util.Collections;
import java.util.List;

/**
 * Shows what the ad config gives one network (extra "ad_network", its advert code) for one ad
 * type (extra "ad_type", a Yodo1MasDebuggerItem.KEY_AD_* key): each unit id, with the price and
 * price type of its placement.
 */
public class Yodo1MasDebuggerAdsConfigActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Ads Config");
        setContentView(LayoutInflater.from(this).inflate(RR.layout(this, "drateno_mas_debugger_activity"), null));

        // ad_type must match an AdType constant name exactly, such as "Reward". adIds passes it to
        // AdType.valueOf, which throws on null or on any other text.
        String adType = getIntent().getStringExtra("ad_type");
        String network = getIntent().getStringExtra("ad_network");
        Yodo1MasDebuggerAdapter adapter = new Yodo1MasDebuggerAdapter();
        adapter.dataSource.add(new Yodo1MasDebuggerSection(adType, network));
        for (Yodo1MasAdapterBase.AdId adId : adIds(Yodo1MasHelper.getInstance().getAdapter(network), adType)) {
            // Each AdId's object is cast to Yodo1MasNetworkPlacement, so every listed id must
            // carry one.
            Yodo1MasNetworkPlacement placement = (Yodo1MasNetworkPlacement) adId.object;
            // The row text is the price and price_type joined by one space.
            adapter.dataSource.add(new Yodo1MasDebuggerItem(null, adId.adId, placement.price + " " + placement.price_type, 0, null));
        }

        RecyclerView list = findViewById(RR.id(this, "drateno_mas_debugger_list"));
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter is filled before it is attached, so the first layout already has every row.
        list.setAdapter(adapter);
    }

    /** The network's ad ids of that ad type; none when the network has no adapter any more. */
    private static List<Yodo1MasAdapterBase.AdId> adIds(Yodo1MasAdapterBase adapter, String adType) {
        if (adapter == null) return Collections.emptyList();
        switch (Yodo1Mas.AdType.valueOf(adType)) {
            case Reward:
                return adapter.rewardAdIds;
            case Interstitial:
                return adapter.interstitialAdIds;
            case RewardedInterstitial:
                return adapter.rewardedInterstitialAdIds;
            case Banner:
                return adapter.bannerAdIds;
            case AppOpen:
                return adapter.appOpenAdIds;
            // Native, the only constant without a case of its own, falls here.
            default:
                return adapter.nativeAdIds;
        }
    }
}
