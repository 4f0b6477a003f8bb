package com.pribevo.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

public class ProgressTools {

	static ProgressDialog MyDialog;

	/**
	 * Shows one shared spinner dialog on the UI thread. It is created once per screen and reused,
	 * so later calls from that screen only change the message. On API 24 and above it only prints
	 * the version and shows nothing.
	 */
	public static void ShowLoading(final Activity activity, final String message) {
		try {
			int osVersion = Integer.valueOf(Build.VERSION.SDK);
			if (osVersion >= Build.VERSION_CODES.N) {
				System.out.print("osVersion " + osVersion);
			} else {
				activity.runOnUiThread(new Runnable() {
					@SuppressLint("NewApi")
					@Override
					public void run() {

						if (MyDialog == null || MyDialog.getOwnerActivity() != activity) {
							MyDialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_DARK);
							MyDialog.setOwnerActivity(activity);
							MyDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						}

						// 设置是否可以按退出键
						MyDialog.setCancelable(false);
						MyDialog.setMessage(message);
						MyDialog.show();
						
						
					      Point p = new Point();   
						  MyDialog.getWindow().getWindowManager().getDefaultDisplay().getSize(p);   
						  int width = p.x;   
						  WindowManager.LayoutParams params = MyDialog.getWindow().getAttributes();  
						  // The dialog width is set after show(). For example, a 1080 px wide
						  // display gives 1080*3/5 = 648 px.
						  params.width=width*3/5;   //宽度为屏幕的3/5
						  MyDialog.getWindow().setAttributes(params);

					}
				});
			}
		} catch (Exception e) {
			Log.e("12", e.toString());

		}
	}

	/**
	 * The dialog is hidden, not dismissed, so MyDialog stays for the next ShowLoading. Cancelable
	 * is set back to true.
	 */
	public static void HideLoading(Activity activity) {
		try {
			int osVersion = Integer.valueOf(Build.VERSION.SDK);
			if (osVersion >= Build.VERSION_CODES.N) {
				System.out.print("osVersion " + osVersion);
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (MyDialog != null) {
							MyDialog.setMessage("");
							// 设置是否可以按退出键
							MyDialog.setCancelable(true);
							MyDialog.hide();
						}

					}
				});
			}
		} catch (Exception e) {
			Log.e("12", e.toString());
		}
	}
}
