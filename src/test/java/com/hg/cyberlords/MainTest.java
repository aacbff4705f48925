/*
 * Starts Main under Robolectric in two ways: with no extras, where the licence check logs a
 * refusal and the splash screen becomes the group's current child; and with the test panel extra,
 * whose buttons set the orientation, fill a product list and start a purchase. Host.setUp runs
 * before each test to set the media info and the sdk-sandbox flag that the activity group needs.
 */
package com.hg.cyberlords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.ListView;

import com.buongiorno.wrapper.billing.BillingActivity_;
import com.buongiorno.wrapper.billing.SkuDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class MainTest {

	@Before
	public void setUpHost() {
		Host.setUp();
	}

	@Test
	public void startRefusesTheLicenceAndGoesFromMoreGamesToTheSplash() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertTrue(ShadowLog.getLogsForTag("Licensing").get(0).msg.contains("refused"));
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SplashActivity);
	}

	@Test
	public void testPanelSetsOrientationListsProductsAndBuyingIsUnpaid() throws Exception {
		Intent intent = new Intent().putExtra(Main.INTENT_EXTRA_TEST_PANEL, true);
		Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
		main.findViewById(R.id.orientation_portrait).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

		ListView list = (ListView) main.findViewById(R.id.test_list);
		main.findViewById(R.id.test_skus).performClick();
		// Sleeps in real time and drains the main looper, at most 200 rounds (about 2 s), until
		// the product list has an adapter; if none comes, getItem below fails on null.
		for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		SkuDetail sku = (SkuDetail) list.getAdapter().getItem(0);
		assertEquals("com.hg.cyberlords.remove_ads", sku.productId);

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		main.findViewById(R.id.test_buy).performClick();
		Intent buy = shadowOf(main).getNextStartedActivity();
		assertEquals(BillingActivity_.class.getName(), buy.getComponent().getClassName());
		// Robolectric only records the started intent, so the billing screen is built from it here
		// and must end with RESULT_CANCELED, that is, unpaid.
		BillingActivity_ billing = Robolectric.buildActivity(BillingActivity_.class, buy).setup().get();
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(billing).getResultCode());
	}
}
