package com.hg.cyberlords;

import android.view.View;

class Main$9 implements View.OnClickListener {
	final Main main;

	Main$9(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		// Runs directly on the clicking thread, unlike the lookup buttons.
		main.manageSubs();
	}
}
