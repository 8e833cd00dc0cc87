package stubs.server;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the base SDK's user centre (a sign-in service that cannot be had here), served by
 * StubServer under /v1/user/. Phone accounts live in memory; SMS codes are issued here and
 * smsCode(phone, type) is the phone that receives them. Every answer carries "error_code":
 * 0 done, 1011 unknown account or wrong password, 1021 phone already registered, 1026 wrong
 * code, 1001 missing field.
 */
public class UserCenterStub {
    private final Map<String, String> passwords = new HashMap<>();
    /** phone + "/" + type ("1" register, "2" reset password) -> the last code sent. */
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** The last SMS code sent to this phone for this purpose, or null. */
    public synchronized String smsCode(String phone, String type) {
        return codes.get(phone + "/" + type);
    }

    synchronized JSONObject answer(String action, JSONObject request) throws Exception {
        String phone = request.optString("sendCode".equals(action) ? "phone" : "username");
        String password = request.optString("password");
        if (phone.isEmpty() || (!"sendCode".equals(action) && password.isEmpty())) return error(1001, "missing field");
        switch (action) {
            case "sendCode": {
                String type = request.optString("type");
                if (!"1".equals(type) && !"2".equals(type)) return error(1001, "unknown code type");
                if ("2".equals(type) && !passwords.containsKey(phone)) return error(1011, "unknown account");
                codes.put(phone + "/" + type, String.format("%06d", random.nextInt(1000000)));
                return new JSONObject().put("error_code", 0);
            }
            case "register":
                if (passwords.containsKey(phone)) return error(1021, "already registered");
                if (!useCode(phone, "1", request.optString("code"))) return error(1026, "wrong code");
                passwords.put(phone, password);
                return account(phone);
            case "login":
                if (!password.equals(passwords.get(phone))) return error(1011, "wrong account or password");
                return account(phone);
            case "updatePassword":
                if (!passwords.containsKey(phone)) return error(1011, "unknown account");
                if (!useCode(phone, "2", request.optString("code"))) return error(1026, "wrong code");
                passwords.put(phone, password);
                return new JSONObject().put("error_code", 0);
            default:
                return null;
        }
    }

    private boolean useCode(String phone, String type, String code) {
        boolean right = !code.isEmpty() && code.equals(codes.get(phone + "/" + type));
        if (right) codes.remove(phone + "/" + type);
        return right;
    }

    private static JSONObject account(String phone) throws Exception {
        JSONObject data = new JSONObject().put("uid", Integer.toHexString(phone.hashCode())).put("username", phone);
        return new JSONObject().put("error_code", 0).put("data", data);
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("error_code", code).put("error", message);
    }
}
