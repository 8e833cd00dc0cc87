/*
 * Hosts the account screens (login, register and password recovery) as fragments swapped into one
 * container. switchTab builds a fresh fragment for each request, restyles the tab bar and replaces
 * the container through showFragment. That call does not use the back stack, so back presses are
 * routed to the current fragment's handleBack instead. Closing with the cancel button ends the
 * activity with result code 2 and an empty "msg" extra.
 */
package com.drateno.sdk.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YPropertiesUtils;

public class Yodo1AccountActivity extends Activity {

	
	private LinearLayout tab1Layout;
	private RelativeLayout tab2Layout;
	private RelativeLayout tab3Layout;
	private RelativeLayout tab4Layout;
	
	private FragmentManager fragmentManager;

	private Button loginButton;
	private Button registButton;
	private AccountBaseFragment currentFragment;
	
	private void initViews() {
		tab1Layout = findViewById(RR.id(this, "drateno_tab_1"));
		tab2Layout = findViewById(RR.id(this, "drateno_tab_2"));
		tab3Layout = findViewById(RR.id(this, "drateno_tab_3"));
		tab4Layout = findViewById(RR.id(this, "drateno_tab_4"));

		ImageButton cancelBtn = findViewById(RR.id(this, "drateno_account_btn_back"));
		loginButton = findViewById(RR.id(this, "drateno_account_bar_login"));
		registButton = findViewById(RR.id(this, "drateno_account_bar_regist"));
		ImageButton modifyBackBtn = findViewById(RR.id(this, "drateno_account_btn_modify_back"));
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchTab(0);
			}
		});
		
		registButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchTab(1);
			}
		});
		
		
		modifyBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchTab(0);
			}
		});


		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult(2, "");
			}
		});
		if (YDeviceUtils.isTvDevice(this)) {
			addFocusHighlight(cancelBtn);
			addFocusHighlight(loginButton);
			addFocusHighlight(registButton);
			addFocusHighlight(modifyBackBtn);
		}
	}
	/**
	 * mutate gives this view its own drawable state, so the tint does not spread to other views
	 * that share the same background resource. SRC_ATOP paints the translucent white only over the
	 * background's own pixels.
	 */
	private void addFocusHighlight(final View v) {
		v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Drawable bg = v.getBackground();
				if (bg != null) {
					bg.mutate();
					if (hasFocus) {
						bg.setColorFilter(0x44FFFFFF, PorterDuff.Mode.SRC_ATOP);
					} else {
						bg.clearColorFilter();
					}
					v.invalidate();
				}
			}
		});
	}
	
	
	
	// 0: login, 1: register, 2: get back password
	public void switchTab(int idx) {
		// Any index other than 1 or 2, including 0 and out-of-range values, falls through to the
		// login branch.
		AccountBaseFragment fragment = null;
		if(idx == 1) {
			tab1Layout.setVisibility(View.VISIBLE);
			tab2Layout.setVisibility(View.GONE);
			tab3Layout.setVisibility(View.GONE);
			tab4Layout.setVisibility(View.GONE);
			
			loginButton.setBackgroundResource(RR.drawable(this, "drateno_account_bar_login"));
			loginButton.setTextColor(RR.colorTo(this, "drateno_gary"));
			
			registButton.setBackgroundResource(RR.drawable(this, "drateno_account_bar_regist_enable"));
			registButton.setTextColor(Color.WHITE);
			
			fragment = new Yodo1RegisterFragment();
		} else if(idx == 2) {
			tab1Layout.setVisibility(View.GONE);
			tab2Layout.setVisibility(View.VISIBLE);
			tab3Layout.setVisibility(View.GONE);
			tab4Layout.setVisibility(View.GONE);
			
			fragment = new GetBackFragment();
		} else {
			tab1Layout.setVisibility(View.VISIBLE);
			tab2Layout.setVisibility(View.GONE);
			tab3Layout.setVisibility(View.GONE);
			tab4Layout.setVisibility(View.GONE);
			
			loginButton.setBackgroundResource(RR.drawable(this, "drateno_account_bar_login_enable"));
			loginButton.setTextColor(Color.WHITE);
			
			registButton.setBackgroundResource(RR.drawable(this, "drateno_account_bar_regist"));
			registButton.setTextColor(RR.colorTo(this, "drateno_gary"));
			
			fragment = new LoginFragment();
		}
		// The fragment is given this activity before it is shown. Its views and callbacks read
		// accountActivity to resolve resources and to switch tabs.
		fragment.setAccountActivity(this);
		showFragment(fragment, true);
	}
	
	
	
	/**
	 * The launching intent is reused as the result and carries the message under the "msg" extra.
	 */
	public void finishWithResult(int resultCode, String msg) {
		Intent intent = getIntent();
		intent.putExtra("msg", msg);
		setResult(resultCode, intent);
		finish();
	}

	public void showFragment(AccountBaseFragment fragment, boolean isReset) {
		// currentFragment is updated before the commit, so onBackPressed reaches the new fragment
		// even while the transaction is still pending.
		currentFragment = fragment;
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(RR.id(this, "drateno_account_layout"), fragment);
		// switchTab always passes true, so those swaps are not added to the back stack. A caller
		// passing false adds the swap to the stack.
		if(!isReset) {
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commit();
	}
	
	@Override 
	public void onBackPressed() {
		// Once switchTab has run in onCreate, a fragment is always set, so the default back
		// behaviour that finishes the activity applies only before that point.
		if(currentFragment != null) {
			currentFragment.handleBack(this);
		} else {
			super.onBackPressed();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(RR.layout(this, "drateno_games_layout_account"));
		fragmentManager = getFragmentManager();
		// initViews must run after fragmentManager is set and before switchTab, because switchTab
		// uses both the tab views and the fragment manager.
		initViews();
	
		Intent thisIntent = getIntent();
		
		int orientation = thisIntent.getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
		String nowOrientation = YPropertiesUtils.getInstance().getBasicConfigValue("thisProjectOrient");
		// Only the configured value "landscape" gives a landscape screen. Any other value,
		// including a missing one, gives portrait.
		if("landscape".equals(nowOrientation)){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		switchTab(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Returning true consumes the back key on every device. Only on a TV device does this
			// path call onBackPressed.
			case KeyEvent.KEYCODE_BACK:
				if (YDeviceUtils.isTvDevice(this)) {
					onBackPressed();
				}
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
