/*
 * Registers dummy backend classes, passed by class name, for the more-games, dialog, ad, licensing
 * and billing managers. It also marks the build as offline in ProductFlavorsManager's shared game
 * data. The analytics, interstitial and virtual-currency hooks do nothing.
 */
package com.hg.cyberlords;

import com.hg.framework.manager.AdManager;
import com.hg.framework.manager.BillingManager;
import com.hg.framework.manager.DialogManager;
import com.hg.framework.manager.LicenseVerificationManager;
import com.hg.framework.manager.MoreGamesManager;

public class ProductFlavorsConfig extends AbstractProductFlavorsConfig {

    @Override
    public void init() {
        super.init();
        // The flag is stored as the string form of true, and boolean lookups against the game data
        // map read it from there.
        ProductFlavorsManager.setGameData(ProductFlavorsManager.GAME_DATA_KEY_OFFLINE_VERSION, String.valueOf(true));
    }

    @Override
    public void initMoreGames() {
        MoreGamesManager.create(ProductFlavorsManager.MOREGAMES_MODULE, "com.hg.framework.dummy.MoreGamesBackendDummy", null);
    }

    @Override
    public void initDialogs() {
        DialogManager.create(ProductFlavorsManager.DIALOG_MODULE_DEFAULT, "com.hg.framework.dummy.DialogBackendDummy", null);
    }

    @Override
    public void initAds() {
        AdManager.create(ProductFlavorsManager.ADS_MODULE, "com.hg.framework.dummy.AdBackendDummy", null);
    }

    @Override
    public void initAnalytics() {
    }

    @Override
    public void initLicensing() {
        LicenseVerificationManager.create(ProductFlavorsManager.LICENSING_MODULE, "com.hg.framework.dummy.LicenseVerificationBackendDummy", null);
    }

    @Override
    public void initBilling() {
        BillingManager.create(ProductFlavorsManager.BILLING_MODULE, "com.hg.framework.dummy.BillingBackendDummy", null);
    }

    @Override
    public void initInterstitials() {
    }

    @Override
    public void initVirtualCurrency() {
    }
}
