/*
 * Checks the loading spinner's dependence on API level and its reuse across calls and screens.
 * Build.VERSION.SDK is overwritten by reflection with "23" and put back in finally, so later tests
 * see the runner's own level. The first ShowLoading call runs at that own level and must show no
 * dialog.
 */
package com.pribevo.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.os.Build;

import com.longyou.changwutuan.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProgressToolsTest {

	@Test
	public void SpinnerShowsOnlyBelowApi24() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ProgressTools.ShowLoading(activity, "loading");
		assertNull(ShadowDialog.getLatestDialog());

		String sdk = Build.VERSION.SDK;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "23");
		try {
			ProgressTools.ShowLoading(activity, "loading");
			ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
			Point size = new Point();
			activity.getWindowManager().getDefaultDisplay().getSize(size);
			assertTrue(dialog.isShowing());
			assertFalse(shadowOf(dialog).isCancelable());
			// The dialog window takes three fifths of the display width, for example 480 pixels of
			// an 800-pixel-wide screen.
			assertEquals(size.x * 3 / 5, dialog.getWindow().getAttributes().width);

			// A second call reuses the dialog already showing and only swaps its message.
			ProgressTools.ShowLoading(activity, "again");
			assertSame(dialog, ShadowDialog.getLatestDialog());
			assertEquals("again", shadowOf(dialog).getMessage());

			// Hiding dismisses the dialog and makes it cancelable again, while a shown dialog is
			// not.
			ProgressTools.HideLoading(activity);
			assertFalse(dialog.isShowing());
			assertTrue(shadowOf(dialog).isCancelable());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", sdk);
		}
	}

	@Test
	public void SpinnerShowsOnTheNextScreenAfterTheFirstIsClosed() {
		String sdk = Build.VERSION.SDK;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "23");
		try {
			ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
			ProgressTools.ShowLoading(first.get(), "loading");
			ProgressTools.HideLoading(first.get());
			// The first screen is fully destroyed after its dialog was hidden, so the next
			// ShowLoading must build its dialog on the new activity, not the destroyed one.
			first.pause().stop().destroy();

			MainActivity next = Robolectric.setupActivity(MainActivity.class);
			ProgressTools.ShowLoading(next, "loading");
			ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// The dialog's context wraps the activity, so its base context identifies the screen
			// the dialog belongs to.
			assertSame(next, ((ContextWrapper) dialog.getContext()).getBaseContext());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", sdk);
		}
	}
}
