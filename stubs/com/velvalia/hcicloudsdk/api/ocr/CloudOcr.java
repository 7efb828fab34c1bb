/*
 * Stand-in for the cloud OCR service (capKey "ocr.cloud": simplified and traditional Chinese and
 * English), which can't be had: it reads the picture with the local tesseract program instead.
 */
package com.velvalia.hcicloudsdk.api.ocr;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class CloudOcr {

	private static final String TAG = "CloudOcr";

	/**
	 * @return the text read from the JPEG, or null when none is read
	 */
	public static String recognize(String capKey, byte[] jpeg) {
		Log.i(TAG, "recognize " + capKey + ", " + jpeg.length + " bytes");
		File image = null;
		try {
			image = File.createTempFile("ocr", ".jpg");
			try (OutputStream out = new FileOutputStream(image)) {
				out.write(jpeg);
			}
			Process process = new ProcessBuilder("tesseract", image.getPath(), "stdout", "-l",
					"chi_sim+chi_tra+eng").redirectError(ProcessBuilder.Redirect.DISCARD).start();
			String result = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
			return process.waitFor() == 0 && !result.isEmpty() ? result : null;
		} catch (IOException | InterruptedException e) {
			Log.e(TAG, "tesseract failed", e);
			return null;
		} finally {
			if (image != null) {
				image.delete();
			}
		}
	}
}
