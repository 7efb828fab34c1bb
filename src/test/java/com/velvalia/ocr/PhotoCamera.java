package com.velvalia.ocr;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** The device's part: a camera whose picture is the photo that the host gives it. */
@Implements(Camera.class)
public class PhotoCamera extends ShadowCamera {
	static byte[] photo;

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		jpeg.onPictureTaken(photo, null);
	}
}
