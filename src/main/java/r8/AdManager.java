package r8;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

import the.easy.to.read.bible.R;
import the.easy.to.read.bible.common.AdmobInterstitialManager;
import the.easy.to.read.bible.common.AppHelper;
import the.easy.to.read.bible.common.FacebookInterstitialManager;

/**
 * Interstitial facade. It picks the network from the ad provider setting (0 and 1 Facebook, any
 * other AdMob) and hands on to that network's manager. Ad-free users get no interstitial.
 */
public enum AdManager {
    INSTANCE;

    private static final int NONE = 0;
    private static final int FACEBOOK = 1;
    private static final int ADMOB = 2;

    private final AppHelper appHelper = AppHelper.INSTANCE;
    private int network = NONE;
    private WeakReference<Context> contextRef;

    /**
     * Starts loading an interstitial for the screen of context, which showInterstitial later
     * shows on. bookNumber is the book on that screen; the ad request does not depend on it.
     */
    public void loadInterstitial(Context context, int bookNumber) {
        if (appHelper.isAdFree(context)) {
            network = NONE;
            contextRef = null;
            return;
        }
        contextRef = new WeakReference<>(context);
        // The managers are singletons that keep what they are given, so they get the application
        // context. Only this facade holds the screen, and only weakly.
        Context appContext = context.getApplicationContext();
        switch (appHelper.getAdProvider(context)) {
            case 0:
            case 1:
                network = FACEBOOK;
                FacebookInterstitialManager.INSTANCE.loadAd(appContext);
                break;
            default:
                network = ADMOB;
                AdmobInterstitialManager.INSTANCE.loadAd(appContext, context.getString(R.string.admob_interstitial_id));
                break;
        }
    }

    /**
     * Shows the interstitial loaded last, when its screen still exists. After a show nothing is
     * pending, so a second call shows nothing.
     */
    public void showInterstitial() {
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null || network == NONE) {
            return;
        }
        boolean shown = false;
        if (network == FACEBOOK) {
            shown = FacebookInterstitialManager.INSTANCE.showAd(context);
        } else if (context instanceof AppCompatActivity) {
            shown = AdmobInterstitialManager.INSTANCE.showAd(context, (AppCompatActivity) context);
        }
        if (shown) {
            network = NONE;
            contextRef = null;
        }
    }
}
