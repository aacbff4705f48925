// Stand-in for the HG host activity: the ActivityGroup the launcher extends, with the layout that
// holds the ad slot.
package com.hg.android.cocos2dx;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class Application extends ActivityGroup {
	public static Application instance;
	private RelativeLayout layout;

	public static Application getInstance() {
		return instance;
	}

	public static Application getApplicationInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
	}

	public void setLayout(RelativeLayout layout) {
		this.layout = layout;
	}
}
