/*
 * Runs the account-and-password login screen. It inflates the layout, builds the consent text with
 * its links, restores the last username and the in-memory password, and sends the credentials
 * through UserCenterApi. initViews must run before login, because login reads the three view
 * fields that initViews assigns. A response with error_code 0 ends the host activity with result 1
 * and the full JSON, while back ends it with result 2 and an empty string. The saved username, the
 * privacy flag and the static password are written only in the success callback and are read the
 * next time the view is built.
 */
package com.drateno.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import android.widget.TextView;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.kit.YToastUtils;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.ops.usercenter.UserCenterApi;
import com.drateno.android.sdk.utils.WebUrls;
import com.drateno.android.sdk.view.UIUtils;

import org.json.JSONObject;

public class LoginFragment extends AccountBaseFragment {
	private final String logTag = "[Yodo1LoginFragment]";

	private EditText usernameField; //输入账号名
	private EditText passwordField; //输入密码
	/**
	 * Must be checked before login sends any request; its initial state comes from the saved
	 * privacy flag.
	 */
	private CheckBox privacyCheck;
	// 最近输入的密码，只留在内存中（不写入偏好设置），登录页再次打开时填入
	static String rememberedPassword;

	@Override
	public void handleBack(Activity fromActivity) {
		// Result code 2 with an empty payload, distinct from the code 1 that login passes on
		// success.
		activity.finishWithResult(2, "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root layout params from the XML are not resolved
		// against container.
		View v = inflater.inflate(RR.layout(activity,"drateno_games_layout_login"), null);
		initViews(v);
		return v;
	}

	private void login() {
		YLog.i(logTag, "login begin ...");
		// A missing field or missing text becomes null, which TextUtils.isEmpty treats like "", so
		// both cases show the not-null toast.
		String userName = (usernameField != null && usernameField.getText() != null) ? usernameField.getText().toString() : null;
		if (TextUtils.isEmpty(userName)) {
			YToastUtils.showToast(activity, RR.stringTo(activity,"drateno_string_account_msg_notnull"));
			return;
		}
		// A username that is not a phone number is only logged and still goes into the request.
		if (!YAppUtils.isMobile(userName)) {
			YLog.d(logTag,"使用非手机号登录,userName:" + userName);
		}

		String password = (passwordField != null && passwordField.getText() != null) ? passwordField.getText().toString() : null;
        // An empty password reuses the same message as an empty username.
        if (TextUtils.isEmpty(password)) {
            YToastUtils.showToast(activity, RR.stringTo(activity,"drateno_string_account_msg_notnull"));
            return;
        }

        // Checked after both fields, so an empty field is reported before missing consent.
        if (!privacyCheck.isChecked()) {
            YToastUtils.showToast(activity, RR.stringTo(activity,"drateno_string_account_msg_privacy"));
            return;
        }

        // The loading indicator is hidden in both callbacks, but only while activity is still
        // non-null.
        UIUtils.showLoading(activity);
        UserCenterApi.getInstance().login(userName, password, Yodo1Builder.getInstance().getGameAppkey(), Yodo1Builder.getInstance().getRegionCode(), Yodo1Builder.getInstance().getChannelCode(), new HttpYodo1Listener() {
            @Override
            public void onSuccess(int statusCode, String msg, JSONObject result) {
                // The callback can arrive after the fragment has lost its activity; returning here
                // keeps hideLoading and the toasts off a null activity.
                if (activity==null) {
                    return;
                }
                UIUtils.hideLoading(activity);
                YLog.i(logTag, "login onSuccess, code:" + statusCode + " msg:" + msg);
                // 记录登录类型
				YDeviceUtils.saveInfoCollectCount(getActivity(), "phone");
                // The username goes to shared preferences, but the password goes only to the
                // static field, so it lasts for the process and is gone after a restart.
                if (usernameField != null && passwordField != null) {
					YSharedPreferences.put(activity,"drateno_account_username",usernameField.getText().toString());
					rememberedPassword = passwordField.getText().toString();
				}

                //记录隐私
                YSharedPreferences.put(activity, "drateno_account_privacy", true);

                YToastUtils.showToast(activity, RR.stringTo(activity,"drateno_string_account_msg_login_suc"));
                try {
					// The success toast has already shown, so when error_code is not 0 the screen
					// just stays open. When it is 0, "data" must hold a JSON string; if parsing
					// throws, the exception is logged and the activity is not finished.
					if (result.optInt("error_code") == 0) {
						String data = result.optString("data");
						JSONObject jo = new JSONObject(data);
						YLog.i(logTag,"login是否完成实名制: "+jo.optString("isRealName")+
								" login  是否完成联网实名制: "+jo.optString("isOLRealName"));
						// Passes back the whole response, not only the parsed data object.
						activity.finishWithResult(1, result.toString());
					}
				} catch (Exception e) {
					YLog.i(logTag, e);
				}
            }

            @Override
            public void onFailure(int code, String error) {
                if (activity==null) {
                    return;
                }
                UIUtils.hideLoading(activity);
                YLog.i(logTag, "login onFailure, code:" + code + " msg:" + error);
				try {
					// Code 1011 selects the account-specific failure message; every other code
					// gets the generic one.
					if (code == 1011) {
						YToastUtils.showToast(activity, RR.stringTo(activity,"drateno_string_account_msg_login_failed_account"));
					}else {
						YToastUtils.showToast(activity, RR.stringTo(activity,"drateno_string_account_msg_login_failed"));
					}
				} catch (Exception e) {
					// If building the specific message throws, the generic failure toast is still
					// shown.
					YLog.i(logTag, "login onFailure", e);
					YToastUtils.showToast(activity, RR.stringTo(activity,"drateno_string_account_msg_login_failed"));
				}
            }
        });
	}

	private void initViews(View v) {
		usernameField=v.findViewById(RR.id(activity, "drateno_login_et_username"));
		passwordField=v.findViewById(RR.id(activity, "drateno_login_et_password"));
		privacyCheck=v.findViewById(RR.id(activity, "drateno_login_privacy_check"));
		Button loginBtn=v.findViewById(RR.id(activity, "drateno_account_login_btn"));
		Button getBackBtn=v.findViewById(RR.id(activity, "drateno_account_getback_btn"));
        TextView privacyText=v.findViewById(RR.id(activity, "drateno_login_privacy"));
        // The span ends at length()-1. For "《隐私政策》、" (7 chars) it covers indexes 0–5, so the
        // trailing separator stays plain text; the next link leaves its trailing "和" out the same
        // way.
        SpannableString privacyPolicyLink = new SpannableString(Html.fromHtml("《隐私政策》、"));
        privacyPolicyLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Yodo1GameUtils.openWebPage(WebUrls.getPrivacyPolicyUrl(activity),"{}");
            }
        }, 0, privacyPolicyLink.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString childPrivacyLink = new SpannableString(Html.fromHtml("《儿童隐私保护指引》和"));
        childPrivacyLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Yodo1GameUtils.openWebPage(WebUrls.getChildrenPrivacyUrl(activity),"{}");
            }
        }, 0, childPrivacyLink.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The last link has no trailing separator, so its span covers the full length.
        SpannableString userAgreementLink = new SpannableString(Html.fromHtml("《用户协议》"));
        userAgreementLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Yodo1GameUtils.openWebPage(WebUrls.getUserAgreementUrl(activity),"{}");
            }
        }, 0, userAgreementLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("我已详细阅读并同意").append(privacyPolicyLink).append(childPrivacyLink).append(userAgreementLink);
        privacyText.setText(builder);
        // The ClickableSpans only receive taps once LinkMovementMethod is set.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setFocusable(true);
        // On TV devices, a click on the whole text view opens the privacy policy page.
        if (activity != null && YDeviceUtils.isTvDevice(activity)) {
            privacyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Yodo1GameUtils.openWebPage(WebUrls.getPrivacyPolicyUrl(activity),"{}");
                }
            });
        }

		usernameField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the username clears the password, including the setText calls made
				// by the restore step below.
				if (passwordField != null) {
					passwordField.setText("");
				}
			}
		});
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		getBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.switchTab(2);
			}
		});

		// The restore step reads the username from preferences, the password from the static field
		// and the consent flag from preferences.
		String username = YSharedPreferences.getString(activity, "drateno_account_username");
		String password = rememberedPassword;
		boolean privacy = YSharedPreferences.getBoolean(activity, "drateno_account_privacy");

		if (!TextUtils.isEmpty(username)) {
			usernameField.setText(username);
		}
		// Must run after the username is set. Setting usernameField fires the watcher and clears
		// the password, so swapping these two steps would wipe the restored password.
		if (!TextUtils.isEmpty(password)) {
			passwordField.setText(password);
		}

		privacyCheck.setChecked(privacy);

        if (activity != null && YDeviceUtils.isTvDevice(activity)) {
            // On TV, focus starts on the login button instead of a text field.
            loginBtn.requestFocus();
            privacyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                    // The drawable refresh is posted, so it runs on a later pass of the view's
                    // message queue rather than inside the check-change callback.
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
}
