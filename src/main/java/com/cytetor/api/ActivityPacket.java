/*
 * Turns JSON commands from the Unity side into Android actions. Function parses a command into a
 * string map and dispatches on its type: it either forwards the raw JSON to the SDK agent or runs
 * one of the photo flows. TakePhoto, PickPhoto and CutPhoto each launch an activity through
 * StartActivity, which files a callback in winlist under a fresh request code. onActivityResult
 * must be fed every result so it can find, run and drop that callback. A capture or pick with cut
 * above zero passes the same map on to CutPhoto, and a finished flow replies by adding res=0 to
 * the map and sending it to Unity through helper.CallNativeFun.
 */
package com.cytetor.api;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.cos.takepic.MyCameraActivity;
import com.unity3d.player.UnityPlayer;
import com.wavefar.camera.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ActivityPacket {

	public void Function(String incmd) {

		// GetMapByJson returns an empty map for malformed JSON, so such a command has no type key
		// and is silently ignored here.
		Map<String, String> cmd = helper.GetMapByJson(incmd);
		if (!cmd.containsKey("type"))
			return;

		String funtype = cmd.get("type");
		Log.d("12", funtype);

		// Types are matched without regard to case, so takephoto reaches TakePhoto too. Photo
		// types receive the parsed map, SDK types receive the raw JSON string, and an unknown type
		// falls through doing nothing.
		if (funtype.equalsIgnoreCase("TakePhoto")) {
			TakePhoto(cmd);
		} else if (funtype.equalsIgnoreCase("PickPhoto")) {
			PickPhoto(cmd);
		} else if (funtype.equalsIgnoreCase("CutPhoto")) {
			CutPhoto(cmd);
		} else if (funtype.equalsIgnoreCase("QuitAppReq")) {
			helper.Instance.GetSdkAgent().quitAppListen(incmd);
		} else if (funtype.equalsIgnoreCase("ReStartApp")) {
			helper.Instance.ReStartApp();
		} else if (funtype.equalsIgnoreCase("QuitApp")) {
			helper.Instance.GetSdkAgent().onDestroy();
		} else if (funtype.equalsIgnoreCase("Login")) {
			helper.Instance.GetSdkAgent().login(incmd);
		} else if (funtype.equalsIgnoreCase("LoginOut")) {
			helper.Instance.GetSdkAgent().loginout(incmd);
		} else if (funtype.equalsIgnoreCase("Recharge")) {
			helper.Instance.GetSdkAgent().recharge(incmd);
		}
		// 切换帐号监听
		else if(funtype.equalsIgnoreCase("SwitchuserListen")){
			helper.Instance.GetSdkAgent().regswitchUserListen(incmd);
		}
		// 会话失效监听
		else if(funtype.equalsIgnoreCase("SessionFailListen")){
			helper.Instance.GetSdkAgent().regSessionfailListen(incmd);
		}
		//退出账号的监听
		else if(funtype.equalsIgnoreCase("LoginOutListen")){
			helper.Instance.GetSdkAgent().regloginoutListen(incmd);
		}
		//获取平台
		else if(funtype.equalsIgnoreCase("getplatform")){
			helper.Instance.GetSdkAgent().getplatform(incmd);
		}
		//上报数据
		else if(funtype.equalsIgnoreCase("reportdata")){
			helper.Instance.GetSdkAgent().ReportData(incmd);
		}
		//关闭unity
		else if(funtype.equalsIgnoreCase("CloseUnityReq")){
			helper.Instance.GetSdkAgent().regCloseUnityFun(incmd);
		}
		//微博分享：不处理
		else
			if(funtype.equalsIgnoreCase("weiboshare")){
			}
		else if(funtype.equalsIgnoreCase("facebookShare")){
			helper.Instance.GetSdkAgent().facebookShare(incmd);
		}
		//绑定账号
		else if(funtype.equalsIgnoreCase("bindAccount")){
			helper.Instance.GetSdkAgent().bindAccount(incmd);
		}
		//登录成功返回数据
		else if(funtype.equalsIgnoreCase("LoginSuccessEvent")){
			helper.Instance.GetSdkAgent().LoginSuccessEvent(incmd);
		}
		//保存图片到相册
		else if(funtype.equalsIgnoreCase("InsertLocalPic")){
			helper.Instance.GetSdkAgent().InsertLocalPic(incmd);
		}
	}

	/**
	 * Captures a photo into a file at the external storage root, named from the current time in
	 * milliseconds plus .jpg. That name is stored under tmpfilename so the result callback can
	 * rebuild the path.
	 */
	public void TakePhoto(Map<String, String> inparam) {

		final Map<String, String> cmd = inparam;
		// Either failed check shows a toast and ends the call with nothing launched and no reply
		// to Unity.
		if (!HardWareCheck.checkCameraHardWare(helper.Instance)) {
			Toast.makeText(helper.Instance.getApplicationContext(),
					"No Camera", Toast.LENGTH_SHORT).show();
			return;
		} else if (!HardWareCheck.hasCamera()) {
			Toast.makeText(helper.Instance.getApplicationContext(),
					"No TakePhoto Support", Toast.LENGTH_SHORT).show();
			return;
		}
		String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
		Log.d("photo", fileName);
		// The map is shared with the callback and, when cropping, with CutPhoto, so the name must
		// be stored before launch.
		cmd.put("tmpfilename", fileName);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), fileName)));
		Log.d("photo", Environment.getExternalStorageDirectory().toString());
		// When some app can handle the system capture intent, it is swapped for an intent to
		// MyCameraActivity with the same output file; otherwise the system intent is launched
		// unchanged.
		if (intent.resolveActivity(helper.Instance.getPackageManager()) != null) {

			intent = new Intent(helper.Instance, MyCameraActivity.class);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), fileName)));
		}

		StartActivity(intent, new WinCallBack() {
			Map<String, String> inparam = cmd;

			@Override
			public void run(int requestCode, int resultCode, Intent data) {

				// The result code is never checked: whether the temporary file exists decides
				// success, and a missing file ends the callback without a reply to Unity.
				int cut = helper.GetValue(inparam, "cut", 0);
				String filePath = Environment
						.getExternalStorageDirectory()
						+ "/"
						+ helper.GetValue(inparam, "tmpfilename", "");
				File tempFile = new File(filePath);
				if (!tempFile.exists()) {
					return;
				}
				// With cut above zero the capture becomes the crop source; local=0 tells
				// CutPhoto's callback to delete this temporary file once the crop reports back.
				if (cut > 0) {
					cmd.put("local", "0");

					filePath = Environment.getExternalStorageDirectory() + "/"
							+ helper.GetValue(inparam, "tmpfilename", "");
					cmd.put("srcfilepath", filePath);
					CutPhoto(cmd);
				} else {
					// Without cropping the capture is downscaled and re-encoded into filefloder
					// plus filename, and the temporary file is deleted. An IOException is caught
					// with no reply, so Unity then hears nothing.
					try {
						filePath = Environment.getExternalStorageDirectory()
								+ "/"
								+ helper.GetValue(inparam, "tmpfilename", "");
						File file = new File(filePath);

						InputStream is = helper.Instance.getContentResolver()
								.openInputStream(Uri.fromFile(file));
						byte[] datas = getBytes(is);
						is.close();

						SaveBitmap(datas,
								helper.GetValue(inparam, "filefloder", ""),
								helper.GetValue(inparam, "filename", ""));
						file.delete();

						inparam.put("res", "0");
						helper.CallNativeFun(inparam);
						return;
					} catch (IOException e) {
					}
				}
			}
		});
	}

	/**
	 * Lets the user choose an image from the media store, falling back to ACTION_GET_CONTENT when
	 * no app answers ACTION_PICK for images.
	 */
	public void PickPhoto(Map<String, String> inparam) {

		final Map<String, String> cmd = inparam;

		Intent intent = new Intent(
				Intent.ACTION_PICK,
				null);

		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED); // 开启Pictures画面Type设定为image

		if (intent.resolveActivity(helper.Instance.getPackageManager()) == null) {

			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType(IMAGE_UNSPECIFIED);
		}

		StartActivity(intent, new WinCallBack() {
			Map<String, String> inparam = cmd;

			@Override
			public void run(int requestCode, int resultCode, Intent data) {

				// A result with no intent or no Uri ends the flow here without any reply to Unity.
				if (data == null || data.getData() == null) {
					return;
				}

				int cut = helper.GetValue(inparam, "cut", 0);
				if (cut > 0) {

					// A Uri cannot travel in the string map, so it is parked in _pickUri and
					// srcfilepath is set to the marker uri, which CutPhoto checks for. local is
					// left unset, so the picked image is never deleted.
					_pickUri = data.getData();
					cmd.put("srcfilepath", "uri");
					CutPhoto(cmd);
				} else {
					if (data.getData() != null) {
						try {

							InputStream is = helper.Instance
									.getContentResolver().openInputStream(
											data.getData());
							byte[] datas = getBytes(is);
							is.close();
							// Same downscale-and-save path as TakePhoto, reading the picked
							// content through the content resolver.
							SaveBitmap(datas,
									helper.GetValue(inparam, "filefloder", ""),
									helper.GetValue(inparam, "filename", ""));
							inparam.put("res", "0");
							helper.CallNativeFun(inparam);
							return;
						} catch (IOException e) {
						}
					}
				}
			}
		});
	}

	/**
	 * Opens CropImage on srcfilepath, or on _pickUri when srcfilepath is the marker uri, and
	 * writes the cropped JPEG to filefloder joined directly to filename. The folder therefore
	 * needs a trailing slash, as in /sdcard/Pictures/.
	 */
	public void CutPhoto(Map<String, String> inparam) {

		final Map<String, String> cmd = inparam;
		Log.d("CutPhoto", helper.GetValue(cmd, "srcfilepath", ""));
		Uri uri = null;
		if (helper.GetValue(cmd, "srcfilepath", "").equals("uri")) {
			uri = _pickUri;

		} else {
			File file = new File(helper.GetValue(cmd, "srcfilepath", ""));
			uri = Uri.fromFile(file);
		}

		Intent intent = new Intent(helper.Instance, CropImage.class);
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);

		intent.putExtra("crop", "true");

		// The aspect falls back to the output size and then to 1:1. For example, aspectX=0 with
		// width 100 and height 50 gives 100:50, and all four at zero gives 1:1.
		int aspectX = helper.GetValue(cmd, "aspectX", 0);
		int aspectY = helper.GetValue(cmd, "aspectY", 0);
		int outputX = helper.GetValue(cmd, "width", 0);
		int outputY = helper.GetValue(cmd, "height", 0);
		if (aspectX == 0 || aspectY == 0) {
			aspectX = outputX;
			aspectY = outputY;
			if (aspectX == 0 || aspectY == 0) {
				aspectX = 1;
				aspectY = 1;
			}
		}
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		// The output size is sent only when width is non-zero, so a height given alone has no
		// effect.
		if (outputX != 0) {
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
		}
		Log.e("aspectX", aspectX + "");
		Log.e("aspectY", aspectY + "");
		Log.e("outputX", outputX + "");
		Log.e("outputY", outputY + "");
		// Scaling is requested only when both output sides are given; otherwise scale=false and
		// scaleboolean=true are passed instead.
		if (outputX != 0 && outputY != 0) {
			intent.putExtra("scale", true);

		} else {
			intent.putExtra("scale", false);
			intent.putExtra("scaleboolean", true);
		}
		Uri uritempFile = Uri.parse("file://"
				+ helper.GetValue(cmd, "filefloder", "")
				+ helper.GetValue(cmd, "filename", ""));
		Log.e("uritempFile", "file://" + helper.GetValue(cmd, "filefloder", "")
				+ helper.GetValue(cmd, "filename", ""));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		StartActivity(intent, new WinCallBack() {
			Map<String, String> inparam = cmd;

			@Override
			public void run(int requestCode, int resultCode, Intent data) {
				Log.e("activeres", requestCode + "");
				Log.e("activeres", resultCode + "");
				// Success is judged by a result carrying extras, not by resultCode. Only then is
				// res=0 sent, and when local is 0 (set by TakePhoto) the captured source file is
				// deleted. A result without extras sends nothing.
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						inparam.put("res", "0");
						helper.CallNativeFun(inparam);

						if (helper.GetValue(inparam, "local", 1) == 0) {
							File file = new File(helper.GetValue(cmd,
									"srcfilepath", ""));

							file.delete();

						}
						return;
					}
				}
			}
		});
	}

	/**
	 * Run by onActivityResult with the request code, the result code and the result intent, which
	 * may be null.
	 */
	interface WinCallBack {
		void run(int requestCode, int resultCode, Intent data);
	}

	public static final String IMAGE_UNSPECIFIED = "image/*";

	String _gameExitFun = "";
	/**
	 * Set in PickPhoto's callback just before CutPhoto reads it for the marker uri.
	 */
	Uri _pickUri = null;

	/**
	 * Request-code counter; getslot increments before returning, so the first launch gets 10002
	 * and each later one the next number.
	 */
	int slot = 10001;

	/**
	 * Pending callbacks keyed by request code; an entry stays until onActivityResult handles its
	 * result.
	 */
	HashMap<Integer, WinCallBack> winlist = new HashMap<Integer, WinCallBack>();

	int getslot() {
		slot += 1;
		return slot;
	}

	/**
	 * The callback is stored only after startActivityForResult returns, so if launching throws,
	 * nothing is registered.
	 */
	public void StartActivity(Intent intent, WinCallBack win) {
		int win_id = getslot();
		helper.Instance.startActivityForResult(intent, win_id);
		winlist.put(win_id, win);
	}

	/**
	 * Must be called from the host activity's own onActivityResult. It logs the result to Unity's
	 * Main Camera object, then runs and removes the matching callback, and returns false for
	 * request codes it never issued so the caller can handle those.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		UnityPlayer.UnitySendMessage("Main Camera", "log", String.valueOf(resultCode));
		UnityPlayer.UnitySendMessage("Main Camera", "log", data == null ? "null" : data.toString());

		if (!winlist.containsKey(requestCode))
			return false;

		WinCallBack fun = winlist.get(requestCode);

		if (fun != null) {
			fun.run(requestCode, resultCode, data);
		}

		winlist.remove(requestCode);

		return true;
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG to bmpfloder concatenated with bmpfile, creating the
	 * folder first.
	 */
	public void SaveBitmap(Bitmap bitmap, String bmpfloder, String bmpfile) throws IOException {
		FileOutputStream fOut = null;
		File file = new File(bmpfloder);
		if (!file.exists()) {
			file.mkdirs();
		}

		fOut = new FileOutputStream(bmpfloder + bmpfile);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		fOut.close();
	}

	/**
	 * Decodes the bounds first, then decodes with inSampleSize set to the longer side divided by
	 * 720, truncated. For example, 3000x2000 gives 4, 1000x800 gives 1, and sides under 720 give
	 * 0, which BitmapFactory treats like 1.
	 */
	public void SaveBitmap(byte[] data, String bmpfloder, String bmpfile) throws IOException {

		int scale = 1;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
				opts);
		if (opts.outWidth > opts.outHeight) {
			scale = (int) (opts.outWidth / 720.0f);
		} else {
			scale = (int) (opts.outHeight / 720.0f);
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

		FileOutputStream fOut = null;
		File file = new File(bmpfloder);
		if (!file.exists()) {
			file.mkdirs();
		}

		fOut = new FileOutputStream(bmpfloder + bmpfile);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		fOut.close();
	}

	/**
	 * 从InputStream中获取字节
	 *
	 * @param is
	 * @return 字节数组
	 * @throws IOException
	 */
	private static byte[] getBytes(InputStream is) throws IOException {

		// Reads the stream to its end in 1 KB chunks; closing the stream is left to the caller.
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = is.read(buffer)) != -1) {
			outstream.write(buffer, 0, len);
		}
		outstream.close();

		return outstream.toByteArray();
	}

	/**
	 * Looks up the media DATA column for a Uri and URL-decodes the first row's value. It returns
	 * null when the column lookup or the decoding fails.
	 */
	protected String getAbsoluteImagePath(Uri uri) {
		String filePath = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = helper.Instance.managedQuery(uri, // Uri
				proj, // Which columns to return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause (ascending by name)

		// -1 marks a failed column lookup, caught below, and skips the read.
		int column_index = -1;
		try {
			column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (column_index != -1) {

			cursor.moveToFirst();
			filePath = cursor.getString(column_index);
			Log.d("file path", String.valueOf(filePath));
			try {
				filePath = URLDecoder.decode(filePath, "UTF-8");
			} catch (Exception e) {
				Log.e("file path conver fail!", String.valueOf(filePath));
				e.printStackTrace();
				filePath = null;
			}

		}

		return filePath;
	}
}
