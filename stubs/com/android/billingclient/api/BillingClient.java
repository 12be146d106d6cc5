// Stand-in for Play Billing: a purchase flow that always answers unpaid (ITEM_UNAVAILABLE);
// only a test's own call to setAnswerPaidForTest(true) can make it answer paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final int OK = 0;
    public static final int ITEM_UNAVAILABLE = 4;

    private static volatile boolean answerPaidForTest;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: true makes every later purchase flow answer OK with its product.
     */
    public static void setAnswerPaidForTest(boolean paid) {
        answerPaidForTest = paid;
    }

    /**
     * Posts the answer to the listener on the main looper: ITEM_UNAVAILABLE with no products, or
     * OK with this product when a test asked for a paid answer.
     */
    public void launchBillingFlow(Activity activity, final String productId) {
        // Play Billing shows its purchase screen; this stub shows nothing and posts an answer at
        // once.
        final boolean paid = answerPaidForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    List<String> purchased = new ArrayList<>();
                    purchased.add(productId);
                    listener.onPurchasesUpdated(OK, purchased);
                } else {
                    listener.onPurchasesUpdated(ITEM_UNAVAILABLE, Collections.<String>emptyList());
                }
            }
        });
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<String> purchasedProductIds);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
