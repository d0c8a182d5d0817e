/*
 * Hosts a test screen with three buttons and one fragment container, and shows the compression
 * fragment when created. Each compression or battery tap builds a new fragment and replaces
 * whatever is in the container, so no state carries over from the earlier instance. The cylinder
 * balance button only shows a short toast.
 */
package com.Ixteto.maxi.scope.setting;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.Ixteto.maxi.scope.R;

public class ScopeTestMainActivity extends Activity implements View.OnClickListener
{
	private Button mBtnCompression;
	
	private Button mBtnCyLinder;
	
	private Button mBtnBatteryTest;
	
	private ScopeCompressionFragment mScopeCompressionFragment;
	
	private ScopeBatteryTestFragment mScopeBatteryTestFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scope_test_activity);
		
		mBtnCompression = (Button) findViewById(R.id.scope_test_compression);
		mBtnBatteryTest = (Button) findViewById(R.id.scope_test_battery);
		mBtnCyLinder = (Button) findViewById(R.id.scope_test_cylinder_balance);
		
		mBtnCompression.setOnClickListener(this);
		mBtnCyLinder.setOnClickListener(this);
		mBtnBatteryTest.setOnClickListener(this);
		
		mScopeCompressionFragment = new ScopeCompressionFragment();
		// replace removes any fragment already in the container, so only one test page is shown at
		// a time.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.scope_test_fragment, mScopeCompressionFragment);
		ft.commit();
	}

	@Override
	public void onClick(View v)
	{
		// Compares view references, so each branch matches only the exact button instance found in
		// onCreate.
		if (mBtnCompression == v)
		{
			mScopeCompressionFragment = new ScopeCompressionFragment();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.scope_test_fragment, mScopeCompressionFragment);
			ft.commit();
		}
		else if (mBtnCyLinder == v)
		{
			// Leaves the current fragment in place.
			Toast.makeText(this, "汽缸平衡", Toast.LENGTH_SHORT).show();
		}
		else if (mBtnBatteryTest == v)
		{
			mScopeBatteryTestFragment = new ScopeBatteryTestFragment();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.scope_test_fragment, mScopeBatteryTestFragment);
			ft.commit();
		}
	}
	
}
