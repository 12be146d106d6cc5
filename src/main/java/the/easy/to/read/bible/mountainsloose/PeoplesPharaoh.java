/*
 * Builds a billing client whose listener is the only code that writes the purchase flag. A paid
 * answer that names this product saves the flag and shows the done state. Any other answer turns
 * Buy back on and shows the failure text. The stored flag is checked after the client is built but
 * before the click handler is attached, so a returning buyer sees the done state at once.
 */
package the.easy.to.read.bible.mountainsloose;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import java.util.List;

import base.BaseActivity;

import the.easy.to.read.bible.R;
import the.easy.to.read.bible.common.AnalyticsTracker;
import the.easy.to.read.bible.common.AppHelper;

/**
 * Remove-ads screen. Buy asks the billing client for the remove-ads product, and only a paid
 * answer for that product stores "isPurchased". This is the one place that sets it.
 */
public class PeoplesPharaoh extends BaseActivity {

    private SharedPreferences prefs;
    private Button buyButton;
    private TextView statusText;
    private BillingClient billingClient;
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_ads);
        appHelper.setupWindow(this, getWindow());
        // The preferences store is named after the class's simple name, so the "isPurchased" flag
        // is read and written only through this per-screen store.
        prefs = appHelper.getPreferences(this, getClass().getSimpleName());

        // Tracking is skipped rather than failing if the shared tracker instance is null.
        if (analytics != null) {
            analytics.trackScreen(this, "Remove ads");
        }

        buyButton = findViewById(R.id.remove_ads_buy);
        statusText = findViewById(R.id.remove_ads_status);

        // The listener captures this id, so only an answer that lists this same product sets the
        // flag.
        final String productId = getString(R.string.uvinegardenFamilies);
        billingClient = BillingClient.newBuilder(this).setListener(new BillingClient.PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<String> purchasedProductIds) {
                // Both parts must hold: an OK code whose list holds only some other product falls
                // to the else branch and re-enables Buy.
                if (responseCode == BillingClient.OK && purchasedProductIds.contains(productId)) {
                    prefs.edit().putBoolean("isPurchased", true).apply();
                    showPurchased();
                } else {
                    buyButton.setEnabled(true);
                    statusText.setText(R.string.remove_ads_screen_failed);
                }
            }
        }).build();

        // Returning here means Buy never gets a click handler, and showPurchased leaves it
        // disabled.
        if (prefs.getBoolean("isPurchased", false)) {
            showPurchased();
            return;
        }

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One flow at a time: the button comes back only with an unpaid answer.
                buyButton.setEnabled(false);
                statusText.setText("");
                billingClient.launchBillingFlow(PeoplesPharaoh.this, productId);
            }
        });
    }

    /**
     * Shared by the stored-flag path in onCreate and the listener's paid answer.
     */
    private void showPurchased() {
        buyButton.setEnabled(false);
        statusText.setText(R.string.remove_ads_screen_done);
    }
}
