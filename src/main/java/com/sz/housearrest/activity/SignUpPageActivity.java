/*
 * Hosts the sign-up flow by placing CompanyListFragment in a container given the fixed id 10.
 * onSaveInstanceState writes a marker key, so after a configuration change onCreate sets conf_flag
 * and skips adding the fragment. The fragment the framework restores then stays the only copy, and
 * the stable id lets it reattach to the same container.
 */
package com.sz.housearrest.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.sz.housearrest.R;
import com.sz.housearrest.fragment.CompanyListFragment;

public class SignUpPageActivity extends Activity {
	
	private LinearLayout signUpFragmentContainer;
	/**
	 * True when the activity is being recreated from saved state, as detected in onCreate.
	 */
	private boolean conf_flag = false;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("Configuraion", "change");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey("Configuraion"))
			conf_flag = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.signup_page_for_activity);
		
		initView();
		loadSignUpFragment();
	}

	private void initView() {
		signUpFragmentContainer = (LinearLayout) findViewById(R.id.signUpFragmentContainer);
	}
	
	private void loadSignUpFragment() {
		signUpFragmentContainer.setId(10);
		setFragment_holder(signUpFragmentContainer);
		if (!conf_flag) {
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			CompanyListFragment listFrag = new CompanyListFragment();		
			transaction.add(signUpFragmentContainer.getId(), listFrag);
			transaction.commit();
		}
	}

	public LinearLayout getFragment_holder() {
		return signUpFragmentContainer;
	}

	public void setFragment_holder(LinearLayout fragment_holder) {
		this.signUpFragmentContainer = fragment_holder;
	}
}
