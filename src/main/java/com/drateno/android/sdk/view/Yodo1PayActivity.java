/*
 * Shows a bottom-sheet cashier where the user picks a payment type for a product passed in the
 * launching intent, then hands the purchase to Yodo1PayHelper. onCreate reads the ProductData, the
 * allowed type codes and the orientation from the extras. If there is no product id it finishes at
 * once with RESULT_CANCELED; otherwise it builds the list of offered types, inflates the layout
 * and wires the views. Every cancel path reports through finishWithResult, which notifies the
 * helper and sets the activity result. A payment that starts successfully closes the cashier
 * without setting a result.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.constants.ProductData;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YNetWorkUtils;
import com.drateno.android.sdk.kit.YToastUtils;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;

import java.util.ArrayList;

public class Yodo1PayActivity extends Activity {
    public ProductData productData;
    /**
     * Type codes from the "type" extra; buildPayTypes replaces null or empty with ALIPAY followed
     * by WECHAT.
     */
    public int[] payTypes;
    /**
     * Time of the last accepted pay click in milliseconds; callPay uses it to drop repeats within
     * one second.
     */
    public long lastClickTime = 0;
    public final ArrayList<PayTypeAdapter.PayTypeItem> payTypeItems = new ArrayList<>();

    /**
     * Turns the requested codes into grid items in request order. A code is kept only if it
     * matches one of the three known types and a channel adapter exists for it, so the list can
     * end up empty. Example: codes {WECHAT, ALIPAY} with only the WECHAT adapter registered yield
     * one item.
     */
    private void buildPayTypes() {
        if (payTypes == null || payTypes.length == 0) {
            payTypes = new int[2];
            payTypes[0] = PayType.ALIPAY.val();
            payTypes[1] = PayType.WECHAT.val();
        }

        for (int payType : payTypes) {
            PayTypeAdapter.PayTypeItem payTypeItem;
            if (payType == PayType.ALIPAY.val() && isPayTypeAvailable(PayType.ALIPAY)) {
                payTypeItem = new PayTypeAdapter.PayTypeItem();
                payTypeItem.payType = PayType.ALIPAY;
                payTypeItem.iconId = RR.drawable(this, "drateno_sdk_cashier_paytype_icon_alipay");
                payTypeItem.name = RR.stringTo(this, "drateno_string_cashier_paytype_name_alipay");
                payTypeItems.add(payTypeItem);
            } else if (payType == PayType.WECHAT.val() && isPayTypeAvailable(PayType.WECHAT)) {
                payTypeItem = new PayTypeAdapter.PayTypeItem();
                payTypeItem.payType = PayType.WECHAT;
                payTypeItem.iconId = RR.drawable(this, "drateno_sdk_cashier_paytype_icon_wechat");
                payTypeItem.name = RR.stringTo(this, "drateno_string_cashier_paytype_name_wechat");
                payTypeItems.add(payTypeItem);
            } else if (payType == PayType.channel.val() && isPayTypeAvailable(PayType.channel)) {
                payTypeItem = new PayTypeAdapter.PayTypeItem();
                payTypeItem.payType = PayType.channel;
                payTypeItem.iconId = RR.drawable(this, "drateno_sdk_cashier_paytype_icon_channel");
                payTypeItem.name = RR.stringTo(this, "drateno_string_cashier_paytype_name_channel");
                payTypeItems.add(payTypeItem);
            }
        }
    }

    /**
     * Reports the outcome to Yodo1PayHelper first, then returns the same code and message to the
     * caller in the result Intent's "msg" extra before finishing.
     */
    private void finishWithResult(int code, final ProductData productData, final String msg) {
        Yodo1PayHelper.getInstance().purchased(code, productData, msg);

        Intent data = new Intent();
        data.putExtra("msg", msg);
        setResult(code, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Same cancel code as the exit button; the result is set before super finishes the
        // activity, since a result set after that no longer reaches the caller.
        finishWithResult(2, productData, "BackButton Pressed");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            productData = (ProductData) bundle.getSerializable("ProductData");
            payTypes = bundle.getIntArray("type");
            // A missing "orientation" extra reads as 0, which is not ORIENTATION_PORTRAIT, so the
            // sheet defaults to landscape.
            int orientation = bundle.getInt("orientation");
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        // With no bundle, productData stays null, and this branch ends the activity before any
        // layout is set.
        if (productData == null || TextUtils.isEmpty(productData.getProductId())) {
            YLog.e("[Yodo1PayActivity]", "pay error... productData:" + productData);
            finishWithResult(Activity.RESULT_CANCELED, null, "productData is null here");
        } else {
            buildPayTypes();

            setContentView(RR.layout(this, "drateno_games_layout_pay"));
            initViews();

            // The window is stretched to full width, sized to its content and pinned to the bottom
            // so it reads as a bottom sheet. Outside touches do not close it, which leaves the
            // exit button and back press as the cancel paths.
            Window window = getWindow();

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
            setFinishOnTouchOutside(false);
        }
    }

    private void initViews() {
        ImageButton exit = findViewById(RR.id(this, "cashier_btn_exit"));
        Button pay = findViewById(RR.id(this, "btn_cashier_pay"));
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(2, productData, "cancel pressed");
            }
        });

        Yodo1PayCashierGridView payGridView = findViewById(RR.id(this, "cashier_gv_btns"));
        final PayTypeAdapter adapter = new PayTypeAdapter(this, payTypeItems);
        payGridView.setAdapter(adapter);
        payGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YLog.i("item click, index = " + position);
                // The selection lives in the adapter, and the pay button reads it back from there,
                // so the activity stores no selection of its own.
                adapter.selectItem(position);
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPay(adapter.getSelectedPayType());
            }
        });
    }

    private void callPay(final PayType payType) {
        // Debounce: a tap within 1000 ms of the last accepted one is ignored. For example, taps at
        // t=0 and t=600 ms start only one payment.
        if (System.currentTimeMillis() - lastClickTime < 1000L) {
            return;
        }
        // The time is stamped before the network check, so a tap that only shows the network toast
        // also blocks taps for the next second.
        lastClickTime = System.currentTimeMillis();
        if (!YNetWorkUtils.isNetworkConnected(this)) {
            YToastUtils.showToast(this, RR.stringTo(this, "drateno_string_network_error"));
            return;
        }
        YLog.e("[Yodo1PayActivity]", "callPay, payType = " + payType);
        if (payType != null) {
            try {
                Yodo1PayHelper.getInstance().startPay(this, payType, productData);
                // Once the helper has started payment, the cashier closes without
                // finishWithResult, leaving the outcome to the helper.
                finish();
            } catch (Exception e) {
                YLog.e("[Yodo1PayActivity]", e);
                finishWithResult(Activity.RESULT_CANCELED, productData, "start payMethod error");
            }
        } else {
            // Reached when the adapter reports no selected type.
            finishWithResult(Activity.RESULT_CANCELED, productData, "select payType is null");
        }
    }

    /**
     * A type counts as available only when the helper maps it to a non-empty channel code and the
     * factory returns an adapter for that code.
     */
    private boolean isPayTypeAvailable(PayType payType) {
        String channelCode = Yodo1PayHelper.getInstance().getChannelCode(payType);
        ChannelAdapterBase channelAdapter = null;
        if (!TextUtils.isEmpty(channelCode)) {
            channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
        }
        return channelAdapter != null;
    }
}
