package de.zenbeno.health.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import de.zenbeno.health.R;
import de.zenbeno.health.fragments.onlinecompanion.OnlineCompanionFragment;
import de.zenbeno.health.fragments.onlinecompanion.RateInformationFragment;
import de.zenbeno.health.listener.OnOptionSelectedListener;

/**
 * Online companion screen: the tiles first, a chosen option replaces them on the back stack.
 * While it runs, the download service's broadcasts reach the rate information shown.
 */
public class OnlineCompanionActivity extends BaseActivity implements OnOptionSelectedListener {

	public static final String ACTION_RESP = "de.zenbeno.health.intent.action.DOWNLOAD_RESPONSE";

	private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
			if (fragment instanceof RateInformationFragment) {
				((RateInformationFragment) fragment).onDownloadMessageReceived(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_companion);
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.content, OnlineCompanionFragment.newInstance());
			transaction.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(ACTION_RESP);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(downloadReceiver, filter);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(downloadReceiver);
		super.onPause();
	}

	@Override
	public void onOptionSelected(Fragment fragment) {
		if (fragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.content, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	@Override
	public void setFragmentTitle(String title) {
		setTitle(title);
	}
}
