/*
 * Client for the user centre's login, SMS-code, registration and password-reset endpoints. Each
 * call builds a JSON body starting with the app key, region code and channel code, then posts it
 * through Yodo1HttpManage to the address that Yodo1MasUtils.getServerUrl returns for the endpoint.
 * The answer is mapped on the main thread: login keeps the HttpYodo1Listener shape, and the others
 * report to a Yodo1OpsCallback. On both paths an HTTP success counts as done only when its
 * error_code is 0.
 */
package com.drateno.android.sdk.ops.usercenter;

import com.drateno.android.sdk.callback.Yodo1OpsCallback;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.mas.utils.Yodo1MasUtils;

import org.json.JSONObject;

/**
 * The user centre: phone accounts with SMS codes. Every answer carries "error_code" (0 when done);
 * 1011 is an unknown account or a wrong password, 1021 a phone already registered, 1026 a wrong
 * code.
 */
public class UserCenterApi {
    /**
     * The base address; post appends the endpoint name, so "login" becomes .../v1/user/login
     * before getServerUrl sees it.
     */
    private static final String URL = "https://usercenter.example/v1/user/";
    private static final UserCenterApi instance = new UserCenterApi();

    public static UserCenterApi getInstance() {
        return instance;
    }

    /** Logs in; an answer with an error_code other than 0 reaches onFailure with that code. */
    public void login(String username, String password, String appKey, String regionCode, String channelCode, final HttpYodo1Listener listener) {
        post("login", body(appKey, regionCode, channelCode, "username", username, "password", password), new HttpYodo1Listener() {
            @Override
            public void onSuccess(int statusCode, String msg, JSONObject result) {
                // A missing error_code reads as -1, so an answer without one is a failure, never a
                // login.
                int errorCode = result.optInt("error_code", -1);
                // For example, {"error_code":1011} reaches onFailure with code 1011 and the whole
                // answer as the message.
                if (errorCode == 0) listener.onSuccess(statusCode, msg, result);
                else listener.onFailure(errorCode, result.toString());
            }

            @Override
            public void onFailure(int code, String msg) {
                // Transport and HTTP failures pass through unchanged, with -1 or the HTTP status
                // as the code.
                listener.onFailure(code, msg);
            }
        });
    }

    /** Sends an SMS code to the phone; type "1" to register, "2" to reset the password. */
    public void requestVerificationCode(String phone, String appKey, String regionCode, String channelCode, String type, String areaCode, Yodo1OpsCallback callback) {
        // The phone is sent along with its area code, and type selects what the code will be used
        // for.
        post("sendCode", body(appKey, regionCode, channelCode, "phone", phone, "type", type, "area_code", areaCode), ops(callback));
    }

    public void register(String username, String password, String code, String appKey, String regionCode, String channelCode, Yodo1OpsCallback callback) {
        post("register", body(appKey, regionCode, channelCode, "username", username, "password", password, "code", code), ops(callback));
    }

    public void updatePassword(String phone, String password, String code, String appKey, String regionCode, String channelCode, Yodo1OpsCallback callback) {
        // The phone number goes under the key username, the same key that register and login use.
        post("updatePassword", body(appKey, regionCode, channelCode, "username", phone, "password", password, "code", code), ops(callback));
    }

    private static void post(String path, JSONObject body, HttpYodo1Listener listener) {
        // getServerUrl receives the full default address and returns the one actually used.
        Yodo1HttpManage.getInstance().post(Yodo1MasUtils.getServerUrl(URL + path), body, listener);
    }

    private static JSONObject body(String appKey, String regionCode, String channelCode, String... fields) {
        JSONObject body = new JSONObject();
        try {
            // These three keys go in first, so a later field with the same name would overwrite
            // one of them.
            body.put("game_appkey", appKey).put("region_code", regionCode).put("channel_code", channelCode);
            // Fields are read as name and value pairs, two at a time; for example, "phone", p,
            // "type", t adds phone and type. A null value leaves its key out, because
            // JSONObject.put removes a name given null.
            for (int i = 0; i < fields.length; i += 2) body.put(fields[i], fields[i + 1]);
        } catch (Exception e) {
            // On an error the body built so far is still returned and sent.
            YLog.i("[UserCenterApi]", e);
        }
        return body;
    }

    /** Success only when error_code is 0; the message is the server's answer. */
    private static HttpYodo1Listener ops(final Yodo1OpsCallback callback) {
        return new HttpYodo1Listener() {
            @Override
            public void onSuccess(int statusCode, String msg, JSONObject result) {
                // Same rule as login: a missing error_code reads as -1 and fails. The message is
                // the server's answer either way, so a caller can read the code from it, such as
                // 1026 for a wrong SMS code.
                boolean done = result.optInt("error_code", -1) == 0;
                callback.onResult(done ? Yodo1OpsCallback.ResultCode.Success : Yodo1OpsCallback.ResultCode.Failed, result.toString());
            }

            @Override
            public void onFailure(int code, String msg) {
                // HTTP and transport failures carry only their message, and the numeric code is
                // not passed on.
                callback.onResult(Yodo1OpsCallback.ResultCode.Failed, msg);
            }
        };
    }
}
