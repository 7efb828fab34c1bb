/*
 * Robolectric tests for OCR init and the capture screen: an init error report, preview size choice
 * when the surface changes, the shutter with no camera, a camera error, and a camera that fails to
 * open. createSurface plays the system's surfaceCreated calls, which is what makes CameraPreview
 * try to open the camera. OcrLauncherTest reuses it.
 */
package com.velvalia.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.velvalia.hcicloudui.ocr.CaptureVCEvent;
import com.velvalia.hcicloudui.ocr.OCRAbilityItem;
import com.velvalia.hcicloudui.ocr.OcrCaptureVC;
import com.velvalia.hcicloudui.ocr.OcrCaptureVCListener;
import com.velvalia.tianxinginput.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	@Test
	public void initWithoutAbilityReportsError() {
		// Both callback kinds add to one list, so a single assertion checks which callback fired
		// and that only one did.
		final List<Object> events = new ArrayList<Object>();
		// The config has a valid dataPath, so the empty ability list is the only thing that can
		// fail.
		OcrCaptureVC.getInstance().hciOcrCaptureVCInit(RuntimeEnvironment.getApplication(), "dataPath=/data",
				new ArrayList<OCRAbilityItem>(), new OcrCaptureVCListener() {

					@Override
					public void onCaptureVCEventStateChange(CaptureVCEvent captureVCEvent) {
						events.add(captureVCEvent);
					}

					@Override
					public void onCaptureVCEventError(CaptureVCEvent captureVCEvent, int errorCode) {
						events.add(errorCode);
					}
				});
		// List.of boxes the int to an Integer, and List.equals compares elements across list
		// types.
		assertEquals(List.of(OcrCaptureVC.ERROR_NO_ABILITY), events);
	}

	@Test
	public void surfaceChangePicksSizesAndStartsPreview() {
		CameraPreview preview = createSurface();
		Camera camera = preview.getCamera();
		Camera.Parameters parameters = camera.getParameters();
		// The screen is 320x470: 320x240 is the nearest 4:3 size, 176x144 isn't 4:3.
		parameters.set("preview-size-values", "176x144,bad,320x240,640x480");
		camera.setParameters(parameters);

		// Fires the preview's surfaceChanged with width 320 and height 470, the point at which
		// sizes are chosen and the preview starts.
		shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 320, 470);

		Camera.Size previewSize = camera.getParameters().getPreviewSize();
		assertEquals("320x240", previewSize.width + "x" + previewSize.height);
		Camera.Size pictureSize = camera.getParameters().getPictureSize();
		assertEquals("800x600", pictureSize.width + "x" + pictureSize.height);
		// The preview must have been started after the sizes were set.
		assertTrue(shadowOf(camera).isPreviewing());
	}

	@Test
	public void shutterWithoutCameraShowsDialogThatFinishes() {
		// setupActivity never creates the surface, so the preview has no camera and the shutter
		// takes the null-camera path.
		CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
		activity.findViewById(R.id.shutter).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.has_no_camera), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work that the button click posted, so finishing can be observed.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cameraErrorDropsReleasedCamera() {
		CameraPreview preview = createSurface();
		Camera camera = preview.getCamera();
		// Reads the error callback that the preview registered on the camera.
		Camera.ErrorCallback errorCallback = ReflectionHelpers.getField(camera, "mErrorCallback");
		errorCallback.onError(Camera.CAMERA_ERROR_SERVER_DIED, camera);
		assertTrue(shadowOf(camera).isReleased());
		// After the error, the camera must be released and the preview must drop it, so later
		// shutter taps take the no-camera path.
		assertNull(preview.getCamera());
	}

	/** A camera that another app holds. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		/**
		 * Replaces Camera.open for any test using this shadow, so opening fails the way it does
		 * when another app holds the camera.
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void cameraInUseShowsDialog() {
		// surfaceCreated triggers the failing open; the preview is expected to catch it and show
		// the has_no_camera dialog.
		createSurface();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.has_no_camera),
				shadowOf(dialog).getMessage());
	}

	private static CameraPreview createSurface() {
		return createSurface(Robolectric.setupActivity(CameraActivity.class));
	}

	/** What the system does when the capture screen's surface comes up. */
	static CameraPreview createSurface(CameraActivity activity) {
		CameraPreview preview = activity.findViewById(R.id.camera_preview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Calls each registered callback's surfaceCreated only; callers emit surfaceChanged
		// themselves when they need a running preview.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return preview;
	}
}
