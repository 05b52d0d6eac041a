/*
 * Brings up the ads layer when the game's Activity is created, then forwards every lifecycle,
 * back-press and activity-result event to the AdsHelper singleton. AdsHelperJNI gets this Activity
 * and a Handler on the main looper, because a no-argument Handler binds to the looper of the
 * thread running onCreate. Setup reads the raw ads configuration, and when its listener fires, the
 * game-launch ad is shown.
 */
package com.etrainmobilegames.magicalfortuneslotsetg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.mirevik.extensions.ads.AdManager;
import com.mirevik.extensions.ads.AdsHelper;
import com.mirevik.extensions.ads.AdsHelperJNI;

/**
 * The game's start Activity. It sets the ads layer going and passes its lifecycle on.
 */
public class MainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdsHelperJNI.init(this, new Handler());
		AdsHelper.getInstance().onCreate(this);
		AdsHelper.getInstance().setup(this, R.raw.ads, new AdManager.AdSetupListener() {
			
			@Override
			public void onSetupComplete() {
				// This also fires after a failed setup, as AdsTest shows for resource 0, so this
				// show may find no launch location.
				AdsHelper.getInstance().show(MainActivity.this, AdManager.LOCATION_GAME_LAUNCH);
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AdsHelper.getInstance().onStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AdsHelper.getInstance().onStop(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AdsHelper.getInstance().onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AdsHelper.getInstance().onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		AdsHelper.getInstance().onDestroy(this);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		AdsHelper.getInstance().onBackPressed();
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AdsHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
}
