// Stand-in for the platform SDK agent (sign-in, billing, share): that SDK can't be had here.
// Each answer reaches Unity through helper.CallNativeFun as the command's own keys plus
// "res" ("0" done, "1" not done). Sign-in is a demo account; billing always answers unpaid.
package com.longyou.changwutuan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import com.cytetor.api.helper;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

public class SdkAgent {

	Activity _activity;
	String _loginoutListen = null;
	String _closeUnityFun = null;

	public SdkAgent(Activity activity) {
		_activity = activity;
	}

	void Answer(String incmd, String key, String value) {
		Map<String, String> map = helper.GetMapByJson(incmd);
		map.put(key, value);
		helper.CallNativeFun(map);
	}

	public void login(String incmd) {
		Answer(incmd, "res", "0");
	}

	public void loginout(String incmd) {
		Answer(incmd, "res", "0");
		if (_loginoutListen != null)
			Answer(_loginoutListen, "res", "0");
	}

	public void bindAccount(String incmd) {
		Answer(incmd, "res", "0");
	}

	public void recharge(String incmd) {
		Answer(incmd, "res", "1");
	}

	// No share service here.
	public void facebookShare(String incmd) {
		Answer(incmd, "res", "1");
	}

	public void getplatform(String incmd) {
		Answer(incmd, "platform", "demo");
	}

	public void ReportData(String incmd) {
		Log.d("SdkAgent", incmd);
	}

	public void LoginSuccessEvent(String incmd) {
		Log.d("SdkAgent", incmd);
	}

	public void regloginoutListen(String incmd) {
		_loginoutListen = incmd;
	}

	public void regCloseUnityFun(String incmd) {
		_closeUnityFun = incmd;
	}

	// The stand-in never switches account or loses a session.
	public void regswitchUserListen(String incmd) {
		Log.d("SdkAgent", incmd);
	}

	public void regSessionfailListen(String incmd) {
		Log.d("SdkAgent", incmd);
	}

	// No exit dialog here: quitting is confirmed at once.
	public void quitAppListen(String incmd) {
		Answer(incmd, "res", "0");
	}

	public void onDestroy() {
		if (_closeUnityFun != null)
			Answer(_closeUnityFun, "res", "0");
		_activity.finish();
	}

	public void InsertLocalPic(String incmd) {
		String res = "1";
		try {
			FileInputStream in = new FileInputStream(helper.GetValue(helper.GetMapByJson(incmd),
					"srcfilepath", ""));
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null && MediaStore.Images.Media.insertImage(
					_activity.getContentResolver(), bitmap, null, null) != null)
				res = "0";
		} catch (IOException e) {
		}
		Answer(incmd, "res", res);
	}
}
