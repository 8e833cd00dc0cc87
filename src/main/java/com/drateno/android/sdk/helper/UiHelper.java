/*
 * Sends UI requests (more games, exit, community, forum, feedback) to the UI adapter of the
 * channel adapter registered for the current channel code, and runs the user-consent flow.
 * requestUserConsent posts a signed request to the online-config service and reduces its license
 * list to terms, privacy and child-privacy URLs and versions. showUserConsent compares those with
 * the age and versions stored through WebUrls: with no stored age it shows the age picker, with a
 * changed stored version it shows the policy-change agreement, and otherwise it reports at once.
 * Both dialogs save versions only when the user agrees, and refusal goes through
 * RefuseClickListener and ExitConfirmListener back to the agreement.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1UserContentCallback;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.kit.YToastUtils;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.utils.LocaleUtils;
import com.drateno.android.sdk.utils.WebUrls;
import com.drateno.android.sdk.view.YSdkDialogUtils;
import com.drateno.android.sdk.view.seekbar.OnRangeChangedListener;
import com.drateno.android.sdk.view.seekbar.RangeSeekBar;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.function.UIAdapterBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiHelper {

    /**
     * The single shared instance, created on the first getInstance call and reused after that.
     */
    private static UiHelper instance;

    private UiHelper() {

    }

    public static UiHelper getInstance() {
        if (instance == null) {
            instance = new UiHelper();
        }
        return instance;
    }

    /**
     * Posts to the activity's UI thread even when already on it; if the channel has no adapter or
     * UI adapter, the call does nothing.
     */
    public void openMoreGame(final Activity activity) {
        YLog.i("[Yodo1UIHelper]", "moreGame call");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String channelCode = Yodo1Builder.getInstance().getChannelCode();
                ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
                UIAdapterBase uiAdapterBase = channelAdapterBase == null ? null : channelAdapterBase.getUIAdapter();
                if (uiAdapterBase != null) {
                    uiAdapterBase.moreGame(activity);
                }
            }
        });
    }

    /**
     * Asks the channel's UI adapter to exit and maps its result for the caller. If there is no
     * adapter or no UI adapter, the SDK's own exit dialog gets the caller's callback directly.
     */
    public void exit(final Activity activity, final ChannelSDKPayCallback callback) {
        YLog.i("[Yodo1UIHelper]", "exit call");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Unlike the other entry points, this one reads the channel code from the activity
                // through YSdkUtils rather than from Yodo1Builder.
                String channelCode = YSdkUtils.getChannelCode(activity);
                ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
                if (channelAdapterBase == null) {
                    YLog.i("[Yodo1UIHelper]", "channelAdapter is null.");
                    YSdkDialogUtils.showExitDialog(activity, callback);
                    return;
                }
                UIAdapterBase uiAdapterBase = channelAdapterBase.getUIAdapter();
                if (uiAdapterBase != null) {
                    // If the adapter throws, the exception is only logged and the caller's
                    // callback is not invoked on that path.
                    try {
                        uiAdapterBase.exit(activity, new ChannelSDKPayCallback() {
                            @Override
                            public void onResult(int status, int message, String data) {
                                YLog.i("[Yodo1UIHelper]", "exit callback, status=" + status + ", errorCode=" + message);
                                // Status 1 becomes onResult(1, 0, ""), and any other status, such
                                // as 0 or 3, becomes onResult(2, 0, ""). The adapter's message and
                                // data are not passed on.
                                if (status == 1) {
                                    callback.onResult(1, 0, "");
                                } else {
                                    callback.onResult(2, 0, "");
                                }
                            }
                        });
                    } catch (Exception e) {
                        YLog.e("[Yodo1UIHelper]", "exit failed", e);
                    }
                } else {
                    YLog.i("[Yodo1UIHelper]", "uiAdapterBase is null.");
                    YSdkDialogUtils.showExitDialog(activity, callback);
                }
            }
        };

        // On the main thread the work runs synchronously, so the adapter or dialog is reached
        // before exit returns; from any other thread it is posted to the activity's UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Posted to the UI thread; the callback is handed to the adapter, and nothing calls it when no
     * UI adapter exists.
     */
    public void openCommunity(final Activity activity, final ChannelSDKPayCallback callback) {
        YLog.i("[Yodo1UIHelper]", "openCommunity call");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String channelCode = Yodo1Builder.getInstance().getChannelCode();
                ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
                UIAdapterBase uiAdapterBase = channelAdapterBase == null ? null : channelAdapterBase.getUIAdapter();
                if (uiAdapterBase != null) {
                    uiAdapterBase.openCommunity(activity, callback);
                }
            }
        });
    }

    /**
     * Runs on the calling thread, unlike openCommunity, and returns false when the channel has no
     * adapter or UI adapter.
     */
    public boolean hasCommunity() {
        YLog.i("[Yodo1UIHelper]", "hasCommunity call");
        String channelCode = Yodo1Builder.getInstance().getChannelCode();
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
        UIAdapterBase uiAdapterBase = channelAdapterBase == null ? null : channelAdapterBase.getUIAdapter();
        if (uiAdapterBase != null) {
            return uiAdapterBase.hasCommunity();
        }
        return false;
    }

    /**
     * Calls the UI adapter directly on the calling thread when one exists; the returned value is
     * false on every path, whether or not the adapter was reached.
     */
    public boolean openBBS(Activity activity) {
        YLog.i("[Yodo1UIHelper]", "openBBS call");
        String channelCode = Yodo1Builder.getInstance().getChannelCode();
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
        UIAdapterBase uiAdapterBase = channelAdapterBase == null ? null : channelAdapterBase.getUIAdapter();
        if (uiAdapterBase != null) {
            uiAdapterBase.openBBS(activity);
        }
        return false;
    }

    /**
     * Same lookup as hasCommunity; false when no UI adapter is available.
     */
    public boolean hasMoreGame() {
        YLog.i("[Yodo1UIHelper]", "hasMoreGame call");
        String channelCode = Yodo1Builder.getInstance().getChannelCode();
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
        UIAdapterBase uiAdapterBase = channelAdapterBase == null ? null : channelAdapterBase.getUIAdapter();
        if (uiAdapterBase != null) {
            return uiAdapterBase.hasMoreGame();
        }
        return false;
    }

    /**
     * Like openBBS, this returns false on every path whatever the adapter does.
     */
    public boolean openFeedback(Activity activity) {
        YLog.i("[Yodo1UIHelper]", "openFeedback call");
        String channelCode = Yodo1Builder.getInstance().getChannelCode();
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
        UIAdapterBase uiAdapterBase = channelAdapterBase == null ? null : channelAdapterBase.getUIAdapter();
        if (uiAdapterBase != null) {
            uiAdapterBase.openFeedback(activity);
        }
        return false;
    }

    /**
     * Posts game and SDK identifiers with a timestamp and signature to the online-config endpoint.
     * The parsed links go to callback, whose age argument is always 0 here; every path other than
     * a non-empty license list reports openSwitch false.
     */
    public void requestUserConsent(Yodo1UserContentCallback callback) {
        String url = Yodo1OnlineConfig.getInstance().getOnlineConfigUrl() + "/" + "config/userLicense/getInfo";
        JSONObject jsonObject = new JSONObject();
        // The builder's activity is used for the device, version and locale lookups, and the
        // response listener keeps it for later use.
        final Context context = Yodo1Builder.getInstance().getActivity();
        String gameAppkey = Yodo1Builder.getInstance().getGameAppkey();

        try {
            // One timestamp string goes both into the signed input and into the timestamp field,
            // so the signed value and the sent value match.
            String currentTime = "" + System.currentTimeMillis();
            // The signed input is appkey + SDK version + publish code + timestamp + a fixed
            // suffix, hashed with MD5Encode; the publish code is also sent as channel_code.
            String secretKey = gameAppkey + YSdkUtils.getSdkVersion(context) + YSdkUtils.getPublishCode(context) + currentTime + "SIGN_SALT_PLACEHOLDER";
            String sign = YEncodeUtil.MD5Encode(secretKey);

            jsonObject.put("game_appkey", gameAppkey);
            jsonObject.put("game_version", YAppUtils.getVersionName(context));
            jsonObject.put("channel_code", YSdkUtils.getPublishCode(context));
            jsonObject.put("sdk_version", YSdkUtils.getSdkVersion(context));
            jsonObject.put("sdk_type", YSdkUtils.getSdkType(context));
            jsonObject.put("timestamp", currentTime);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            YLog.e("[Yodo1UIHelper]", "getOnlineUserConsent request build failed", e);
        }

        Yodo1HttpManage.getInstance().post(url, jsonObject, new HttpYodo1Listener() {
            @Override
            public void onSuccess(int statusCode, String message, JSONObject response) {
                JSONObject root = response.optJSONObject("data");
                // A missing data object and a missing license_info array both report openSwitch
                // false, with zero limits and every URL and version null.
                if (root == null) {
                    YLog.w("[Yodo1UIHelper]", "getOnlineUserConsent: data is null");
                    callback.onResult(false, 0, 0, null, null, null, null, null, null);
                    return;
                }
                // optInt and optBoolean return 0 and false when the keys are absent, so a partial
                // response still parses.
                int childAgeLimit = root.optInt("child_age_limit");
                boolean open_switch = root.optBoolean("open_switch");
                JSONArray jsonArray = root.optJSONArray("license_info");
                if (jsonArray == null) {
                    YLog.w("[Yodo1UIHelper]", "getOnlineUserConsent: license_info is null");
                    callback.onResult(false, 0, 0, null, null, null, null, null, null);
                    return;
                }

                // Links are picked by the device language code, with "default" as the fallback.
                // For example, links {"fr": a, "default": b} give a on a French locale and b on a
                // German one; entries without a links object are skipped.
                String languageLocal = LocaleUtils.getLocale(context).getLanguage();
                // These start empty rather than null, so any license kind missing from the list is
                // reported as an empty string.
                String tos_url = "";
                String tos_version = "";
                String privacy_url = "";
                String privacy_version = "";
                String ch_privacy_url = "";
                String ch_privacy_version = "";

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    if (json == null) {
                        continue;
                    }
                    String key = json.optString("license_name");
                    JSONObject infoJson = json.optJSONObject("links");
                    if (infoJson == null) {
                        continue;
                    }
                    String value = infoJson.optString(languageLocal);
                    if (TextUtils.isEmpty(value)) {
                        value = infoJson.optString("default");
                    }

                    // The name "default" carries the terms of service. Terms and privacy links
                    // pass through the WebUrls builders, while the child-privacy link is used as
                    // is. A repeated license_name overwrites the earlier entry.
                    if ("default".equals(key)) {
                        tos_version = json.optString("license_version");
                        tos_url = WebUrls.buildTermsUrl(value);
                    } else if ("privacy".equals(key)) {
                        privacy_version = json.optString("license_version");
                        privacy_url = WebUrls.buildPrivacyUrl(value);
                    } else if ("childPrivacy".equals(key)) {
                        ch_privacy_version = json.optString("license_version");
                        ch_privacy_url = value;
                    }
                }

                // An empty array reports openSwitch false. A non-empty array reports the server's
                // switch even if no entry matched a known license name, in which case the URLs and
                // versions are empty.
                if (jsonArray.length() == 0) {
                    callback.onResult(false, 0, 0, null, null, null, null, null, null);
                } else {
                    callback.onResult(open_switch, 0, childAgeLimit, tos_url, tos_version, privacy_url, privacy_version, ch_privacy_url, ch_privacy_version);
                }
            }

            @Override
            public void onFailure(int statusCode, String handledMessage) {
                String tosUrl = WebUrls.getTermsUrl(context);
                String privacyUrl = WebUrls.getPrivacyUrl(context);
                String chPrivacyUrl = WebUrls.getChildPrivacyUrl(context);
                callback.onResult(false, 0, 0, tosUrl, null, privacyUrl, null, chPrivacyUrl, null);
            }
        });
    }

    /**
     * Decides from the server result and the stored state whether to ask for an age, ask for a
     * renewed agreement, or report at once. The age reported straight from here is the stored age,
     * or 100 when the switch is off.
     */
    public void showUserConsent(Yodo1UserContentCallback callback) {
        YLog.i("[Yodo1UIHelper]", "showUserConsent");
        requestUserConsent(new Yodo1UserContentCallback() {
            @Override
            public void onResult(boolean openSwitch, int age, int childAgeLimit, String termsUrl, String termsVersion, String privacyUrl, String privacyVersion, String childPrivacyUrl, String childPrivacyVersion) {
                YLog.i("[Yodo1UIHelper]", "showUserConsent done, openSwitch=" + openSwitch);
                // The dialogs and stored values use the builder's current activity, not the
                // context captured in requestUserConsent.
                Activity activity = Yodo1Builder.getInstance().getActivity();

                String localAge = WebUrls.getAge(activity);
                String localTosVer = WebUrls.getTermsVersion(activity);
                String localPrivVer = WebUrls.getPrivacyVersion(activity);
                String localChVer = WebUrls.getChildPrivacyVersion(activity);
                YLog.d("[Yodo1UIHelper]", "showUserConsent localAge=" + localAge + ", localTermsVer=" + localTosVer + ", localPrivacyVer=" + localPrivVer + ", localChildVer=" + localChVer);

                // 默认年龄
                age = 100;
                // With the switch off nothing is saved or shown, and callback gets openSwitch
                // false with age 100.
                if (openSwitch) {
                    // The URLs are saved before any dialog appears; the dialog links later read
                    // their URLs through the WebUrls getters.
                    WebUrls.saveUrls(activity, termsUrl, privacyUrl, childPrivacyUrl);

                    if (TextUtils.isEmpty(localAge)) {
                        // 本地授权为空，表示用户还没同意过
                        showAgeConsent(activity, childAgeLimit, termsUrl, termsVersion, privacyUrl, privacyVersion, childPrivacyUrl, childPrivacyVersion, callback);
                        return;
                    }

                    // 用户曾经授权过，需要对比线上版本号是否一样
                    age = Integer.parseInt(localAge);
                    // A version counts as changed only when a stored one exists and differs from
                    // the server's. For example, stored terms "2" against server "3" shows the
                    // agreement, while stored "" against "3" does not and the new versions are
                    // simply saved.
                    if ((!TextUtils.isEmpty(localTosVer) && !TextUtils.equals(localTosVer, termsVersion)) ||
                            (!TextUtils.isEmpty(localPrivVer) && !TextUtils.equals(localPrivVer, privacyVersion)) ||
                            (!TextUtils.isEmpty(localChVer) && !TextUtils.equals(localChVer, childPrivacyVersion))) {
                        // 版本号不一样，需要重新弹条款通知
                        showPolicyChangeAgreement(activity, age, childAgeLimit, termsUrl, termsVersion, privacyUrl, privacyVersion, childPrivacyUrl, childPrivacyVersion, callback);
                        return;
                    }
                    // Reached only when no stored version differs, so this records the server
                    // versions, including those that were empty locally.
                    WebUrls.saveVersions(activity, termsVersion, privacyVersion, childPrivacyVersion);
                }

                // Reached when the switch is off or the stored consent is current; in the dialog
                // branches the dialog buttons report instead.
                if (callback != null) {
                    callback.onResult(openSwitch, age, childAgeLimit, termsUrl, termsVersion, privacyUrl, privacyVersion, childPrivacyUrl, childPrivacyVersion);
                }
            }
        });
    }

    /**
     * 条款更新重新填充协议
     *
     * @param context             上下文
     * @param age                 年龄
     * @param childAgeLimit       未成年用户分层阈值
     * @param termsUrl            通用条款地址
     * @param termsVersion        通用条款版本
     * @param privacyUrl          隐私协议地址
     * @param privacyVersion      隐私协议版本
     * @param childPrivacyUrl     未成年隐私协议地址
     * @param childPrivacyVersion 未成年隐私协议版本
     * @param callback            回调
     */
    final void showPolicyChangeAgreement(final Context context, final int age, final int childAgeLimit, final String termsUrl, final String termsVersion, final String privacyUrl, final String privacyVersion, final String childPrivacyUrl, final String childPrivacyVersion, final Yodo1UserContentCallback callback) {
        // Package-private so ExitConfirmListener can reopen it. Confirm saves the versions and
        // reports openSwitch true with the given age, and refuse leads to the exit confirmation
        // without reporting.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(RR.layout(context, "drateno_games_dialog_agreement"), null);
        TextView prompt = view.findViewById(RR.id(context, "drateno_dialog_agree_prompt"));
        Button confirm = view.findViewById(RR.id(context, "drateno_dialog_agree_confrim"));
        Button refuse = view.findViewById(RR.id(context, "drateno_dialog_agree_refuse"));
        Dialog dialog = builder.create();
        // The dialog is shown before its window content is replaced. If showing throws, the method
        // returns before the buttons are wired, and callback is never invoked for this attempt.
        try {
            dialog.show();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setContentView(view);
                dialog.getWindow().setGravity(Gravity.CENTER);
            }
        } catch (Exception e) {
            YLog.e("[Yodo1UIHelper]", "showPolicyChangeAgreement: dialog show failed", e);
            return;
        }

        // 同意
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the versions are saved and callback runs, so a callback that
                // opens another dialog does not stack it on this one.
                dialog.dismiss();
                // 同意后存储条款版本号
                WebUrls.saveVersions(context, termsVersion, privacyVersion, childPrivacyVersion);
                if (callback != null) {
                    callback.onResult(true, age, childAgeLimit, termsUrl, termsVersion, privacyUrl, privacyVersion, childPrivacyUrl, childPrivacyVersion);
                }
            }
        });

        // 不同意
        refuse.setOnClickListener(new RefuseClickListener(this, dialog, context, age, childAgeLimit, termsUrl, termsVersion, privacyUrl, privacyVersion, childPrivacyUrl, childPrivacyVersion, callback));

        // The prompt gets the same clickable terms and privacy text as the age dialog.
        bindPolicyText(context, prompt);
    }

    /**
     * 选择年龄并同意协议
     *
     * @param context             上下文
     * @param childAgeLimit       未成年用户分层阈值
     * @param termsUrl            协议地址
     * @param termsVersion        条款版本
     * @param privacyUrl          隐私协议地址
     * @param privacyVersion      隐私协议版本
     * @param childPrivacyUrl     未成年隐私协议地址
     * @param childPrivacyVersion 未成年隐私协议版本
     * @param callback            回调
     */
    private void showAgeConsent(final Context context, final int childAgeLimit, final String termsUrl, final String termsVersion, final String privacyUrl, final String privacyVersion, final String childPrivacyUrl, final String childPrivacyVersion, final Yodo1UserContentCallback callback) {
        // Shown only when no age is stored. The chosen age is saved together with the versions,
        // and the result always reports openSwitch true.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(RR.layout(context, "drateno_games_dialog_usercontent"), null);
        TextView year = view.findViewById(RR.id(context, "drateno_dialog_uc_year"));
        TextView msg = view.findViewById(RR.id(context, "drateno_dialog_uc_msg"));
        Button sure = view.findViewById(RR.id(context, "drateno_dialog_uc_confrim"));
        Dialog dialog = builder.create();
        try {
            dialog.show();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setContentView(view);
                dialog.getWindow().setGravity(Gravity.CENTER);
            }
        } catch (Exception e) {
            YLog.e("[Yodo1UIHelper]", "dialogShowAgeConsent: dialog show failed", e);
            return;
        }
        // Unlike the agreement dialog, this is made non-cancelable only after a successful show.
        dialog.setCancelable(false);

        RangeSeekBar seekBar = view.findViewById(RR.id(context, "drateno_dialog_uc_seekbar"));
        sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // "0" is the initial text and means no age has been picked yet, so confirming
                // shows a toast and keeps the dialog open.
                if (year.getText().toString().equals("0")) {
                    YToastUtils.showToast(context, RR.stringTo(context, "drateno_string_uc_selectage"));
                } else {
                    dialog.dismiss();
                    // The age is parsed from the same text that is then stored, so the reported
                    // and saved ages always match.
                    int age = Integer.parseInt(year.getText().toString());
                    // 存储年龄
                    WebUrls.saveAge(context, year.getText().toString());
                    // 同意后存储条款版本号
                    WebUrls.saveVersions(context, termsVersion, privacyVersion, childPrivacyVersion);

                    if (callback != null) {
                        callback.onResult(true, age, childAgeLimit, termsUrl, termsVersion, privacyUrl, privacyVersion, childPrivacyUrl, childPrivacyVersion);
                    }
                }
            }
        });

        // Starts at "0", which the confirm handler treats as not yet chosen.
        year.setText("0");
        seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // Only the min value is shown, rounded to the nearest integer: 12.4 shows "12" and
                // 12.5 shows "13".
                year.setText(Math.round(min) + "");
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });
        bindPolicyText(context, msg);
    }


    /**
     * Makes the three link phrases in the consent message clickable. Each phrase is trimmed and
     * matched at its first occurrence, and each click reads its URL from WebUrls at click time
     * rather than when the text is bound.
     */
    private void bindPolicyText(final Context context, TextView messageText) {
        String message = RR.stringTo(context, "drateno_string_uc_msg");
        final String termsLink = RR.stringTo(context, "drateno_string_protocol_term").trim();
        final String childPrivacyLink = RR.stringTo(context, "drateno_string_protocol_childprivacy").trim();
        final String privacyLink = RR.stringTo(context, "drateno_string_protocol_privacy").trim();

        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        addClickableLink(builder, termsLink, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Yodo1GameUtils.openWebPage(WebUrls.getTermsUrl(context), "{}");
            }
        });
        addClickableLink(builder, childPrivacyLink, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Yodo1GameUtils.openWebPage(WebUrls.getChildPrivacyUrl(context), "{}");
            }
        });
        addClickableLink(builder, privacyLink, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Yodo1GameUtils.openWebPage(WebUrls.getPrivacyUrl(context), "{}");
            }
        });

        messageText.setText(builder);
        // LinkMovementMethod is what makes taps on the ClickableSpans fire.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        // The transparent highlight hides the selection background a tapped link would otherwise
        // show.
        messageText.setHighlightColor(Color.TRANSPARENT);
        // Returning true consumes long presses, so the text view's default long-press handling
        // never runs.
        messageText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Only the first occurrence is spanned, and a phrase not in the text adds nothing. For
     * example, "Read Terms and Privacy" with target "Privacy" gives start 15 and end 22. An empty
     * target matches at 0 and gives a zero-length span.
     */
    private static void addClickableLink(SpannableStringBuilder builder, String targetText, final View.OnClickListener listener) {
        String wholeText = builder.toString();
        int start = wholeText.indexOf(targetText);
        if (start < 0) {
            return;
        }

        int end = start + targetText.length();
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links are drawn red and underlined. setFlags replaces the paint's existing
                // flags, which is why anti-aliasing is set again afterwards.
                ds.setColor(Color.RED);
                ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                ds.setAntiAlias(true);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
