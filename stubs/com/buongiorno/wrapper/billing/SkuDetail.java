// Stand-in for the billing wrapper's product record.
package com.buongiorno.wrapper.billing;

public class SkuDetail {
	public String productId;
	public String title;
	public String type;

	public SkuDetail(String productId, String title, String type) {
		this.productId = productId;
		this.title = title;
		this.type = type;
	}

	@Override
	public String toString() {
		return title + " (" + productId + ", " + type + ")";
	}
}
