/*
 * Holds the module names and game-data keys shared across the app, plus a single lazily created
 * ProductFlavorsConfig. init builds that config once, and the other entry points call it first, so
 * they work in any order. The string map gameData is the shared store behind the version and
 * billing checks, which read it through FrameworkWrapper with a default value.
 */
package com.hg.cyberlords;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.manager.InterstitialManager;

import java.util.HashMap;

public class ProductFlavorsManager {
    public final static String DIALOG_MODULE_DEFAULT = "DefaultDialog";
    public final static String DIALOG_MODULE_INFO = "MyInfoDialog";
    public final static String DIALOG_MODULE_FACEBOOK_LIKE = "MyFacebookLikeDialog";
    public final static String DIALOG_MODULE_RATEME = "MyRateMe";
    public final static String DIALOG_MODULE_PURCHASE = "MyPurchaseDialog";
    public final static String MOREGAMES_MODULE = "MyMoreGames";
    public final static String BILLING_MODULE = "MyBilling";
    public final static String LICENSING_MODULE = "GoogleLicensing";
    public final static String ADS_MODULE = "MyAds";
    public final static String ANALYTICS_MODULE = "MyAnalytics";
    public final static String INTERSTITIAL_MODULE_DEFAULT = "DefaultInterstitials";
    public final static String INTERSTITIAL_MODULE_CHARTBOOST = "ChartboostInterstitials";
    public final static String INTERSTITIAL_MODULE_ADMOB = "AdmobInterstitials";
    public final static String INTERSTITIAL_MODULE_ADCOLONY = "AdColonyInterstitials";
    public final static String VIRTUALCURRENCY_MODULE_FYBER = "FyberVirtualCurrency";
    public final static String VIRTUALCURRENCY_MODULE_IRONSOURCE = "IronSourceVirtualCurrency";

    public final static String GAME_DATA_KEY_FREE_VERSION = "free.version";
    public final static String GAME_DATA_KEY_OFFLINE_VERSION = "offline.version";
    public static final String GAME_DATA_KEY_USE_ONLINE_CONFIG_PLIST = "use.online.config.plist";
    public final static String GAME_DATA_KEY_DISABLE_MENU_GLITTER = "disable.menu.glitter";
    public final static String GAME_DATA_KEY_USE_RATE_ME = "use.rate.me";
    public final static String GAME_DATA_KEY_USE_VIRTUAL_CURRENCY = "use.virtual.currency";
    public final static String GAME_DATA_KEY_USE_BILLING_BACKEND = "use.billing.backend";

    /**
     * Null until init runs. After that, later init calls return early, so the config's init runs
     * only once.
     */
    static ProductFlavorsConfig productFlavorsConfigInstance;

    /**
     * A static map shared by the whole process. Keys are the GAME_DATA_KEY constants, and values
     * are strings such as the result of String.valueOf(true).
     */
    private static HashMap<String, String> gameData = new HashMap<String, String>();

    public static void init() {
        if (productFlavorsConfigInstance != null) {
            return;
        }
        productFlavorsConfigInstance = new ProductFlavorsConfig();
        productFlavorsConfigInstance.init();
    }

    public static void initInterstitials() {
        init();
        // The config's interstitial hook runs before the default module is chosen, so any modules
        // it registers already exist when InterstitialManager.init names the default one.
        productFlavorsConfigInstance.initInterstitials();
        // Set default module
        InterstitialManager.init(ProductFlavorsManager.INTERSTITIAL_MODULE_DEFAULT);
    }

    public static void initVirtualCurrency() {
        init();
        productFlavorsConfigInstance.initVirtualCurrency();
    }

    /////////////////////////////////////////////////////////////
    // Game Data
    /////////////////////////////////////////////////////////////
    /**
     * Add game data
     */
    public static void setGameData(String key, String data)
    {
        gameData.put(key, data);
    }
    /**
     * Get game data
     */
    public static HashMap<String, String> getGameData()
    {
        // Returns the live map, not a copy, so later setGameData calls change what the version and
        // billing checks see.
        return gameData;
    }

    /**
     * Indicates that this is the free version
     */
    public static boolean isFreeVersion() {
        // Defaults to false when the free-version key is not in the game data.
        return FrameworkWrapper.getBooleanProperty(ProductFlavorsManager.GAME_DATA_KEY_FREE_VERSION, ProductFlavorsManager.getGameData(), false);
    }

    /**
     * Indicates that billing is enabled
     */
    public static boolean isBillingEnabled() {
        // Unlike the free-version check, this one defaults to true, so billing counts as enabled
        // unless the key says otherwise.
        return FrameworkWrapper.getBooleanProperty(ProductFlavorsManager.GAME_DATA_KEY_USE_BILLING_BACKEND, ProductFlavorsManager.getGameData(), true);
    }
}
