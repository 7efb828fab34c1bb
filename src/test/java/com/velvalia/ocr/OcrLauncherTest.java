/*
 * End-to-end run of the OCR flow, with PhotoCamera standing in for the device. NewOcrActivity
 * starts the capture screen. CameraActivity is built from that intent, its surface is brought up,
 * and the shutter is tapped. Once recognition finishes, the result goes back to NewOcrActivity,
 * and run returns what NewOcrActivity saved to SharedPreferences. launch uses the -Dimage file or
 * the bundled /text.jpg; nothingReadToastsNoResult uses an empty photo.
 */
package com.velvalia.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;

import com.velvalia.tianxinginput.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the OCR screen with Robolectric as its host, on the photo named by -Dimage (else a photo of
 * "HELLO 2026"), taps the shutter and prints what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoCamera.class)
public class OcrLauncherTest {

	@Test
	public void launch() throws Exception {
		String image = System.getProperty("image");
		// PhotoCamera.photo is static and is set before run, so the shutter's takePicture delivers
		// these bytes.
		PhotoCamera.photo = image != null ? Files.readAllBytes(Paths.get(image))
				: getClass().getResourceAsStream("/text.jpg").readAllBytes();
		String saved = run();
		// Whatever is saved must also appear in the toast the user sees.
		assertTrue(ShadowToast.getTextOfLatestToast().contains(saved));
		if (image == null) {
			// Only the bundled photo has known text to compare against.
			assertEquals("HELLO 2026", saved);
		}
	}

	@Test
	public void nothingReadToastsNoResult() throws Exception {
		// An empty picture yields no text, so nothing is saved and the no-result toast is shown.
		PhotoCamera.photo = new byte[0];
		assertNull(run());
		assertEquals("没有识别结果！", ShadowToast.getTextOfLatestToast());
	}

	/** The host's part of the whole job; returns the result that NewOcrActivity saved. */
	private String run() throws Exception {
		ActivityController<NewOcrActivity> ocr = Robolectric.buildActivity(NewOcrActivity.class).setup();
		// The intent that NewOcrActivity started for a result is reused to build CameraActivity,
		// so it carries the capKey extra.
		Intent capture = shadowOf(ocr.get()).getNextStartedActivityForResult().intent;
		// Moves the OCR screen to the background, as happens while the capture screen is in front.
		ocr.pause().stop();
		ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, capture).setup();
		shadowOf(CameraActivityTest.createSurface(camera.get())).getFakeSurfaceHolder()
				.emitSurfaceChanged(PixelFormat.OPAQUE, 320, 470);

		camera.get().findViewById(R.id.shutter).performClick();
		// Recognition runs on its own thread, so this polls up to 600 × 50 ms = 30 s. Each pass
		// idles the main looper so the runOnUiThread task can set the result and finish.
		for (int i = 0; i < 600 && !camera.get().isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(camera.get().isFinishing());
		ShadowActivity capturing = shadowOf(camera.get());
		// Delivers the capture screen's result code and intent to NewOcrActivity, as
		// onActivityResult would.
		shadowOf(ocr.get()).receiveResult(capture, capturing.getResultCode(), capturing.getResultIntent());
		camera.pause().stop().destroy();
		// Brings the OCR screen back to the front after the capture screen is destroyed.
		ocr.restart().resume();
		String saved = ocr.get().getSharedPreferences(NewOcrActivity.SAVE_OCR_RESULT, Context.MODE_PRIVATE)
				.getString(NewOcrActivity.OCR_RESULT, null);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("saved: " + saved);
		System.out.println("capture screen finished: " + camera.get().isFinishing()
				+ ", OCR screen finished: " + ocr.get().isFinishing());
		// NewOcrActivity is expected to finish itself after handling the result.
		assertTrue(ocr.get().isFinishing());
		return saved;
	}
}
