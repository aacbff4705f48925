// Stand-in for the dialog backend: the rate-me request shows a plain dialog.
package com.hg.framework.dummy;

import android.app.Activity;
import android.app.AlertDialog;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.manager.DialogManager;

public class DialogBackendDummy implements DialogManager.Backend {
	public void requestDialog(int type) {
		final Activity activity = (Activity) FrameworkWrapper.getActivity();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setMessage("Enjoying the game? Please rate it.")
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}
}
