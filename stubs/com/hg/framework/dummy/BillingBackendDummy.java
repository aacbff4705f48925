// Stand-in for the offline billing backend: unpaid, purchases fail and nothing is owned.
package com.hg.framework.dummy;

import com.hg.framework.manager.BillingManager;

public class BillingBackendDummy implements BillingManager.Backend {
	public boolean purchase(String productId) {
		return false;
	}

	public boolean isPurchased(String productId) {
		return false;
	}
}
