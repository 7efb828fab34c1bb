/*
 * Holds one recognition result: its text and an integer score, read and written through plain
 * getters and setters.
 */
package com.velvalia.hcicloudui.recorder;

public class JTAsrRecogResult {
	private String recogResult;
	private int score;

	public String getRecogResult() {
		return recogResult;
	}

	public void setRecogResult(String recogResult) {
		this.recogResult = recogResult;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	@Override
	public String toString() {
		// Formats as "text;score", e.g. "hello;80"; a null text prints as "null".
		return recogResult + ";" + score;
	}

}
