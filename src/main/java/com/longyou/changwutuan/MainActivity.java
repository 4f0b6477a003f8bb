package com.longyou.changwutuan;

import android.content.Intent;
import android.os.Bundle;

import com.cytetor.api.ActivityPacket;
import com.cytetor.api.helper;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The start. Unity sends its JSON commands to the ActivityPacket made here, and activity
 * results go to it before Android sees them.
 */
public class MainActivity extends UnityPlayerActivity {

	ActivityPacket _activityPacket;
	SdkAgent _sdkAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper.Instance = this;
		_activityPacket = new ActivityPacket();
		_sdkAgent = new SdkAgent(this);
	}

	public ActivityPacket GetActivityPacket() {
		return _activityPacket;
	}

	public SdkAgent GetSdkAgent() {
		return _sdkAgent;
	}

	/**
	 * Starts MainActivity again as a fresh task and finishes this one.
	 */
	public void ReStartApp() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!_activityPacket.onActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
}
