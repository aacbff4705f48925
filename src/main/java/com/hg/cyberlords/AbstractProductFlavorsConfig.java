/*
 * Runs the licensing, analytics, more-games, dialog and billing setup steps in that fixed order,
 * with each step supplied by a subclass.
 */
package com.hg.cyberlords;

public abstract class AbstractProductFlavorsConfig {
	public void init() {
		initLicensing();
		initAnalytics();		
		initMoreGames();
		initDialogs();
		initBilling();
	}

	public abstract void initLicensing();

	public abstract void initVirtualCurrency();

	public abstract void initAnalytics();

	public abstract void initAds();

	public abstract void initInterstitials();

	public abstract void initMoreGames();

	public abstract void initDialogs();

	public abstract void initBilling();
}
