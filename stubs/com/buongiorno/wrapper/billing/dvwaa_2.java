// Stand-in for the billing wrapper's store client: no store offline, so it answers unpaid (the
// products are listed, nothing is owned, nothing can be consumed).
package com.buongiorno.wrapper.billing;

import java.util.ArrayList;

public class dvwaa_2 {
	static String productId;

	public static void doAuthActions(Object activity) throws Exception {
		throw new Exception("no store account offline");
	}

	/** Sets up the purchase that BillingActivity_ carries out. */
	public static void setInfo(int apiVersion, String packageName, String productId, String type, String payload) {
		dvwaa_2.productId = productId;
	}

	public static ArrayList<SkuDetail> getSkuDetails(String packageName, String... productIds) {
		ArrayList<SkuDetail> list = new ArrayList<SkuDetail>();
		for (String id : productIds) {
			list.add(new SkuDetail(id, id.substring(id.lastIndexOf('.') + 1), "inapp"));
		}
		return list;
	}

	public static ArrayList<SkuDetail> getPurchases(String packageName) {
		return new ArrayList<SkuDetail>();
	}

	/** Only an owned product can be consumed. */
	public static boolean consume(String packageName, String productId) {
		return false;
	}
}
