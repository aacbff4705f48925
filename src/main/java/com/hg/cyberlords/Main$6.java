package com.hg.cyberlords;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

class Main$6 implements View.OnClickListener {
	final Main main;
	final ListView listView;

	Main$6(Main main, ListView listView) {
		this.main = main;
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		// The purchase query runs on the shared AsyncTask executor so the click returns at once.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				main.retrievePurchases("com.buongiorno.android.billingtest.trivialdrivesample.huawei", listView);
			}
		});
	}
}
