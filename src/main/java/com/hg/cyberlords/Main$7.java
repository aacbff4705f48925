package com.hg.cyberlords;

import android.content.Intent;
import android.view.View;

import com.buongiorno.wrapper.MainApplication;
import com.buongiorno.wrapper.StartActivity;
import com.buongiorno.wrapper.billing.BillingActivity_;
import com.buongiorno.wrapper.billing.dvwaa_2;

class Main$7 implements View.OnClickListener {
	final Main main;

	Main$7(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		// Nothing happens until a SKU has been chosen in the list; billing info is set before the
		// activity starts, with request code 0.
		if (Main.access$100(main) != null) {
			Intent intent = new Intent(MainApplication.context, BillingActivity_.class);
			dvwaa_2.setInfo(3, "com.buongiorno.android.billingtest.trivialdrivesample.huawei",
					Main.access$100(main).productId, Main.access$100(main).type, "d3v3l0p3r");
			StartActivity.startActivityForResult(main, intent, 0);
		}
	}
}
