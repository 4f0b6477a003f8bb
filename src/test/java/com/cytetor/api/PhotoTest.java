/*
 * Drives the photo commands end to end under Robolectric. Each test sends a JSON command map
 * through the ActivityPacket of a freshly set up MainActivity, then lets UnityHost answer every
 * activity started for a result. It then checks the files saved in a per-test temporary folder and
 * the answers logged for Unity. setUp must run SetupDevice before the activity is built, so that
 * the camera, camera app, gallery and media store exist when commands arrive.
 */
package com.cytetor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.longyou.changwutuan.MainActivity;
import com.longyou.changwutuan.UnityHost;
import com.wavefar.camera.CropImage;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	MainActivity main;
	String folder;

	@Before
	public void setUp() throws Exception {
		UnityHost.SetupDevice();
		main = Robolectric.setupActivity(MainActivity.class);
		// AssertSize joins file names directly onto this string, so it must end with a slash; the
		// out subfolder is not created here.
		folder = temp.getRoot() + "/out/";
	}

	/**
	 * Mutates the caller's map by adding the folder key, so a test can still read other keys such
	 * as filename from the same map afterwards, as PickPhotoCropsThePickedPicture does.
	 */
	void Function(Map<String, String> cmd) {
		cmd.put("filefloder", folder);
		main.GetActivityPacket().Function(helper.GetJsonByMap(cmd));
	}

	/**
	 * The index counts answers in the order Unity received them over the whole test, since
	 * UnityHost.Answers reads the shared log.
	 */
	Map<String, String> Answer(int index) {
		return helper.GetMapByJson(UnityHost.Answers().get(index));
	}

	/**
	 * decodeFile returns null for a missing or undecodable file, so a missing output fails here
	 * with a NullPointerException rather than an assertion message.
	 */
	void AssertSize(int width, int height, String file) {
		Bitmap saved = BitmapFactory.decodeFile(folder + file);
		assertEquals(width, saved.getWidth());
		assertEquals(height, saved.getHeight());
	}

	@Test
	public void TakePhotoSavesADownscaledCopyAndDeletesTheShot() throws Exception {
		Function(helper.GetMapByJson("{\"type\":\"TakePhoto\",\"filename\":\"a.jpg\"}"));
		// The camera app copies the 1600x1200 shot to the EXTRA_OUTPUT path; the expected 800x600
		// file is that size halved on each side.
		UnityHost.AnswerAll(main, UnityHost.MakePhoto(1600, 1200), true);

		AssertSize(800, 600, "a.jpg");
		// res "0" marks success, and tmpfilename names the camera's shot relative to external
		// storage, which must be gone afterwards.
		assertEquals("0", Answer(0).get("res"));
		assertFalse(new File(Environment.getExternalStorageDirectory(),
				Answer(0).get("tmpfilename")).exists());
	}

	@Test
	public void TakePhotoAnswersNothingWhenTheFolderCantBeWritten() throws Exception {
		// newFile creates a plain file, so the folder path lies beneath a file and no directory
		// can be made there; the command must then send no answer at all.
		folder = temp.newFile() + "/";
		Function(helper.GetMapByJson("{\"type\":\"TakePhoto\",\"filename\":\"a.jpg\"}"));
		UnityHost.AnswerAll(main, UnityHost.MakePhoto(1600, 1200), true);

		assertTrue(UnityHost.Answers().isEmpty());
	}

	@Test
	public void TakePhotoWithoutCameraStartsNothing() {
		// With no camera info the camera count is zero, which yields one toast; removing the
		// camera feature next yields the other, and neither case may start an activity.
		ShadowCamera.clearCameraInfo();
		Function(helper.GetMapByJson("{\"type\":\"TakePhoto\"}"));
		assertEquals("No TakePhoto Support", ShadowToast.getTextOfLatestToast());

		shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		Function(helper.GetMapByJson("{\"type\":\"TakePhoto\"}"));
		assertEquals("No Camera", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void PickPhotoCropsThePickedPicture() throws Exception {
		File photo = UnityHost.MakePhoto(400, 400);
		Map<String, String> cmd = helper.GetMapByJson(photoop.getPickPhotoInitSizeCmd());
		Function(cmd);
		// Answers only the gallery pick, leaving the CropImage request it triggers on the stack
		// for inspection.
		UnityHost.Answer(main, shadowOf(main).getNextStartedActivityForResult(), photo, true);

		Intent crop = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		assertEquals(Uri.fromFile(photo), crop.getData());
		assertEquals(2, crop.getIntExtra("aspectX", 0));
		assertEquals(1, crop.getIntExtra("aspectY", 0));
		assertEquals(100, crop.getIntExtra("outputX", 0));
		assertEquals(50, crop.getIntExtra("outputY", 0));

		// CropImage now runs with Save pressed: from the 400x400 photo it takes the centred
		// 400x200 region (400*1/2) and scales it to 100x50.
		UnityHost.AnswerAll(main, photo, true);
		AssertSize(100, 50, cmd.get("filename"));
		assertEquals("0", Answer(0).get("res"));
	}

	@Test
	public void CutPhotoFallsBackToSizeThenSquareAndKeepsTheSource() throws Exception {
		File photo = UnityHost.MakePhoto(400, 300);
		// Width and height double as the aspect ratio 100:50, so the 400x300 source is cropped to
		// 400x200 (400*50/100) and then scaled to 100x50.
		Function(helper.GetMapByJson("{\"type\":\"CutPhoto\",\"width\":\"100\",\"height\":\"50\","
				+ "\"filename\":\"a.jpg\",\"srcfilepath\":\"" + photo + "\"}"));
		Intent crop = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(100, crop.getIntExtra("aspectX", 0));
		assertEquals(50, crop.getIntExtra("aspectY", 0));
		UnityHost.AnswerAll(main, photo, true);
		AssertSize(100, 50, "a.jpg");

		// Without width and height the crop falls back to 1:1 with no output size: width 400 gives
		// height 400, above 300, so height becomes 300 and width 300*1/1 = 300.
		Function(helper.GetMapByJson("{\"type\":\"CutPhoto\",\"filename\":\"b.jpg\","
				+ "\"srcfilepath\":\"" + photo + "\"}"));
		crop = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(1, crop.getIntExtra("aspectX", 0));
		assertEquals(1, crop.getIntExtra("aspectY", 0));
		assertFalse(crop.hasExtra("outputX"));
		UnityHost.AnswerAll(main, photo, true);
		AssertSize(300, 300, "b.jpg");

		// One answer per cut, and unlike the camera shot the source photo must be kept.
		assertEquals(2, UnityHost.Answers().size());
		assertTrue(photo.exists());
	}

	@Test
	public void CutPhotoAnswersNothingOnBackOrAnUnreadableSource() throws Exception {
		File photo = UnityHost.MakePhoto(400, 300);
		Function(helper.GetMapByJson("{\"type\":\"CutPhoto\",\"filename\":\"a.jpg\","
				+ "\"srcfilepath\":\"" + photo + "\"}"));
		// save false makes UnityHost press Back on CropImage, which finishes without setting a
		// result, so RESULT_CANCELED comes back.
		UnityHost.AnswerAll(main, photo, false);
		Function(helper.GetMapByJson("{\"type\":\"CutPhoto\",\"filename\":\"b.jpg\","
				+ "\"srcfilepath\":\"" + folder + "missing.jpg\"}"));
		// The missing source makes CropImage finish in onCreate before any layout exists, so no
		// Save button is found and this result is cancelled too.
		UnityHost.AnswerAll(main, photo, true);

		assertTrue(UnityHost.Answers().isEmpty());
		assertFalse(new File(folder).exists());
	}
}
