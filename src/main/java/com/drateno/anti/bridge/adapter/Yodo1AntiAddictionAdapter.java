package com.drateno.anti.bridge.adapter;

import android.app.Activity;
import android.util.Log;

import com.drateno.mas.utils.Yodo1MasUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The anti-addiction SDK behind UnityYodo1AntiAddiction. Each call goes to the anti-addiction
 * service as POST {service}/{call} with the game's and the player's ids; the adapter keeps what
 * the answers say about the player and sends each answer to Unity:
 * UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, json), where json is the service's answer with
 * "call" (the call's name) and "success" (1, or 0 with "error").
 */
public class Yodo1AntiAddictionAdapter {
    private static final String TAG = "[Drateno-AntiAddiction-SDK] ";
    private static final String SERVICE = "https://anti-addiction.drateno.example/anti/";
    public static final String UNITY_OBJECT = "Yodo1AntiAddiction";
    public static final String UNITY_METHOD = "OnAntiAddictionMessage";

    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, Object> game = new HashMap<>();
    /** The player of the last certification or online call; purchases and receipts are theirs. */
    private volatile String openId = "";
    /** Whether the service has certified that player's real name and id number. */
    private volatile boolean certified;

    public void init(Activity activity, String appId, String appKey, String unityVersion, String channelId) {
        init(activity, appId, appKey, unityVersion, channelId, "");
    }

    public void init(Activity activity, String appId, String appKey, String unityVersion, String channelId, String regionCode) {
        game.put("app_id", appId);
        game.put("app_key", appKey);
        game.put("unity_version", unityVersion);
        game.put("channel_id", channelId);
        game.put("region_code", regionCode);
    }

    public void verifyCertificationInfo(String realName, String certNo, String openId) {
        this.openId = openId;
        send("verifyCertificationInfo", "real_name", realName, "id_number", certNo);
    }

    public void online(String openId, String extra) {
        this.openId = openId;
        send("online", "extra", extra);
    }

    public void offline(String openId, String extra) {
        send("offline", "open_id", openId, "extra", extra);
    }

    public void verifyPurchase(double value, String currencyCode, String item, String transactionId) {
        send("verifyPurchase", "value", value, "currency", currencyCode, "item", item, "transaction_id", transactionId);
    }

    public void reportProductReceipt(String receipt) {
        send("reportProductReceipt", "receipt", receipt);
    }

    public boolean isGuestUser() {
        return !certified;
    }

    /** Posts the game's ids, the player's open_id and the given name-value pairs to the call. */
    private void send(final String call, Object... fields) {
        JSONObject body = new JSONObject(game);
        try {
            body.put("open_id", openId);
            for (int i = 0; i < fields.length; i += 2) body.put((String) fields[i], fields[i + 1]);
        } catch (JSONException e) {
            answer(call, new JSONObject(), e.getMessage());
            return;
        }
        Request request = new Request.Builder().url(Yodo1MasUtils.getServerUrl(SERVICE + call))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                answer(call, new JSONObject(), e.getMessage());
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                JSONObject json;
                try {
                    json = new JSONObject(response.body().string());
                } catch (JSONException e) {
                    json = new JSONObject();
                }
                answer(call, json, response.isSuccessful() ? null : json.optString("error", "HTTP " + response.code()));
            }
        });
    }

    /** Keeps what the answer says about the current player and hands it to Unity; error is null on success. */
    private void answer(String call, JSONObject json, String error) {
        if (openId.equals(json.optString("open_id")) && json.has("certified")) {
            certified = json.optBoolean("certified");
        }
        try {
            json.put("call", call).put("success", error == null ? 1 : 0);
            if (error != null) json.put("error", error);
        } catch (JSONException ignored) {
        }
        Log.d(TAG, "answer " + json);
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, json.toString());
    }
}
