package com.longyou.changwutuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The start example: plays Unity's part and the device's other apps (a camera app and a
 * gallery). Not a test; run as
 * mvn -q test -Dtest=UnityHost -Dcmds='[{"type":"Login"}]' [-Dphoto=some.jpg]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

	@Test
	public void Run() throws Exception {
		ShadowLog.stream = System.out;
		SetupDevice();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		JSONArray cmds = new JSONArray(System.getProperty("cmds", "[]"));
		for (int i = 0; i < cmds.length(); i++) {
			main.GetActivityPacket().Function(cmds.get(i).toString());
		}
		String photo = System.getProperty("photo");
		AnswerAll(main, photo == null ? MakePhoto(1600, 1200) : new File(photo), true);
	}

	/**
	 * Gives the device a camera, a camera app that answers ACTION_IMAGE_CAPTURE, a gallery that
	 * answers ACTION_PICK, and a media store.
	 */
	public static void SetupDevice() throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ComponentName camera = new ComponentName("device.camera", "device.camera.Capture");
		IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addActivityIfNotPresent(camera);
		pm.addIntentFilterForActivity(camera, capture);
		ComponentName gallery = new ComponentName("device.gallery", "device.gallery.Pick");
		IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
		pick.addCategory(Intent.CATEGORY_DEFAULT);
		pick.addDataType("image/*");
		pm.addActivityIfNotPresent(gallery);
		pm.addIntentFilterForActivity(gallery, pick);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/**
	 * Answers every activity started for a result, until none is left: the camera app copies
	 * photo to EXTRA_OUTPUT, the gallery returns its Uri, and the project's own activities run
	 * for real (CropImage's Save pressed when save is true, else Back).
	 */
	public static void AnswerAll(Activity activity, File photo, boolean save) throws Exception {
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
			Answer(activity, started, photo, save);
		}
	}

	// The device keeps one stack of started activities, the newest on top.
	public static void Answer(Activity activity, ShadowActivity.IntentForResult started, File photo,
			boolean save) throws Exception {
		Intent intent = started.intent;
		int resultCode = Activity.RESULT_OK;
		Intent data = null;
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
			Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Files.copy(photo.toPath(), new File(output.getPath()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		} else if (intent.getComponent() == null) {
			data = new Intent().setData(Uri.fromFile(photo));
		} else {
			ShadowActivity.IntentForResult top = shadowOf(activity).peekNextStartedActivityForResult();
			Activity own = Robolectric.buildActivity(Class.forName(intent.getComponent()
					.getClassName()).asSubclass(Activity.class), intent).setup().get();
			if (shadowOf(own).peekNextStartedActivityForResult() != top) {
				Answer(own, shadowOf(own).getNextStartedActivityForResult(), photo, save);
			}
			View button = own.findViewById(R.id.save);
			if (button != null && save) {
				button.performClick();
			} else if (!own.isFinishing()) {
				own.onBackPressed();
			}
			resultCode = shadowOf(own).getResultCode();
			data = shadowOf(own).getResultIntent();
		}
		shadowOf(activity).callOnActivityResult(started.requestCode, resultCode, data);
	}

	/**
	 * The device's media store: a scanned file keeps its own file Uri, so the camera app writes
	 * to the path the command named; an inserted picture is kept in the cache folder.
	 */
	public static class MediaScanner extends ContentProvider {

		int _count = 0;

		public boolean onCreate() {
			return true;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return Uri.withAppendedPath(uri, String.valueOf(++_count));
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(getContext().getCacheDir(),
					uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * A JPEG of the given size in a temp file.
	 */
	public static File MakePhoto(int width, int height) throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/**
	 * What Unity has received on "Main Camera.JavaInterface", in order.
	 */
	public static List<String> Answers() {
		List<String> answers = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith("Main Camera.JavaInterface: "))
				answers.add(item.msg.substring("Main Camera.JavaInterface: ".length()));
		}
		return answers;
	}
}
