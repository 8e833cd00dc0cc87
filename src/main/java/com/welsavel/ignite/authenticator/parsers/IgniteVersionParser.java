/*
 * Reads a JSON reply for a version string and for whether a GET_PROPERTY feature is listed, and
 * packs both into an IgniteVersionResult. The version falls back to a table default, and parse
 * failures are logged instead of thrown.
 */
package com.welsavel.ignite.authenticator.parsers;

import strings.table.StringTable;

import com.welsavel.ignite.authenticator.entities.IgniteVersionResult;
import com.welsavel.ignite.authenticator.logger.AuthenticatorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class IgniteVersionParser {

    public static IgniteVersionResult parse(JSONObject jsonObject) {
        String defaultValue = StringTable.get(1262);
        boolean isParsed = true;
        String igniteVersion = defaultValue;
        try {
            if (jsonObject.has("data")) {
                JSONObject dataObj = jsonObject.optJSONObject("data");
                if (dataObj != null) {
                    igniteVersion = dataObj.optString("igniteVersion", igniteVersion);
                    if (dataObj.has("features")) {
                        JSONArray featureArr = dataObj.optJSONArray("features");
                        if (featureArr != null) {
                            // Scans from the last entry back; the first match returns at once, and
                            // every match yields the same result, so order does not matter.
                            for (int i = featureArr.length() - 1; i >= 0; i--) {
                                JSONObject featureObj = featureArr.optJSONObject(i);
                                // Entries that are not objects or lack a type are skipped; the
                                // match ignores case, so get_property also counts.
                                if (featureObj != null && featureObj.has("type") && "GET_PROPERTY".equalsIgnoreCase(featureObj.optString("type", defaultValue))) {
                                    return new IgniteVersionResult(isParsed, igniteVersion);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A null jsonObject also lands here, since has() then throws a NullPointerException;
            // the result keeps any version already read.
            AuthenticatorLogger.error("IgniteVersionParser: exception on parse: %s", e.getMessage());
        }
        // Only a GET_PROPERTY feature marks the result as parsed
        isParsed = false;
        // Example: {data:{igniteVersion:"2",features:[]}} returns false with version 2.
        return new IgniteVersionResult(isParsed, igniteVersion);
    }
}
