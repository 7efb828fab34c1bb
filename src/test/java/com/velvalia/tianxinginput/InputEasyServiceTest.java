/*
 * Robolectric tests for the two ways OCR text reaches an EditText through InputEasyService.
 * tapField connects the field's input connection to the service, which runs onStartInput.
 * broadcast sends ACTION_UPDATE_OCR_RESULT with an optional recogResult extra. Both idle the main
 * looper, so posted commits land before the assertions.
 */
package com.velvalia.tianxinginput;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.velvalia.ocr.NewOcrActivity;
import com.velvalia.ocr.OCRDataReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputEasyServiceTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private InputEasyService service;
	private EditText edit;

	@Before
	public void setUp() {
		service = Robolectric.setupService(InputEasyService.class);
		edit = new EditText(context);
	}

	/** What the system does when the user taps the field. */
	private void tapField() {
		EditorInfo info = new EditorInfo();
		((InputMethod) service.onCreateInputMethodInterface()).startInput(edit.onCreateInputConnection(info), info);
		// Runs any MSG_COMMIT_MLIST posted by onStartInput.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void broadcast(String text) {
		Intent intent = new Intent(OCRDataReceiver.ACTION_UPDATE_OCR_RESULT);
		if (text != null) {
			intent.putExtra("recogResult", text);
		}
		context.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void broadcastResultGoesIntoField() {
		tapField();
		broadcast("识别结果");
		assertEquals("识别结果", edit.getText().toString());
		// A broadcast without the extra must leave the field unchanged.
		broadcast(null);
		assertEquals("识别结果", edit.getText().toString());
	}

	@Test
	public void savedResultIsInsertedOnceWhenInputStarts() {
		context.getSharedPreferences(NewOcrActivity.SAVE_OCR_RESULT, Context.MODE_PRIVATE).edit()
				.putString(NewOcrActivity.OCR_RESULT, "HELLO 2026").commit();
		tapField();
		assertEquals("HELLO 2026", edit.getText().toString());
		// The second tap finds no saved value, because onStartInput removed it, so the text is not
		// doubled.
		tapField();
		assertEquals("HELLO 2026", edit.getText().toString());
	}
}
