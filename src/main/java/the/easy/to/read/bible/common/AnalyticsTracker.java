/*
 * Sends analytics events to Firebase and to the Facebook app-events logger, each used only after
 * its init method has run. trackEvent and trackScreen both return early unless AppHelper reports
 * tracking as enabled. trackScreen goes only to Firebase.
 */
package the.easy.to.read.bible.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

public enum AnalyticsTracker {
    INSTANCE;

    private FirebaseAnalytics firebaseAnalytics;
    private static AppEventsLogger facebookLogger;

    public void initFirebase(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void initFacebook(Context context) {
        facebookLogger = AppEventsLogger.newLogger(context);
    }

    public void trackScreen(Activity activity, String name) {
        // Screen views honour the same isTrackingEnabled check as trackEvent.
        if (firebaseAnalytics == null || !AppHelper.INSTANCE.isTrackingEnabled(activity)) return;

        Bundle param = new Bundle();
        param.putString(FirebaseAnalytics.Param.SCREEN_NAME, name);
        param.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.getLocalClassName());

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, param);
    }

    public void trackEvent(Context context, String featureName, String category, String data) {
        if (!AppHelper.INSTANCE.isTrackingEnabled(context)) {
            return;
        }

        if (firebaseAnalytics != null) {
            Bundle param = new Bundle();
            param.putString("Action", category);
            param.putString("Label", data);

            // Firebase gets the feature name with spaces turned into underscores, so "Facebook
            // Ads" becomes "Facebook_Ads", with Action and Label parameters.
            firebaseAnalytics.logEvent(featureName.replaceAll(" ", "_"), param);
        }

        if (facebookLogger != null) {
            Bundle param = new Bundle();
            // Facebook gets the raw feature name, with the category as the parameter key and the
            // data as its value.
            param.putString(category, data);

            facebookLogger.logEvent(featureName, param);
        }

    }

}
