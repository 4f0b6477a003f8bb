/*
 * Builds sample JSON commands for ActivityPacket.Function: pick, crop and capture, each in a
 * free-size and a fixed-size form. All of them request cropping with cut=1 and save to
 * /sdcard/Pictures/ under a name made from the current time in milliseconds plus .jpg. Free-size
 * forms set width and height to 0, so CutPhoto keeps the given aspect and sends no output size.
 * Fixed-size forms ask for 100x50 with aspect 2:1, and every string also carries GetJsonByMap's
 * loginname entry.
 */
package com.cytetor.api;

import java.util.HashMap;
import java.util.Map;

public class photoop {

	/**
	 * This is the only free-size command with a 1:1 aspect; the other free-size commands use 2:1.
	 */
	public static String getPickPhotoRandomSizeCmd() {
		Map<String, String> cmd = new HashMap<String, String>();
		cmd.put("type", "PickPhoto");
		cmd.put("cut", "1");
		cmd.put("aspectX", "1");
		cmd.put("aspectY", "1");
		cmd.put("width", "0");
		cmd.put("height", "0");
		cmd.put("filefloder", "/sdcard/Pictures/");
		cmd.put("filename", String.valueOf(System.currentTimeMillis()) + ".jpg");
		return helper.GetJsonByMap(cmd);
	}

	public static String getPickPhotoInitSizeCmd() {
		Map<String, String> cmd = new HashMap<String, String>();

		cmd.put("type", "PickPhoto");

		cmd.put("cut", "1");

		cmd.put("aspectX", "2");
		cmd.put("aspectY", "1");
		cmd.put("width", "100");
		cmd.put("height", "50");

		cmd.put("filefloder", "/sdcard/Pictures/");
		cmd.put("filename", String.valueOf(System.currentTimeMillis()) + ".jpg");
		return helper.GetJsonByMap(cmd);
	}

	/**
	 * Crop commands carry a fixed srcfilepath that CutPhoto opens directly, with no capture or
	 * pick before it.
	 */
	public static String getCutPhotoRandomSizeCmd() {
		Map<String, String> cmd = new HashMap<String, String>();

		cmd.put("type", "CutPhoto");

		cmd.put("cut", "1");

		cmd.put("aspectX", "2");
		cmd.put("aspectY", "1");
		cmd.put("width", "0");
		cmd.put("height", "0");

		cmd.put("srcfilepath", "/sdcard/Pictures/Screenshots/Screenshot_2015-12-24-00-36-01.png");
		cmd.put("filefloder", "/sdcard/Pictures/");
		cmd.put("filename", String.valueOf(System.currentTimeMillis()) + ".jpg");
		return helper.GetJsonByMap(cmd);
	}

	public static String getCutPhotoInitSizeCmd() {
		Map<String, String> cmd = new HashMap<String, String>();

		cmd.put("type", "CutPhoto");
		cmd.put("cut", "1");

		cmd.put("aspectX", "2");
		cmd.put("aspectY", "1");
		cmd.put("width", "100");
		cmd.put("height", "50");

		cmd.put("srcfilepath", "/sdcard/Pictures/Screenshots/Screenshot_2015-12-24-00-36-01.png");
		cmd.put("filefloder", "/sdcard/Pictures/");
		cmd.put("filename", String.valueOf(System.currentTimeMillis()) + ".jpg");
		return helper.GetJsonByMap(cmd);
	}

	/**
	 * For TakePhoto, filefloder and filename mark where the cropped result lands. The raw capture
	 * goes to a separate temporary file, which is deleted once the crop reports back with extras.
	 */
	public static String getTakePhotoRandomSizeCmd() {
		Map<String, String> cmd = new HashMap<String, String>();

		cmd.put("type", "TakePhoto");

		cmd.put("cut", "1");

		cmd.put("aspectX", "2");
		cmd.put("aspectY", "1");
		cmd.put("width", "0");
		cmd.put("height", "0");

		cmd.put("filefloder", "/sdcard/Pictures/");
		cmd.put("filename", String.valueOf(System.currentTimeMillis()) + ".jpg");
		return helper.GetJsonByMap(cmd);
	}

	public static String getTakePhotoInitSizeCmd() {
		Map<String, String> cmd = new HashMap<String, String>();

		cmd.put("type", "TakePhoto");

		cmd.put("cut", "1");

		cmd.put("aspectX", "2");
		cmd.put("aspectY", "1");
		cmd.put("width", "100");
		cmd.put("height", "50");

		cmd.put("filefloder", "/sdcard/Pictures/");
		cmd.put("filename", String.valueOf(System.currentTimeMillis()) + ".jpg");
		return helper.GetJsonByMap(cmd);
	}
}
