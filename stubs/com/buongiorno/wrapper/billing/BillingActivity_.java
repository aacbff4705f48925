// Stand-in for the billing wrapper's purchase screen: the purchase set by dvwaa_2.setInfo is not paid.
package com.buongiorno.wrapper.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BillingActivity_ extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, new Intent().putExtra("productId", dvwaa_2.productId));
		finish();
	}
}
