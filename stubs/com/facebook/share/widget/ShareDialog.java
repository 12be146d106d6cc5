// Stand-in for the Facebook share SDK: shares a link by opening Facebook's web share page for it in the browser.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static final String SHARER_URL = "https://www.facebook.com/sharer/sharer.php";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the share page with the link as "u" and the quote as "quote" (each only when set).
     */
    public void show(ShareLinkContent content) {
        Uri.Builder page = Uri.parse(SHARER_URL).buildUpon();
        if (content.getContentUrl() != null) {
            page.appendQueryParameter("u", content.getContentUrl().toString());
        }
        if (content.getQuote() != null) {
            page.appendQueryParameter("quote", content.getQuote());
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, page.build()));
        } catch (ActivityNotFoundException e) {
            Log.w("ShareDialog", "No app can open the share page.", e);
        }
    }
}
