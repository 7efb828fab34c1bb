/*
 * Hosts an Android Camera preview on a SurfaceView. surfaceCreated opens the camera and binds it
 * to the holder. surfaceChanged chooses focus, antibanding, preview size, picture size and flash,
 * sizes the parent FrameLayout to the preview's aspect ratio, and starts the preview.
 * surfaceDestroyed stops and releases the camera. The mCamera field is shared by these callbacks,
 * the camera error callback and a process-wide uncaught-exception handler; each of them releases
 * the camera and sets the field to null, and the others skip a null field. The handler installed
 * at construction chains to the previous default, and uninitUncaughtHandler puts that default
 * back.
 */
package com.velvalia.ocr;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velvalia.tianxinginput.R;
import com.velvalia.tianxinginput.CustomMessageDialog;
import com.velvalia.util.debug.JTLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CameraPreview extends SurfaceView implements
		SurfaceHolder.Callback {
	private final static String TAG = "CameraPreview";
	static final String SAVE_SIZE_RESULT = "size_result";

	private Camera mCamera;
	private SurfaceHolder mHolder;

	private CameraActivity cameraActivity;

	private FrameLayout cameraView;

	private DisplayMetrics dMetrics;

	/**
	 * Display size in pixels, read once at construction. It is the target for preview-size
	 * matching and sets the on-screen preview height.
	 */
	private int screenWidth;
	private int screenHeight;

	private static final float BEST_SCALE = 1f;
	private static final String PAR_TAG = "parameters";

	/**
	 * Called by the camera service on a camera error. It releases the camera that reported the
	 * error and clears mCamera, so surfaceChanged and surfaceDestroyed then skip it.
	 */
	private Camera.ErrorCallback errorCallback = new Camera.ErrorCallback() {

		@Override
		public void onError(int error, Camera camera) {
			if (camera != null) {
				camera.release();
			}
			mCamera = null;

		}

	};

	// 得到最佳预览尺寸
	private Size findBestPreviewSize(Camera.Parameters parameters) {
		// The raw parameter is a comma-separated list such as "640x480,1280x720". The singular key
		// is tried only when the plural key is absent.
		String previewSizeValueString = parameters.get("preview-size-values");
		if (previewSizeValueString == null) {
			previewSizeValueString = parameters.get("preview-size-value");
		}

		if (previewSizeValueString != null) {
			Log.d("tag", "previewSizeValueString : " + previewSizeValueString);

			int bestX = 0;
			int bestY = 0;
			// Holds the Manhattan distance |w - screenWidth| + |h - screenHeight| of the best 4:3
			// entry so far. It starts at Integer.MAX_VALUE so the first 4:3 candidate replaces it.
			int diff = Integer.MAX_VALUE;
			String[] previewSizeValues = COMMA_PATTERN
					.split(previewSizeValueString);
			for (String previewSizeValue : previewSizeValues) {
				previewSizeValue = previewSizeValue.trim();
				// Entries that have no 'x' separator, or that have non-numeric halves, are logged
				// and skipped, and the search goes on.
				int dimPosition = previewSizeValue.indexOf('x');
				if (dimPosition == -1) {
					Log.e(TAG, "Bad prewsizeString:" + previewSizeValue);
					continue;
				}

				int newX = 0;
				int newY = 0;

				try {
					newX = Integer.parseInt(previewSizeValue.substring(0,
							dimPosition));
					newY = Integer.parseInt(previewSizeValue
							.substring(dimPosition + 1));
				} catch (NumberFormatException e) {
					Log.e(TAG, "Bad prewsizeString:" + previewSizeValue);
					continue;
				}

				// Example on a 1280x720 screen: 1280x960 scores 0 + 240 = 240 and 960x720 scores
				// 320 + 0 = 320, so 1280x960 is kept.
				int newDiff = Math.abs(newX - screenWidth)
						+ Math.abs(newY - screenHeight);

				if (newDiff == diff) {
					bestX = newX;
					bestY = newY;
					break;
				} else if (newDiff < diff) {
					// 只取宽高比为4:3的分辨率
					if (newX * 3 == newY * 4) {
						// The integer cross-multiplication tests for exactly 4:3. For example,
						// 640x480 passes (1920 == 1920), while 800x480 fails (2400 vs 1920).
						diff = newDiff;
						bestX = newX;
						bestY = newY;
					}
				}
			}

			// Returns null when no listed entry is 4:3. surfaceChanged then falls back to the
			// camera's current preview size.
			if (bestX > 0 && bestY > 0) {
				// Size is an inner class of Camera, so building one needs the open mCamera as its
				// enclosing instance.
				return mCamera.new Size(bestX, bestY);
			}
			return null;
		}

		// 参数中没有预览尺寸列表时，使用屏幕尺寸
		return mCamera.new Size(screenWidth, screenHeight);

	}

	private static final Pattern COMMA_PATTERN = Pattern.compile(",");

	/**
	 * Picks the size whose width/height ratio is closest to w/h within a tolerance of 0.3. It
	 * first searches only sizes whose height is within 100 pixels of h, then all sizes if none
	 * qualify. It returns null for a null list or when no ratio is within tolerance. Example:
	 * w=1280, h=720 (ratio 1.78) with 1280x720 and 1280x960 gives 1280x720, because 1280x960
	 * differs by 0.44.
	 */
	public static Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
		JTLog.v(TAG, "getOptimalPreveiwSize, w:" + w + ", h:" + h);

		final double ASPECT_TOLERANCE = 0.3;
		double targetRatio = (double) w / h;
		if (sizes == null)
			return null;

		Size optimalSize = null;
		// minDiff doubles as the tolerance, so each accepted size tightens the bound for later
		// ones. On a tie the earlier size stays, because the comparison is strict.
		double minDiff = ASPECT_TOLERANCE;

		int targetHeight = h;
		// Try to find an size match aspect ratio and size
		for (Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) < minDiff) {

				if (Math.abs(size.height - targetHeight) < 100) {

					optimalSize = size;
					minDiff = Math.abs(ratio - targetRatio);
				}
			}
		}

		// Cannot find one matching the height, ignore the height requirement
		if (optimalSize == null) {
			// minDiff is still 0.3 here, because the first pass accepted nothing.
			for (Size size : sizes) {
				double ratio = (double) size.width / size.height;
				if (Math.abs(ratio - targetRatio) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(ratio - targetRatio);
				}
			}
		}

		return optimalSize;
	}

	/**
	 * The code constructor and the XML-inflation constructor run the same setup.
	 */
	public CameraPreview(Context context) {
		super(context);
		initCameraPreview();
	}

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCameraPreview();
	}

	/**
	 * The default handler that was in place before this view installed its own. It is called on
	 * crashes and restored by uninitUncaughtHandler.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	@SuppressWarnings("deprecation")
	private void initCameraPreview() {

		// 获取窗口的宽高
		dMetrics = this.getResources().getDisplayMetrics();
		screenWidth = dMetrics.widthPixels;
		screenHeight = dMetrics.heightPixels;

		// 安装一个SurfaceHolder.Callback,这样在Surface创建或销毁时可以得到通知
		mHolder = this.getHolder();
		mHolder.addCallback(this);
		// Push-buffer surfaces are required for camera preview on old platforms; the constant is
		// deprecated, hence the warning suppression.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Runs on every construction, so each instance captures whatever default handler is
		// current at that moment.
		initUncaughtHandler();

	}

	private void initUncaughtHandler() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

		// Process-wide: an uncaught exception on any thread first stops and releases the camera,
		// so the device is not left held, and then passes the exception to the previous handler.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread t, Throwable e) {
				if (mCamera != null) {
					mCamera.stopPreview();
					mCamera.release();
					mCamera = null;
				}

				if (mDefaultHandler != null) {

					mDefaultHandler.uncaughtException(t, e);
				}
			}
		});
	}

	private SharedPreferences setSharedPreferences(String preferenceName,
			int mode) {
		return null;
	}

	/**
	 * Debug dump of the current and supported camera settings through JTLog. It reads a fresh
	 * Parameters object and changes nothing. It needs an open mCamera, and each supported-list
	 * getter may return null, hence the checks.
	 */
	private void logCameraParameters() {
		Camera.Parameters parameters = mCamera.getParameters();

		String antibanding = parameters.getAntibanding();
		String colorEffect = parameters.getColorEffect();
		String flashMode = parameters.getFlashMode();
		String focusMode = parameters.getFocusMode();
		String sceneMode = parameters.getSceneMode();

		String whiteBalance = parameters.getWhiteBalance();

		JTLog.v(PAR_TAG, "antibanding:" + antibanding);
		JTLog.v(PAR_TAG, "colorEffect:" + colorEffect);
		JTLog.v(PAR_TAG, "flashMode:" + flashMode);
		JTLog.v(PAR_TAG, "focusMode:" + focusMode);
		JTLog.v(PAR_TAG, "sceneMode:" + sceneMode);
		JTLog.v(PAR_TAG, "whiteBalance:" + whiteBalance);

		List<String> antibandingList = parameters.getSupportedAntibanding();
		JTLog.i(PAR_TAG, "supportedAntibandings:");
		if (antibandingList != null) {
			for (String s : antibandingList) {
				JTLog.v(PAR_TAG, s);
			}
		}

		List<String> colorEffectList = parameters.getSupportedColorEffects();
		JTLog.i(PAR_TAG, "supportedColorEffects:");
		if (colorEffectList != null) {
			for (String s : colorEffectList) {
				JTLog.v(PAR_TAG, s);
			}
		}

		List<String> flashModeList = parameters.getSupportedFlashModes();
		JTLog.i(PAR_TAG, "supportedFlashModes:");
		if (flashModeList != null) {
			for (String s : flashModeList) {
				JTLog.v(PAR_TAG, s);
			}
		}
		List<String> focusModeList = parameters.getSupportedFocusModes();
		JTLog.i(PAR_TAG, "supportedFocusModes:");
		if (focusModeList != null) {
			for (String s : focusModeList) {
				JTLog.v(PAR_TAG, s);
			}
		}

		List<Integer> pictureFormatList = parameters
				.getSupportedPictureFormats();
		JTLog.i(PAR_TAG, "supportedPictureFormats:");
		if (pictureFormatList != null) {
			for (Integer i : pictureFormatList) {
				JTLog.v(PAR_TAG, i + "");
			}
		}
		List<Integer> previewFormatList = parameters
				.getSupportedPreviewFormats();
		JTLog.i(PAR_TAG, "supportedPreviewFormats:");
		if (previewFormatList != null) {
			for (Integer i : previewFormatList) {
				JTLog.v(PAR_TAG, i + "");
			}
		}

		List<Integer> previewSpeedList = parameters
				.getSupportedPreviewFrameRates();
		JTLog.i(PAR_TAG, "supportedPreviewFrameRates:");
		if (previewSpeedList != null) {
			for (Integer i : previewSpeedList) {
				JTLog.v(PAR_TAG, i.toString());
			}
		}

		parameters.getSupportedSceneModes();

		List<String> whiteBalanceList = parameters.getSupportedWhiteBalance();

		JTLog.i(PAR_TAG, "supportedWhitesBalances:");
		if (whiteBalanceList != null) {
			for (String s : whiteBalanceList) {
				JTLog.v(PAR_TAG, s);
			}
		}

	}

	/**
	 * Null before surfaceCreated, after surfaceDestroyed, or after an error has released the
	 * camera.
	 */
	public Camera getCamera() {
		return mCamera;
	}

	public void setActivity(CameraActivity activity) {
		cameraActivity = activity;
	}

	/**
	 * Uses cameraActivity as the dialog context, so setActivity must be called first. Both the
	 * button and cancel paths dismiss the dialog and finish the activity; touching outside the
	 * dialog does not cancel it.
	 */
	public void showErrorDialog() {

		CustomMessageDialog dialog = new CustomMessageDialog(cameraActivity);

		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle("温馨提示：");
		dialog.setMessage(R.string.has_no_camera);
		dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cameraActivity.finish();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				cameraActivity.finish();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Runs each time the surface size changes: it configures the open camera and then starts the
	 * preview. The w and h arguments are unused; sizing comes from the screen metrics captured at
	 * construction. It does nothing if surfaceCreated could not open a camera.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setPictureFormat(ImageFormat.JPEG);

			/* 对焦模式 */
			List<String> focusModes = parameters.getSupportedFocusModes();

			// On the model reported as "C8800" only auto focus is requested. Elsewhere auto focus
			// is set and then replaced by macro when macro is supported, because the later
			// setFocusMode call wins.
			String phoneModel = Build.MODEL;
			JTLog.i(TAG, "telephoneMode =" + phoneModel);
			if (phoneModel.equals("C8800")) {
				if (focusModes != null
						&& focusModes
								.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}

			} else {
				if (focusModes != null
						&& focusModes
								.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}
				if (focusModes != null
						&& focusModes
								.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
				}
			}

			List<String> antiBandingModes = parameters
					.getSupportedAntibanding();
			if (antiBandingModes != null
					&& antiBandingModes
							.contains(Camera.Parameters.ANTIBANDING_AUTO)) {
				parameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
			}

			/* 预览分辨率 */
			List<Size> supportedPreviewSizes = parameters
					.getSupportedPreviewSizes();
			if (supportedPreviewSizes != null) {
				JTLog.v(TAG, "supportedPreviewSizes:");
				for (Size size : supportedPreviewSizes) {
					JTLog.v(TAG, size.width + "x" + size.height);
				}
			}

			// When findBestPreviewSize finds no 4:3 size it returns null, and the camera's current
			// preview size is kept.
			Size previewSize = findBestPreviewSize(parameters);
			if (previewSize == null) {
				previewSize = mCamera.getParameters().getPreviewSize();
			}

			int previewWidth = previewSize.width;
			int previewHeight = previewSize.height;

			parameters.setPreviewSize(previewWidth, previewHeight);
			JTLog.v(TAG, "setPreviewSize:" + previewWidth + "x" + previewHeight);

			// The preview is fitted to the screen's short side, and the width follows the
			// preview's aspect ratio. Example: a 1280x720 screen with a 640x480 preview gives a
			// height of 720 and a width of 640 * 720 / 480 = 960; multiplying before dividing
			// keeps integer precision.
			int showHeight = Math.min(screenWidth, screenHeight);
			int showWidth = previewWidth * showHeight / previewHeight;
			Log.i(TAG, "setLayoutParams," + showWidth + "x" + showHeight);

			// The cast requires the parent to be a FrameLayout. The RelativeLayout params assume
			// that the FrameLayout sits inside a RelativeLayout.
			cameraView = (FrameLayout) getParent();

			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					showWidth, showHeight);

			cameraView.setLayoutParams(p);
			/* 拍照大小 */
			List<Size> supportedPictureSizes = parameters
					.getSupportedPictureSizes();
			List<Size> pictureSizes = new ArrayList<Size>();

			if (supportedPictureSizes != null) {
				JTLog.v(TAG, "supportedPictureSizes:");
				for (Size size : supportedPictureSizes) {
					JTLog.v(TAG, size.width + "x" + size.height);
					if (size.width / size.height == BEST_SCALE) {
						pictureSizes.add(size);
					}

				}
			}

			if (pictureSizes != null) {
				JTLog.v(TAG, "getNewPictureSizes:");

				for (Size size : pictureSizes) {
					JTLog.v(TAG, size.width + "x" + size.height);
				}
			} else {
				for (Size size : supportedPictureSizes) {
					pictureSizes.add(size);
				}
			}

			Size ps = parameters.getPictureSize();
			if (ps != null) {
				JTLog.v(TAG, "default pictureSize:" + ps.width + "x"
						+ ps.height);
			}

			// Chooses the picture size nearest to 2048x1536 (3,145,728 pixels) by scanning the
			// list in its reported order. Comparing the first and last widths decides whether the
			// list ascends or descends.
			int index = 0;
			boolean isSizeAppropriate = false;
			boolean isMaxPictureSize = false;

			if (pictureSizes.get(0).width > pictureSizes
					.get(pictureSizes.size() - 1).width) {
				isMaxPictureSize = false;
			} else {
				isMaxPictureSize = true;
			}

			for (index = 0; index < pictureSizes.size(); index++) {
				JTLog.v(TAG, "getNewPictureSize, "
						+ pictureSizes.get(index).width + "x"
						+ pictureSizes.get(index).height);

				// Ascending list: stop at the first size at or above the limit and step back one.
				// Example: with 1600x1200 then 2048x1536, the scan stops at the second entry and
				// uses 1600x1200.
				if (isMaxPictureSize) {
					if (pictureSizes.get(index).width
							* pictureSizes.get(index).height >= 2048 * 1536) {
						index -= 1;
						isSizeAppropriate = true;
						break;
					}
				} else {
					// Descending list: use the first size at or below the limit.
					if (pictureSizes.get(index).width
							* pictureSizes.get(index).height <= 2048 * 1536) {
						isSizeAppropriate = true;
						break;
					}
				}

			}

			// No hit in an ascending list means every size is below the limit, so the last
			// (largest) size is taken. In a descending list the last (smallest) size is taken when
			// the first is at or above the limit; otherwise index 0 is used.
			if (!isSizeAppropriate) {
				index = 0;
				if (isMaxPictureSize) {
					index = pictureSizes.size() - 1;
				} else {
					if (pictureSizes.get(0).width
							* pictureSizes.get(0).height >= 2048 * 1536) {
						index = pictureSizes.size() - 1;
					}
				}

			}

			int pictureWidth = pictureSizes.get(index).width;
			int pictureHeight = pictureSizes.get(index).height;

			parameters.setPictureSize(pictureWidth, pictureHeight);
			JTLog.i(TAG, "set picture size, " + pictureWidth + "x"
					+ pictureHeight);

			/* 闪光模式 */

			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);

			// setParameters throws a RuntimeException when the device rejects a value. The error
			// is only printed, and the preview still starts with the camera's previous settings.
			try {
				mCamera.setParameters(parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCamera.startPreview();

			JTLog.i(TAG, "startPreview");

		}
	}

	/**
	 * Camera.open() with no id opens the first back-facing camera. It returns null when the device
	 * has none and throws when the camera is busy or unavailable; both cases show the error
	 * dialog. A camera opened before a later failure is released so it is not held.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			if (mCamera != null) {
				mCamera.setPreviewDisplay(holder);
				mCamera.setErrorCallback(errorCallback);
			} else {

				showErrorDialog();
			}
		} catch (Exception exception) {
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
			showErrorDialog();
		}

	}

	/**
	 * Frees the camera while the surface is gone; surfaceCreated opens it again.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Restores the handler captured at construction. Until this runs, the static default handler
	 * keeps a reference to this view through its anonymous class.
	 */
	public void uninitUncaughtHandler() {
		Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
	}

}
