package com.hg.cyberlords.util;

import com.hg.cyberlords.ProductFlavorsManager;
import com.hg.framework.manager.BillingManager;

import java.util.Vector;

/**
 * The app's bridge to the billing manager; observers hear the outcome of each purchase request.
 */
public class InAppBilling {
	public static final String REMOVE_ADS = "com.hg.cyberlords.remove_ads";

	public interface IapCallbackObserver {
		void onBuySuccess(String product);
		void onBuyFailed(String product);
	}

	private static InAppBilling instance;

	private Vector observers = new Vector();
	/** Null while billing is not set up or switched off for the flavour. */
	private String module;

	public static InAppBilling getInstance() {
		if (instance == null) {
			instance = new InAppBilling();
		}
		return instance;
	}

	public void init() {
		module = ProductFlavorsManager.isBillingEnabled() ? ProductFlavorsManager.BILLING_MODULE : null;
	}

	public void registerObserver(IapCallbackObserver observer) {
		if (!observers.contains(observer)) {
			observers.addElement(observer);
		}
	}

	public void unregisterObserver(IapCallbackObserver observer) {
		observers.removeElement(observer);
	}

	public boolean isItemPurchased(String product) {
		return module != null && BillingManager.isItemPurchased(module, product);
	}

	public void requestPurchase(String product) {
		boolean bought = module != null && BillingManager.requestPurchase(module, product);
		// a copy, since an observer may unregister itself while being told
		Object[] list = observers.toArray();
		for (int i = 0; i < list.length; i++) {
			if (bought) {
				((IapCallbackObserver) list[i]).onBuySuccess(product);
			} else {
				((IapCallbackObserver) list[i]).onBuyFailed(product);
			}
		}
	}
}
