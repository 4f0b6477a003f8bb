package com.cytetor.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class HardWareCheck {

	/**
	 * The device reports a camera feature.
	 */
	public static boolean checkCameraHardWare(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * The device has at least one camera.
	 */
	public static boolean hasCamera() {
		return Camera.getNumberOfCameras() > 0;
	}
}
