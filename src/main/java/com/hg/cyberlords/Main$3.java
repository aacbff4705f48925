package com.hg.cyberlords;

import android.os.AsyncTask;
import android.view.View;

import com.buongiorno.wrapper.billing.dvwaa_2;

class Main$3 implements View.OnClickListener {
	final Main main;

	Main$3(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		// doAuthActions runs on the shared AsyncTask executor, off the UI thread that delivers the
		// click.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				try {
					dvwaa_2.doAuthActions(Main.access$000(main));
				} catch (Exception e) {
					// authentication failures are ignored
				}
			}
		});
	}
}
