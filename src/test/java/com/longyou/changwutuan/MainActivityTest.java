/*
 * Checks how MainActivity routes commands and results. Commands go in as raw JSON strings through
 * its ActivityPacket, answers are read back from the Unity log via UnityHost, and started
 * activities come from Robolectric's shadow. Each test builds a fresh MainActivity after
 * SetupDevice, so the device apps and media store are in place.
 */
package com.longyou.changwutuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cytetor.api.helper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	MainActivity main;

	@Before
	public void setUp() throws Exception {
		UnityHost.SetupDevice();
		main = Robolectric.setupActivity(MainActivity.class);
	}

	@Test
	public void ResultsReachTheirCallbackOnceAndForeignOnesGoToAndroid() throws Exception {
		File photo = UnityHost.MakePhoto(100, 100);
		main.GetActivityPacket().Function("{\"type\":\"PickPhoto\",\"filefloder\":\""
				+ photo.getParent() + "/\",\"filename\":\"out.jpg\"}");
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		Intent data = new Intent().setData(Uri.fromFile(photo));

		// A request code one off from the pick's is not the packet's, so onActivityResult returns
		// false; MainActivity then passes it to the base class and nothing reaches Unity.
		assertFalse(main.GetActivityPacket().onActivityResult(pick.requestCode + 1,
				Activity.RESULT_OK, data));
		shadowOf(main).callOnActivityResult(pick.requestCode + 1, Activity.RESULT_OK, data);
		assertTrue(UnityHost.Answers().isEmpty());
		// Delivering the pick's own result twice must yield a single answer, so a callback is used
		// up after its first result.
		shadowOf(main).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, data);
		shadowOf(main).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, data);
		assertEquals(1, UnityHost.Answers().size());
	}

	@Test
	public void CommandsWithoutAKnownTypeDoNothing() {
		// Covers an empty object, text that is not JSON, an unknown type and a type the packet
		// does not act on; none may start an activity, answer Unity or finish the activity.
		for (String cmd : new String[] { "{}", "not json", "{\"type\":\"Unknown\"}",
				"{\"type\":\"weiboshare\"}" }) {
			main.GetActivityPacket().Function(cmd);
		}
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(UnityHost.Answers().isEmpty());
		assertFalse(main.isFinishing());
	}

	@Test
	public void ReStartAppStartsAFreshTask() {
		main.GetActivityPacket().Function("{\"type\":\"ReStartApp\"}");
		Intent intent = shadowOf(main).getNextStartedActivity();
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// Masking with both flags checks that each bit is set while ignoring any other flags on
		// the intent.
		assertEquals(flags, intent.getFlags() & flags);
		assertTrue(main.isFinishing());
	}

	@Test
	public void SdkCommandsReachTheAgent() throws Exception {
		String photo = UnityHost.MakePhoto(10, 10).getPath();
		// Order matters: LoginOutListen comes before LoginOut so its stored command is answered
		// right after LoginOut's own answer, and CloseUnityReq comes before QuitApp, which answers
		// it and finishes the activity.
		for (String type : new String[] { "Login", "bindAccount", "Recharge", "getplatform",
				"facebookShare", "LoginOutListen", "LoginOut", "SwitchuserListen",
				"SessionFailListen", "reportdata", "LoginSuccessEvent", "QuitAppReq",
				"CloseUnityReq", "QuitApp" }) {
			main.GetActivityPacket().Function("{\"type\":\"" + type + "\"}");
		}
		main.GetActivityPacket().Function("{\"type\":\"InsertLocalPic\",\"srcfilepath\":\"" + photo + "\"}");

		List<String> answers = new ArrayList<String>();
		for (String answer : UnityHost.Answers()) {
			Map<String, String> map = helper.GetMapByJson(answer);
			// getplatform's answer carries "platform" rather than "res", which the third argument
			// supplies.
			answers.add(map.get("type") + " " + helper.GetValue(map, "res", map.get("platform")));
		}
		assertEquals(Arrays.asList("Login 0", "bindAccount 0", "Recharge 1", "getplatform demo",
				"facebookShare 1", "LoginOut 0", "LoginOutListen 0", "QuitAppReq 0",
				"CloseUnityReq 0", "InsertLocalPic 0"), answers);
		// Four commands only log: SwitchuserListen, SessionFailListen, reportdata and
		// LoginSuccessEvent.
		assertEquals(4, ShadowLog.getLogsForTag("SdkAgent").size());
		assertTrue(main.isFinishing());
	}

	@Test
	public void ShowTipShowsAToast() {
		helper.ShowTip("tip");
		assertEquals("tip", ShadowToast.getTextOfLatestToast());
	}
}
