/*
 * Immutable value describing one ad callback: a status code from the constants below, the ad type,
 * an optional message and, for error events, a Yodo1MasError. The constructors ensure that a
 * CODE_ERROR event always carries a non-null error, and that the constructors without an error
 * parameter never carry one. When no message is given, getMessage derives text from the type and
 * code. getJSONObject and toString both use that text, so changing it changes their output too.
 */
package com.drateno.mas.event;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告事件
 */
public class Yodo1MasAdEvent {
    /**
     * 错误
     */
    public static final int CODE_ERROR = -1;
    /**
     * 打开
     */
    public static final int CODE_OPENED = 1001;
    /**
     * 关闭
     */
    public static final int CODE_CLOSED = 1002;
    /**
     * 加载
     */
    public static final int CODE_LOADED = 1003;
    /**
     * 加载失败
     */
    public static final int CODE_LOAD_FAILED = 1004;
    /**
     * 打开失败
     */
    public static final int CODE_OPEN_FAILED = 1005;
    /**
     * 奖励
     */
    public static final int CODE_REWARD_EARNED = 2001;

    private static final String TAG = "[Yodo1MasAdvertEvent]";

    private final int code;
    private final String message;
    private final Yodo1MasError error;
    private final Yodo1Mas.AdType type;

    /**
     * 普通事件
     *
     * @param code 状态码
     * @param type 广告类型
     */
    public Yodo1MasAdEvent(int code, Yodo1Mas.AdType type) {
        // Events made without an error object may not use CODE_ERROR; error events go through the
        // constructors that take a Yodo1MasError.
        if (code == CODE_ERROR) {
            throw new IllegalArgumentException("code cannot be CODE_ERROR(-1)");
        }
        this.code = code;
        this.type = type;
        this.message = null;
        this.error = null;
    }

    /**
     * 错误事件
     *
     * @param code  错误码
     * @param type  广告类型
     * @param error error
     */
    public Yodo1MasAdEvent(int code, Yodo1Mas.AdType type, Yodo1MasError error) {
        // Only CODE_ERROR requires a non-null error; any other code is accepted here with or
        // without one, e.g. CODE_LOAD_FAILED together with an error.
        if (code == CODE_ERROR && error == null) {
            throw new IllegalArgumentException("error cannot be null");
        }
        this.code = code;
        this.type = type;
        this.message = null;
        this.error = error;
    }

    /**
     * 普通事件
     *
     * @param code    状态码
     * @param type    广告类型
     * @param message message
     */
    public Yodo1MasAdEvent(int code, Yodo1Mas.AdType type, String message) {
        if (code == CODE_ERROR) {
            throw new IllegalArgumentException("code cannot be CODE_ERROR(-1)");
        }
        this.code = code;
        this.type = type;
        this.message = message;
        this.error = null;
    }

    /**
     * 错误事件
     *
     * @param code    错误码
     * @param type    广告类型
     * @param message message
     * @param error   error
     */
    public Yodo1MasAdEvent(int code, Yodo1Mas.AdType type, String message, Yodo1MasError error) {
        if (code == CODE_ERROR && error == null) {
            throw new IllegalArgumentException("error cannot be null");
        }
        this.code = code;
        this.type = type;
        this.message = message;
        this.error = error;
    }

    /**
     * 获取状态码
     *
     * @return 状态码
     */
    public int getCode() {
        return code;
    }

    /**
     * 获取消息
     *
     * @return 消息
     */
    public String getMessage() {
        // A message given at construction wins over the derived text for every code, including
        // CODE_ERROR.
        if (message != null) return message;

        int code = getCode();
        // Derived text is the enum constant name plus a fixed suffix, e.g. code 1002 with
        // AdType.Interstitial and no message gives "Interstitial Closed".
        if (code == CODE_ERROR) {
            // Yodo1Mas.AdType Error:xxxxxxxx
            return type.name() + " Error: " + (error == null ? "null" : error.getJsonObject().toString());
        } else if (code == CODE_REWARD_EARNED) {
            // Yodo1Mas.AdType Earned
            return type.name() + " Earned";
        } else if (code == CODE_OPENED) {
            // Yodo1Mas.AdType Opened
            return type.name() + " Opened";
        } else if (code == CODE_CLOSED) {
            // Yodo1Mas.AdType Closed
            return type.name() + " Closed";
        } else if (code == CODE_LOAD_FAILED) {
            // Yodo1Mas.AdType Load Failed
            return type.name() + " Load Failed";
        } else if (code == CODE_OPEN_FAILED) {
            // Yodo1Mas.AdType Open Failed
            return type.name() + " Open Failed";
        } else {
            // Reached for CODE_LOADED and any unlisted code; message is null at this point, so
            // those events have no text.
            return message;
        }
    }

    /**
     * 获取广告类型
     *
     * @return 广告类型
     */
    public Yodo1Mas.AdType getType() {
        return type;
    }

    /**
     * 获取错误信息
     *
     * @return Exception 错误信息
     */
    public Yodo1MasError getError() {
        return this.error;
    }

    /**
     * 获取JSON对象
     *
     * @return JSONObject
     */
    public JSONObject getJSONObject() {
        JSONObject param = new JSONObject();
        try {
            // Keys are added in order, and a JSONException stops at the failing key while the
            // partly filled object is still returned. A null message leaves the "message" key out,
            // because org.json's put with a null value removes the key.
            param.put("type", getType().getValue());
            param.put("code", getCode());
            param.put("message", getMessage());
            if (getError() != null) {
                param.put("error", getError().getJsonObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    @Override
    public String toString() {
        // Uses getMessage, so the message part prints as null for events such as CODE_LOADED that
        // have no text.
        return this.getClass().getSimpleName() + ":{" +
                "type:" + getType().name() +
                ",code:" + getCode() +
                ",message:" + getMessage() +
                "}";
    }

}
