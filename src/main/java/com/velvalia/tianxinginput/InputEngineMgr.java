/*
 * Process-wide singleton holding a list of text pieces. getMlist returns the backing list itself,
 * so callers see and can change its contents.
 */
package com.velvalia.tianxinginput;

import java.util.ArrayList;
import java.util.List;

public class InputEngineMgr {

	private static InputEngineMgr instance;

	private final List<String> mList = new ArrayList<String>();

	public static synchronized InputEngineMgr instance() {
		if (instance == null) {
			instance = new InputEngineMgr();
		}
		return instance;
	}

	public void clearMlist() {
		mList.clear();
	}

	public void addMlist(String text) {
		mList.add(text);
	}

	public List<String> getMlist() {
		return mList;
	}
}
