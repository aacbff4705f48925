package com.hg.cyberlords;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

class Main$8 implements View.OnClickListener {
	final Main main;
	final ListView listView;

	Main$8(Main main, ListView listView) {
		this.main = main;
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		// The null check runs on click, but title and product id are read later on the background
		// thread, so a newer selection is what gets consumed.
		if (Main.access$100(main) != null) {
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					main.consumePurchase("com.buongiorno.android.billingtest.trivialdrivesample.huawei",
							Main.access$100(main).title, Main.access$100(main).productId, listView);
				}
			});
		}
	}
}
