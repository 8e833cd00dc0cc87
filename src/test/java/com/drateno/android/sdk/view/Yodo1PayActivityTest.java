/*
 * Robolectric tests of the cashier activity, which is started with a ProductData extra and an int
 * array of PayType values. They check which pay types the grid offers and that paying finishes the
 * activity. They also check its result code and message, and, through ShadowLog, what the store
 * channel and the pay helper log. The open helper runs setup, so the whole start-up lifecycle has
 * run before any assertion. The logs helper collects one tag's messages in order.
 */
package com.drateno.android.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;

import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.constants.ProductData;
import com.drateno.mas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Yodo1PayActivityTest {

    private static Yodo1PayActivity open(ProductData product, int... types) {
        Intent intent = new Intent();
        // Extras are left out for a null product or no types, so the missing cases can be tested.
        if (product != null) intent.putExtra("ProductData", product);
        if (types.length > 0) intent.putExtra("type", types);
        return Robolectric.buildActivity(Yodo1PayActivity.class, intent).setup().get();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /**
     * A null msg checks only finishing and the result code.
     */
    private static void assertFinishedWith(Activity activity, int code, String msg) {
        assertTrue(activity.isFinishing());
        assertEquals(code, shadowOf(activity).getResultCode());
        if (msg != null) assertEquals(msg, shadowOf(activity).getResultIntent().getStringExtra("msg"));
    }

    @Test
    public void payThroughTheStoreChannelEndsUnpaid() {
        // Of Alipay, store channel and WeChat, only the store channel is offered, so the grid has
        // one item, named "App store".
        Yodo1PayActivity activity = open(new ProductData("coins_100"), PayType.ALIPAY.val(), PayType.channel.val(), PayType.WECHAT.val());
        GridView grid = activity.findViewById(R.id.cashier_gv_btns);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(PayType.channel, activity.payTypeItems.get(0).payType);
        assertEquals("App store", activity.payTypeItems.get(0).name);

        // Selecting item 0 and then paying finishes the activity as canceled before the store work
        // runs.
        grid.performItemClick(null, 0, 0);
        activity.findViewById(R.id.btn_cashier_pay).performClick();
        assertFinishedWith(activity, Activity.RESULT_CANCELED, null);
        // Idling runs the queued store work, which logs the market id and then the helper's code-0
        // result, because the billing client is not ready.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logs("ChannelAdapterGooglePlay").contains("Start pay, productId: coins_100 marketId:com.game.coins100"));
        assertEquals(List.of("purchased, code:0 product:ProductData{productId=coins_100} msg:The BillingClient is not ready."),
                logs("[Yodo1PayHelper]"));
    }

    @Test
    public void noProductOrNoPayTypeFinishesAtOnceWithTheError() {
        // With no product, the activity finishes during setup with this message.
        assertFinishedWith(open(null), Activity.RESULT_CANCELED, "productData is null here");

        Yodo1PayActivity noChannel = open(new ProductData("coins_100"));
        // With no type extra the grid is empty, so paying ends with "select payType is null".
        assertEquals(0, noChannel.payTypeItems.size());
        noChannel.findViewById(R.id.btn_cashier_pay).performClick();
        assertFinishedWith(noChannel, Activity.RESULT_CANCELED, "select payType is null");
        assertEquals(List.of("purchased, code:0 product:null msg:productData is null here",
                "purchased, code:0 product:ProductData{productId=coins_100} msg:select payType is null"), logs("[Yodo1PayHelper]"));
    }

    @Test
    public void aSecondTapWithinASecondIsIgnored() throws InterruptedException {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a pay tap shows a network-error toast.
        shadowOf(network).setActiveNetworkInfo(null);
        Yodo1PayActivity activity = open(new ProductData("coins_100"), PayType.channel.val());

        activity.findViewById(R.id.btn_cashier_pay).performClick();
        // The second tap comes within a second of the first, so it shows no toast.
        activity.findViewById(R.id.btn_cashier_pay).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.drateno_string_network_error), ShadowToast.getTextOfLatestToast());

        Thread.sleep(1100); // the cashier reads the wall clock
        // After more than a second, a tap is handled again and shows a second toast.
        activity.findViewById(R.id.btn_cashier_pay).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
