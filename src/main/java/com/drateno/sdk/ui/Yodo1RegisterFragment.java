/*
 * Runs the phone-number registration screen of the account UI. It builds the form and checks input
 * as the user types. The send-code button starts a 60-second countdown and asks the server for a
 * verification code. The register button sends phone number, password and code to the server. A
 * Timer thread ticks once a second and posts message 1 to a main-looper Handler, and only that
 * Handler changes the send-code button. Both buttons check the phone number and the privacy
 * checkbox before calling UserCenterApi. onCreateView must run first, since it binds the views and
 * creates the Handler, and onDestroy stops the timer and drops the Handler.
 */
package com.drateno.sdk.ui;

import protection.strings.StringDecoder;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1OpsCallback;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.kit.YToastUtils;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.ops.usercenter.UserCenterApi;
import com.drateno.android.sdk.utils.WebUrls;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every resource lookup, toast and navigation step goes through the inherited activity field,
 * which handleBack shows being filled by setAccountActivity on a new fragment.
 */
public class Yodo1RegisterFragment extends AccountBaseFragment {

    private final String logTag       = "[Yodo1LoginFragment]";

    private Button registerButton;
    private Button sendCodeButton;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private TextView errorText;
    private ImageView usernameIcon;// 用户名（失败、正确）的图标
    private ImageView passwordIcon;// 密码（失败、正确）的图标
    private CheckBox privacyCheck;
    /**
     * True from the moment a register request is sent until its callback runs; register() returns
     * at once while it is set, so repeated taps send only one request.
     */
    private boolean    registering  = false;
    /**
     * A new Timer is created on each accepted send-code click; the handler cancels it when the
     * countdown reaches zero, and onDestroy also cancels it.
     */
    private Timer      timer;
    /**
     * Bound to the main looper so the timer's background thread changes the button only through
     * messages; onDestroy sets it to null, which is why the TimerTask reads it into a local first.
     */
    private Handler    handler;
    /**
     * Seconds left before another code can be requested; set to 60 per send and decremented once
     * per tick by the handler.
     */
    private int        countdownSeconds;

    @Override
    public void handleBack(Activity activity) {
        AccountBaseFragment fragment = new LoginFragment();
        fragment.setAccountActivity(this.activity);
        this.activity.showFragment(fragment, true);
        this.activity.switchTab(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(
                RR.layout(this.activity, "drateno_games_layout_regist"),
                null);

        bindViews(v);
        // Read once per view creation and appended after the seconds in every countdown label.
        String codeSuffix = RR.stringTo(this.activity, "drateno_string_account_sendcode_s");
        // 初始化计时器
        handler = new Handler(this.activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each tick shows the current value and then decrements it: from 60, ticks show 60
                // down to 1, and the 61st tick, about 60 seconds after the click, restores the
                // plain label, re-enables the button and cancels the timer.
                if (msg.what == 1) {
                    if (countdownSeconds > 0) {
                        sendCodeButton.setText(RR.stringTo(activity, "drateno_string_account_sendcode_again_txt") + "("
                                + countdownSeconds-- + codeSuffix + ")");
                    } else {
                        sendCodeButton.setText(RR.stringTo(activity, "drateno_string_account_sendcode_again_txt"));
                        sendCodeButton.setEnabled(true);
                        timer.cancel();
                    }
                }
            }
        };
        return v;
    }

    /**
     * Get SMS verification code
     */
    private void sendVerificationCode() {
        // 获取用户名
        String username = null;// 用户名
        // A missing field or text leaves username null and it is passed to isMobile as is; a
        // failed check writes the phone-number message to errorText rather than a toast.
        if (null != usernameEdit && null != usernameEdit.getText()) {
            username = usernameEdit.getText().toString();
        }

        if (!YAppUtils.isMobile(username)) {
            errorText.setText(RR.stringTo(this.activity, "drateno_string_account_msg_phonenumber"));
            return;

        } else if (!privacyCheck.isChecked()) {
            YToastUtils.showToast(this.activity, RR.stringTo(this.activity, "drateno_string_account_msg_privacy"));

            return;
        }

        // 倒计时
        sendCodeButton.setEnabled(false);
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The local copy keeps the check and the send on the same object even if onDestroy
                // nulls the field on the main thread in between.
                Handler currentHandler = handler;
                if (currentHandler != null) {
                    currentHandler.sendMessage(Message.obtain(currentHandler, 1));
                }
            }
        };
        countdownSeconds = 60;// 每次输入六十秒
        // A delay of 0 makes the first tick immediate, so the label switches to 60 right after the
        // click.
        timer.schedule(task, 0, 1000);// 每秒发送一次消息到handler,启动定时器
        // Besides the builder's app key, region and channel, the request always passes the fixed
        // values "1" and "+86".
        UserCenterApi.getInstance().requestVerificationCode(username, Yodo1Builder.getInstance().getGameAppkey(),
                Yodo1Builder.getInstance().getRegionCode(),
                Yodo1Builder.getInstance().getChannelCode(),
                "1", "+86", new Yodo1OpsCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, String msg) {
                        YLog.i(logTag, "userCenterGetVerificationCode, resultCode = "
                                + resultCode + ", msg = " + msg);
                        // Only a successful result, while the fragment is still attached, records
                        // a "phone" entry through saveInfoCollectCount; failures are only logged.
                        if (resultCode != ResultCode.Success) {
                            return;
                        }
                        if (getActivity() != null) {
                            YDeviceUtils.saveInfoCollectCount(getActivity(), "phone");
                        }
                    }
                });
    }

    /**
     * Finds each view by resource name, builds the clickable consent text and installs every
     * listener; the other methods use the fields it sets.
     */
    private void bindViews(View v) {
        usernameEdit = v
                .findViewById(RR.id(this.activity, "drateno_regist_et_username"));
        passwordEdit = v
                .findViewById(RR.id(this.activity, "drateno_regist_et_password"));
        codeEdit = v
                .findViewById(RR.id(this.activity, "drateno_account_regist_et_code"));
        sendCodeButton = v
                .findViewById(RR.id(this.activity, "drateno_account_regist_btn_sendcode"));
        registerButton = v
                .findViewById(RR.id(this.activity, "drateno_account_regist_btn_reg"));
        usernameIcon = v.findViewById(RR.id(this.activity, "drateno_regist_check_username_icon"));
        passwordIcon = v.findViewById(RR.id(this.activity, "drateno_regist_check_password_icon"));
        errorText = v.findViewById(RR.id(this.activity, "drateno_regist_error_txt"));
        privacyCheck = v.findViewById(RR.id(this.activity, "drateno_login_privacy_check"));

        TextView textView = v.findViewById(RR.id(this.activity, "drateno_login_privacy"));
        // This span and the next stop one character short, so the trailing 、 or 和 is plain text;
        // the last link has no separator and is clickable over its whole length.
        SpannableString privacyPolicyLink = new SpannableString(Html.fromHtml("《隐私政策》、"));
        privacyPolicyLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Yodo1GameUtils.openWebPage(WebUrls.getPrivacyPolicyUrl(activity), "{}");
            }
        }, 0, privacyPolicyLink.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString childPrivacyLink = new SpannableString(Html.fromHtml("《儿童隐私保护指引》和"));
        childPrivacyLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Yodo1GameUtils.openWebPage(WebUrls.getChildrenPrivacyUrl(activity), "{}");
            }
        }, 0, childPrivacyLink.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString userAgreementLink = new SpannableString(Html.fromHtml("《用户协议》"));
        userAgreementLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Yodo1GameUtils.openWebPage(WebUrls.getUserAgreementUrl(activity), "{}");
            }
        }, 0, userAgreementLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The sentence is a fixed prefix followed by the three links in order; LinkMovementMethod
        // is what lets the ClickableSpans react to taps.
        ssb.append("我已详细阅读并同意").append(privacyPolicyLink).append(childPrivacyLink).append(userAgreementLink);
        textView.setText(ssb);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setFocusable(true);

        // 点击事件
        if (this.activity != null && YDeviceUtils.isTvDevice(this.activity)) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Yodo1GameUtils.openWebPage(WebUrls.getPrivacyPolicyUrl(activity), "{}");
                }
            });
        }
        sendCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendVerificationCode();
            }
        });
        /**
         * 注册按钮的点击事件
         */
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                register();
            }
        });

        // 添加用户名，密码输入框的监听事件
        usernameEdit.addTextChangedListener(new TextWatcher() {
            // 为了在afterTextChanged方法中，显示上一次的size
            private CharSequence lastText = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // Keeps the CharSequence that afterTextChanged checks.
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                usernameIcon.setVisibility(View.VISIBLE);
                // 当用户名是电话号码形式时，input的为11位
                if (lastText.length() < 11 || !YAppUtils.isMobile(lastText.toString())) {
                    // 输入框的长度不为11，或者用户名不是手机号格式时
                    usernameIcon.setBackgroundResource(RR.drawable(activity, "drateno_account_check_error"));
                    errorText.setText(RR.stringTo(activity, "drateno_string_account_msg_phonenumber"));
                } else {
                    usernameIcon.setBackgroundResource(RR.drawable(activity, "drateno_account_check_succ"));
                    errorText.setText("");
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            // 为了在afterTextChanged方法中，显示上一次的size
            private CharSequence lastText = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordIcon.setVisibility(View.VISIBLE);
                // Lengths 6 through 18 pass, the same range register() enforces; for example 5 or
                // 19 characters show the error drawable and the password message.
                if (lastText.length() < 6 || lastText.length() > 18) {
                    passwordIcon.setBackgroundResource(RR.drawable(activity, "drateno_account_check_error"));
                    errorText.setText(RR.stringTo(activity, "drateno_string_account_msg_password"));
                } else {
                    passwordIcon.setBackgroundResource(RR.drawable(activity, "drateno_account_check_succ"));
                    errorText.setText("");
                }
            }
        });

        // On TV devices focus starts on the register button, and each checkbox change posts
        // refreshDrawableState to run after the change is handled.
        if (this.activity != null && YDeviceUtils.isTvDevice(this.activity)) {
            registerButton.requestFocus();
            privacyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    buttonView.post(new Runnable() {
                        @Override
                        public void run() {
                            buttonView.refreshDrawableState();
                        }
                    });
                }
            });
        }
    }

    /**
     * Validates in the order phone number, code, password length and consent, and stops at the
     * first failure. It then sends the registration request and keeps the button disabled until
     * the callback.
     */
    private void register() {
        if (registering) {
            return;
        }

        // 获取用户名和密码
        String username = null;// 用户名
        if (null != usernameEdit && null != usernameEdit.getText()) {
            username = usernameEdit.getText().toString();
        }
        String password = null;// 密码
        if (null != passwordEdit && null != passwordEdit.getText()) {
            password = passwordEdit.getText().toString();
        }
        String verificationCode = null;// 验证码
        if (null != codeEdit && null != codeEdit.getText()) {
            verificationCode = codeEdit.getText().toString();
        }

        // 对用户名密码格式进行验证
        if (!YAppUtils.isMobile(username)) {// 手机号验证
            errorText.setText(RR.stringTo(this.activity, "drateno_string_account_msg_phonenumber"));
            return;
        } else if (TextUtils.isEmpty(verificationCode)) {// 验证码验证
            errorText.setText(RR.stringTo(this.activity, "drateno_string_account_msg_code"));
            return;
        } else if (password == null || password.length() < 6
                || password.length() > 18) {// 密码的验证
            errorText.setText(RR.stringTo(this.activity, "drateno_string_account_msg_password"));
            return;
        } else if (!privacyCheck.isChecked()) {
            YToastUtils.showToast(this.activity, RR.stringTo(this.activity, "drateno_string_account_msg_privacy"));
            return;
        }

        // Set before the request leaves, so taps during the network call return at the guard.
        registering = true;
        if (registerButton != null) {
            registerButton.setEnabled(false);
            registerButton.setText(RR.stringTo(this.activity,
                    "drateno_string_account_regist_loading_txt"));
        }
        // The callback reads the view fields and the activity again, so it relies on the null
        // checks inside it.
        UserCenterApi.getInstance().register(username, password,
                verificationCode, Yodo1Builder.getInstance().getGameAppkey(),
                Yodo1Builder.getInstance().getRegionCode(),
                Yodo1Builder.getInstance().getChannelCode(),
                new Yodo1OpsCallback() {

                    @Override
                    public void onResult(ResultCode resultCode, String msg) {
                        // Resource key for any failure code not listed in the switch below and for
                        // responses that cannot be parsed.
                        String defaultErrorKey = StringDecoder.decode(1283);
                        YLog.i(logTag, "register, resultCode = " + resultCode
                                + ", msg = "
                                + msg);
                        // Cleared before the activity check, so a later attempt is not blocked
                        // even when no activity is left.
                        registering = false;
                        if (activity == null) {
                            return;
                        }
                        if (registerButton != null) {
                            registerButton.setEnabled(true);
                            registerButton.setText(RR.stringTo(activity,
                                    "drateno_string_account_regist_txt"));
                        }
                        if (resultCode == ResultCode.Success) {
                            // On success the username is stored in shared preferences and the
                            // password is handed to LoginFragment through its static field, and
                            // the consent box is ticked.
                            YDeviceUtils.saveInfoCollectCount(getActivity(), "phone");

                            if (usernameEdit != null
                                    && passwordEdit != null) {
                                YSharedPreferences.put(activity,
                                        "drateno_account_username",
                                        usernameEdit
                                                .getText().toString());
                                LoginFragment.rememberedPassword = passwordEdit
                                        .getText().toString();
                            }
                            if (privacyCheck != null) {
                                privacyCheck.setChecked(true);
                            }
                            YToastUtils.showToast(activity, RR
                                    .stringTo(activity, "drateno_string_account_msg_reg_suc"));
                            try {
                                JSONObject jo = new JSONObject(msg);
                                // optInt gives 0 when error_code is absent, so a JSON body without
                                // it also counts as success; then tab 0 is shown and the account
                                // helper gets 1 with the raw message. A body that is not JSON
                                // shows a parse-error toast after the success toast.
                                if (jo.optInt("error_code") == 0) {
                                    activity
                                            .switchTab(0);
                                    Yodo1AccountHelper.getInstance().onAccountResult(1, msg);
                                }
                            } catch (JSONException e) {
                                YToastUtils.showToast(activity, "数据解析异常，请重试");
                                YLog.i(logTag, e);
                            }
                        } else {
                            try {
                                // error_code is read as a string and parsed; a missing key gives
                                // an empty string, parseInt throws, and the catch shows the
                                // default message.
                                int errorCode = Integer.parseInt(new JSONObject(
                                        msg).optString("error_code"));
                                String err = null;
                                // 1021 maps to the repeat-registration message and 1026 to the
                                // code message; every other code uses the default key.
                                switch (errorCode) {
                                    case 1021:
                                        err = RR.stringTo(activity, "drateno_string_account_msg_reg_failed_repeat");
                                        break;

                                    case 1026:
                                        err = RR.stringTo(activity, "drateno_string_account_msg_code");
                                        break;

                                    default:
                                        err = RR.stringTo(activity, defaultErrorKey);
                                        break;
                                }
                                YToastUtils.showToast(activity, err);
                            } catch (Exception e) {
                                YLog.i(logTag, e);
                                YToastUtils.showToast(activity, RR
                                        .stringTo(activity, defaultErrorKey));
                            }
                        }
                    }
                });
    }

    /**
     * Cancels any running countdown and removes queued tick messages; nulling the handler makes a
     * task that is already running skip its send.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
