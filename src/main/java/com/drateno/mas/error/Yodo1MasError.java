package com.drateno.mas.error;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An SDK error: a code (-600001 no adapters, -600201 show failed, -600202 load failed, -600203
 * unsupported banner size, -600204 several banners unsupported, -600205 capping or pacing, -100000
 * config request failed, -100501 config refused) and a message.
 */
public class Yodo1MasError {
    private final int code;
    private final String message;

    public Yodo1MasError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return getJsonObject().toString();
    }
}
