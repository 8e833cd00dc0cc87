/*
 * Lets a user reset an account password by phone number, using a verification code. bindViews
 * wires the phone and password fields to live validation and the two buttons to
 * sendVerificationCode and submitNewPassword. Sending a code starts a one-second Timer whose ticks
 * go through the main-thread handler built in onCreateView, which counts the resend button down
 * from the shared countdown field. A successful password update stores the username and password
 * for the login screen and switches the host activity back to the login tab. onDestroy stops the
 * timer and clears the handler so late ticks find nothing to update.
 */
package com.drateno.sdk.ui;

import a1.b2.c3;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1OpsCallback;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.kit.YToastUtils;
import com.drateno.android.sdk.ops.usercenter.UserCenterApi;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GetBackFragment extends AccountBaseFragment {
	
	private EditText phoneEditText ;
	private EditText passwordEditText;
	private EditText codeEditText;
	private TextView errorText;
	private Button sendCodeButton;
	private ImageView usernameIcon;
	private ImageView passwordIcon;

	private int countdown;
	private Timer timer;
	private Handler handler;

	/**
	 * An invalid number only shows a toast and empties the field. A valid one disables the button,
	 * starts the countdown and requests the code. The timer starts before the request, so the
	 * countdown runs whether or not the request succeeds.
	 */
	private void sendVerificationCode() {
		String phoneNum = null;
		if(phoneEditText != null && phoneEditText.getText() != null) {
			phoneNum = phoneEditText.getText().toString();
		}
		if(!YAppUtils.isMobile(phoneNum)) {
			YToastUtils.showToast(accountActivity, RR.stringTo(accountActivity, "drateno_string_account_msg_phonenumber"));
			phoneEditText.setText("");
		} else {
			sendCodeButton.setEnabled(false);
			timer = new Timer();
			// The handler shows this value and then decrements it on each tick. Ticks at 0 s
			// through 59 s show 60 down to 1, and the tick at 60 s sees 0 and re-enables the
			// button.
			countdown = 60;
			timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The handler is read into a local because onDestroy can set the field
							// to null from the main thread while this runs on the timer thread.
							Handler currentHandler = handler;
							if(currentHandler != null) {
								currentHandler.sendMessage(Message.obtain(currentHandler, 1));
							}
						}
					}, 0, 1000);
			UserCenterApi.getInstance().requestVerificationCode(phoneNum, 
					Yodo1Builder.getInstance().getGameAppkey(), 
					Yodo1Builder.getInstance().getRegionCode(),
					YSdkUtils.getChannelCode(accountActivity),
					"2", "+86", new Yodo1OpsCallback() {
						
						@Override
						public void onResult(final ResultCode resultCode, final String msg) {
							YLog.i("drateno getback, verificationCode, msg = " + msg);
							// The info-collect count is saved only on success, and only while the
							// fragment is still attached to an activity.
							if(resultCode == ResultCode.Success && getActivity() != null) {
								YDeviceUtils.saveInfoCollectCount(getActivity(), "phone");
							}
						}
					});
		}
	}
	
	private void bindViews(View view) {
		phoneEditText = view.findViewById(RR.id(accountActivity, "drateno_getback_et_username"));
		passwordEditText = view.findViewById(RR.id(accountActivity, "drateno_getback_et_password"));
		codeEditText = view.findViewById(RR.id(accountActivity, "drateno_account_getback_et_code"));
		sendCodeButton = view.findViewById(RR.id(accountActivity, "drateno_account_getback_btn_sendcode"));
		Button modifyButton = view.findViewById(RR.id(accountActivity, "drateno_account_getback_btn_modify"));
		usernameIcon = view.findViewById(RR.id(accountActivity, "drateno_getback_check_username_icon"));
		passwordIcon = view.findViewById(RR.id(accountActivity, "drateno_getback_check_password_icon"));
		errorText = view.findViewById(RR.id(accountActivity, "drateno_getback_error_txt"));
		
		sendCodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendVerificationCode();
			}
		});
		
		modifyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitNewPassword();
			}
		});
		
		// The phone icon turns to the error image when the text is shorter than 11 characters or
		// fails isMobile. The shared errorText is then overwritten by whichever field changed
		// last.
		phoneEditText.addTextChangedListener(new TextWatcher() {
			private CharSequence text = "";
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				text = s;
			}
			
			public void afterTextChanged(Editable s) {
				usernameIcon.setVisibility(View.VISIBLE);
				if (text.length() < 11 || !YAppUtils.isMobile(text.toString())) {
					usernameIcon.setBackgroundResource(RR.drawable(accountActivity, "drateno_account_check_error"));
					errorText.setText(RR.stringTo(accountActivity, "drateno_string_account_msg_phonenumber"));
				}
				else {
					usernameIcon.setBackgroundResource(RR.drawable(accountActivity, "drateno_account_check_succ"));
					errorText.setText("");
				}
			}
		});
		
		passwordEditText.addTextChangedListener(new TextWatcher() {
			private CharSequence text = "";
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				text = s;
			}
			
			public void afterTextChanged(Editable s) {
				passwordIcon.setVisibility(View.VISIBLE);
				// The password length must be 6 to 18 inclusive: a length of 5 or 19 shows the
				// error, and 6 or 18 passes. submitNewPassword applies the same bounds.
				if(text.length()<6 || text.length() > 18) {
					passwordIcon.setBackgroundResource(RR.drawable(accountActivity, "drateno_account_check_error"));
					errorText.setText(RR.stringTo(accountActivity, "drateno_string_account_msg_password"));
				}else {
					passwordIcon.setBackgroundResource(RR.drawable(accountActivity, "drateno_account_check_succ"));
					errorText.setText("");
				}
			}
		});
		if (accountActivity != null && YDeviceUtils.isTvDevice(accountActivity)) {
			modifyButton.requestFocus();
		}
	}
	
	private void showToast(String message) {
		YToastUtils.showToast(accountActivity, message);
	}
	
	private void submitNewPassword() {
		String phoneNum = null;
		if(phoneEditText != null && phoneEditText.getText() != null) {
			phoneNum = phoneEditText.getText().toString();
		}
		String password = null;
		if(passwordEditText != null && passwordEditText.getText() != null) {
			password = passwordEditText.getText().toString();
		}
		String code = null;
		if(codeEditText != null && codeEditText.getText() != null) {
			code = codeEditText.getText().toString();
		}
		
		// The checks run in a fixed order (phone, then code, then password), and only the first
		// failure is shown in errorText. The request is sent only when all three pass.
		if(!YAppUtils.isMobile(phoneNum)) {
			errorText.setText(RR.stringTo(accountActivity, "drateno_string_account_msg_phonenumber"));
		} else if(TextUtils.isEmpty(code)){
			errorText.setText(RR.stringTo(accountActivity, "drateno_string_account_msg_code"));
		} else if(password == null || password.length() < 6 || password.length() > 18) {
			errorText.setText(RR.stringTo(accountActivity, "drateno_string_account_msg_password"));
		} else {
			UserCenterApi.getInstance().updatePassword(phoneNum, password, code,
					Yodo1Builder.getInstance().getGameAppkey(),
					Yodo1Builder.getInstance().getRegionCode(),
					Yodo1Builder.getInstance().getChannelCode(), 
					new Yodo1OpsCallback() {
						
						@Override
						public void onResult(final ResultCode resultCode, final String msg) {
							YLog.i("drateno, getBack, updatePwd, resultCode = " + resultCode + ", msg = " + msg);
							// The callback may arrive after the host activity is gone, so it does
							// nothing if there is no activity.
							if(accountActivity == null) {
								return;
							}
							if(resultCode == ResultCode.Success) {
								YDeviceUtils.saveInfoCollectCount(getActivity(), "phone");
								if(phoneEditText != null && passwordEditText != null) {
									// The phone number is stored as the remembered username, and
									// the password goes into LoginFragment's static field, so the
									// login tab opened next can use them.
									YSharedPreferences.put(accountActivity, "drateno_account_username", phoneEditText.getText().toString());
									LoginFragment.rememberedPassword = passwordEditText.getText().toString();
								}
								showToast(RR.stringTo(accountActivity, "drateno_string_account_msg_modify_suc"));
								accountActivity.switchTab(0);
							} else {
								// A failure message is parsed as JSON. A missing or non-numeric
								// error_code makes parseInt throw, and non-JSON text makes the
								// JSONObject constructor throw. Both cases land in the catch and
								// show the generic failure toast.
								try {
									JSONObject json = new JSONObject(msg);
									int errorCode = Integer.parseInt(json.optString("error_code"));
									// Only error_code 1026 maps to the verification-code message.
									// Every other code gets the generic failure toast.
									if(errorCode == 1026) {
										showToast(RR.stringTo(accountActivity, "drateno_string_account_msg_code"));
									} else {
										showToast(RR.stringTo(accountActivity, "drateno_string_account_msg_modify_failed"));
									}
								}catch(Exception e) {
									YLog.e(c3.d4(35), e);
									showToast(RR.stringTo(accountActivity, "drateno_string_account_msg_modify_failed"));
								}
							}
						}
					});
		}
	}
	
	@Override
	public void handleBack(Activity activity) {
		// Back from this screen always returns to the login tab, never to the previous fragment.
		if(accountActivity != null) {
			accountActivity.switchTab(0);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(RR.layout(accountActivity, "drateno_games_layout_getback"), null);
		bindViews(view);
				
		final String message = RR.stringTo(accountActivity, "drateno_string_account_sendcode_s");
		// Receives the timer's once-a-second ticks and updates the resend countdown on the button
		handler = new Handler(getActivity().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
            	if (msg.what == 1) {
            		if (countdown <= 0) {
            			sendCodeButton.setText(RR.stringTo(accountActivity, "drateno_string_account_sendcode_again_txt"));
            			sendCodeButton.setEnabled(true);
            			timer.cancel();
            		} else {
                		// The button text is built from the resend label, the current count and
                		// the suffix string, for example the label followed by "(42" plus the
                		// suffix. The post-decrement means the next tick shows 41.
                		String txt = RR.stringTo(accountActivity, "drateno_string_account_sendcode_again_txt") + "(" + countdown-- + message + ")";
                		sendCodeButton.setText(txt);
            		}
            	}
            }
		};
		
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer and removing pending messages stops ticks from reaching a destroyed
		// view.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
}
