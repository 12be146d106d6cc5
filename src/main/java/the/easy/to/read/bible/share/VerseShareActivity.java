/*
 * Shows one Bible verse over a background image, lets the user share that screen as a JPEG through
 * a chooser or a specific app, and fills a banner area with an ad. onCreate gets the verse from
 * intent extras, saved state or the verse store, then posts a runnable that sizes the verse text
 * and picks ad layouts from the banner area's height. Ad loading moves along a fallback chain of
 * Facebook native, AdMob native and AdMob banner that shares the loadAttempts counter, and
 * switches to a web banner once the counter passes six. On older Android versions a share may
 * first ask for storage permission, and the permission callbacks finish that share.
 */
package the.easy.to.read.bible.share;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;

import base.BaseActivity;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import the.easy.to.read.bible.BeforeTemple;
import the.easy.to.read.bible.BrassGovernment;
import the.easy.to.read.bible.R;
import the.easy.to.read.bible.common.AnalyticsTracker;
import the.easy.to.read.bible.common.AppHelper;
import data.BibleRepository;

public class VerseShareActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Both context and activity are set to this activity in onCreate, so helper calls, listeners
     * and inner classes can reach it without a qualified this.
     */
    private Context context;
    private androidx.appcompat.app.AppCompatActivity activity;
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper helper = AppHelper.INSTANCE;
    private String verseText, fromSource;
    private BibleRepository verseStore;
    /**
     * Row from the verse store as strings. Index 0 is the verse number, 1 the book id, 2 the
     * chapter, 3 the book name and 4 the verse text. The three numeric entries are parsed with
     * Integer.parseInt wherever they are read.
     */
    private ArrayList<String> verseData;
    private RelativeLayout rootLayout;
    private com.google.android.gms.ads.nativead.NativeAd admobNativeAd;
    private com.google.android.gms.ads.AdView admobBanner;
    private WebView webView;
    // ad load attempts; after 6 failures the web banner is shown instead
    private int loadAttempts = 1;
    private TextView referenceTextView;
    private int chapterQuantity;
    private int bookId;
    private String bookName;
    private int chapterNumber;
    private int verseNumber;
    /**
     * Built once in onCreate from the package name and the verse coordinates, and handed to the
     * helper when the share image is created.
     */
    private String cacheKey;
    /**
     * Reference label in the form "Book C:V", for example "John 3:16". It is shown under the verse
     * and passed into the share image.
     */
    private String reference;
    /**
     * textSize is the base size in sp chosen from the banner height bucket, and the helper adjusts
     * it for the verse length. imageBackground is the background id that the helper turns into a
     * drawable and that survives recreation through the saved state.
     */
    private int textSize, imageBackground;
    private TextView verseTextView;
    private LinearLayout bannerContainer;
    /**
     * Holds the posted layout runnable until it has run, at which point the runnable sets this to
     * null. onPause, onResume and onDestroy use the null check to tell whether it is still
     * pending.
     */
    private Runnable layoutRunnable;
    private NativeAdView nativeAdView;
    /**
     * These start at the second height bucket's layouts and are replaced when the layout runnable
     * runs. An ad that loads before that inflates the default layouts.
     */
    private int nativeAdLayoutRes, nativeAdInnerLayoutRes;
    private LinearLayout nativeAdInnerView;
    private NativeAd facebookNativeAd;
    private NativeAdLayout nativeAdContainer;
    private NativeAdListener facebookAdListener;
    private MediaView adIconView;
    private MediaView adMediaView;
    /**
     * fromCall is true when the verse comes from the verse store rather than from extras or saved
     * state. In that case the background buttons also load a new verse. legacyLayout is true below
     * Lollipop, where a different layout and share icon are used.
     */
    private boolean fromCall, legacyLayout;
    private String refSource;
    /**
     * Read from preferences in onCreate and turned into a font scale in onResume.
     */
    private int fontSizeSetting;

    /**
     * Last step of the ad fallback chain. It loads a hosted banner page into a WebView that is
     * already in the layout, and only when the helper says ads may be shown.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showWebBanner() {
        if (helper.canShowAds(context)) {
            webView = findViewById(R.id.ysometimesFamilies);
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                // Uses a hardware layer from KitKat on and a software layer on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                else
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                WebSettings mWebSettings = webView.getSettings();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                }
                mWebSettings.setJavaScriptEnabled(true);
                mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                mWebSettings.setLoadWithOverviewMode(true);
                mWebSettings.setPluginState(WebSettings.PluginState.ON);
                mWebSettings.setAppCacheEnabled(true);
                mWebSettings.setDomStorageEnabled(true);
                mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                mWebSettings.setSupportMultipleWindows(true);
                // Links from the page open outside the app through the helper, and the WebView
                // does not follow them. This covers any http, https or market URL that does not
                // end in ".banner.html". The banner page itself and URLs with other schemes stay
                // inside the WebView.
                webView.setWebViewClient(new WebViewClient() {
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                if ((url != null) && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://"))) {
                                    if (!url.endsWith(".banner.html")) {
                                        helper.openUrl(context, url);
                                        return true;
                                    } else
                                        return false;
                                } else
                                    return false;
                            }
                        }

                );
                // The page address is a string resource, then "a/", then this app's package name
                // and ".banner.html". Because of that suffix, the client above lets this URL load
                // in place.
                webView.loadUrl(getResources().getString(R.string.sbreastsChildren) + "a/" + getPackageName() + ".banner.html");
            }
        }
    }

    /**
     * Renders the given view to a bitmap and asks the helper for a content Uri. setBackground, the
     * reference, the verse text and the cache key go along with it. The result can be null, and
     * shareImage then sends the text without a stream.
     */
    private Uri createShareUri(View view, boolean setBackground) {
        Bitmap bitmap = helper.viewToBitmap(view);
        return helper.createImageUri(context, bitmap, setBackground, reference, verseText, cacheKey, "", true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar up arrow through the same back handling, so leaving from call mode
        // also ends the task.
        onBackPressed();
        return true;
    }

    /**
     * Called on most failure or skip paths of the ad chain. The limit checks in the load methods
     * stop the chain at the web banner once the count goes above six.
     */
    private void incrementLoadAttempts() {
        loadAttempts++;
    }

    /**
     * Builds the EasyPermissions request with its rationale dialog texts and theme. The request
     * code is the one the permission callbacks switch on.
     */
    private PermissionRequest buildPermissionRationale(int requestCode, String perm) {
        return new PermissionRequest.Builder(this, requestCode, perm)
                .setRationale(context.getString(R.string.dwisdomChildren))
                .setPositiveButtonText(context.getString(R.string.xjeremiahThousands))
                .setNegativeButtonText(context.getString(R.string.nservantwomanBethel))
                .setTheme(R.style.popupRationaleStyle)
                .build();
    }

    /**
     * Click handler for the layout buttons. Each action can be reached through two view ids that
     * share a case.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acertainlyFathers:
            case R.id.wbithyniaAgreement: {
                // Asks the helper for a background id, applies its drawable and fades the root
                // layout in.
                imageBackground = helper.getImageBackground(context);
                rootLayout.setBackground(helper.getBackgroundDrawable(context, imageBackground));
                Animation myFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.jerusalem_pharisee);
                rootLayout.startAnimation(myFadeInAnimation);
                // Only in call mode does the button also load a verse again from the store and
                // refresh the reference and the quoted verse text. An empty result leaves the
                // current verse in place.
                if (fromCall) {
                    verseData = verseStore.getVerseData();
                    if (verseData.size() > 0) {
                        verseText = verseData.get(4);
                        bookName = verseData.get(3);
                        verseNumber = Integer.parseInt(verseData.get(0));
                        chapterNumber = Integer.parseInt(verseData.get(2));
                        bookId = Integer.parseInt(verseData.get(1));
                        chapterQuantity = verseStore.getChapterCount(bookId);
                        reference = bookName + " " + chapterNumber + ":" + verseNumber;
                        referenceTextView.setText(reference);
                        verseTextView.setText("\"" + verseText + "\"");
                    }
                }
                break;
            }
            case R.id.mclothingTogether:
            case R.id.tdestructionWorship: {
                // The share type chooses the target: "all" opens a plain chooser, and "fb", "wp"
                // and "ig" set the target app's package when it is installed. set is true, so a
                // permission request may come first on older versions.
                shareImage(rootLayout, true, "all");
                break;
            }
            case R.id.ouncleanRougher:
            case R.id.htwentythreeUprights: {
                shareImage(rootLayout, true, "fb");
                break;
            }
            case R.id.ibabylonAwaking:
            case R.id.aeverRamothgilead: {
                shareImage(rootLayout, true, "wp");
                break;
            }
            case R.id.ecaptainsPeople:
            case R.id.tsideroomsMoses: {
                shareImage(rootLayout, true, "ig");
                break;
            }
            case R.id.uinstrumentsKings:
            case R.id.cregularlyEvildoers: {
                // Opens another screen of the app and leaves this activity on the back stack.
                startActivity(new Intent(this, BrassGovernment.class));
                break;
            }
        }
    }

    /**
     * EasyPermissions calls this after onRequestPermissionsResult passes the result on. Codes 12
     * to 15 match the share types in the order "all", "fb", "wp", "ig".
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        analytics.trackEvent(context, "Permission", "Write external", "Granted");
        switch (requestCode) {
            case 12: {
                // set is false so that shareImage does not ask for permission again. The same flag
                // also goes on to createShareUri as its background argument.
                shareImage(rootLayout, false, "all");
                break;
            }
            case 13: {
                shareImage(rootLayout, false, "fb");
                break;
            }
            case 14: {
                shareImage(rootLayout, false, "wp");
                break;
            }
            case 15: {
                shareImage(rootLayout, false, "ig");
                break;
            }
        }
    }

    /**
     * A denial still shares, with set false as in the granted case. Only the analytics event
     * differs.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        analytics.trackEvent(context, "Permission", "Write external", "Denied");
        switch (requestCode) {
            case 12: {
                shareImage(rootLayout, false, "all");
                break;
            }
            case 13: {
                shareImage(rootLayout, false, "fb");
                break;
            }
            case 14: {
                shareImage(rootLayout, false, "wp");
                break;
            }
            case 15: {
                shareImage(rootLayout, false, "ig");
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if ((fromSource != null) && (fromSource.equals("call"))) {
            helper.setFromCall(getApplicationContext(), false);
            finishAffinity();
        } else
            finish();
    }

    @SuppressWarnings({"ConstantConditions", "Deprecation"})
    @SuppressLint({"RtlHardcoded", "InflateParams"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, which comes a few lines later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        activity = this;
        // Analytics and the ad SDKs are started here only if the shared flags say startup did not
        // already do it.
        if (!BeforeTemple.analyticsInitialized)
            helper.initAnalytics(getApplicationContext());
        if (!BeforeTemple.adsInitialized)
            helper.initAds(context.getApplicationContext());
        // Picks the layout by API level. The legacy flag set in the else branch later chooses the
        // share icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setContentView(R.layout.daughter_producing);
        else {
            setContentView(R.layout.ourselves_things);
            legacyLayout = true;
        }
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        helper.setupWindow(context, getWindow());
        rootLayout = findViewById(R.id.auprightSabbaths);
        bannerContainer = findViewById(R.id.mforgivenessBrothers);
        verseTextView = findViewById(R.id.hmeasuringDisease);
        referenceTextView = findViewById(R.id.vjonathanTheir);
        TextView packageTextView = findViewById(R.id.vafterPrisoning);
        verseTextView.setText("");
        referenceTextView.setText("");
        // Clears the placeholder texts. The verse and reference are filled only by the layout
        // runnable, after the banner area has been measured.
        packageTextView.setText("");
        packageTextView.setText(context.getPackageName());
        nativeAdLayoutRes = R.layout.might_became;
        nativeAdInnerLayoutRes = R.layout.language_lord;
        if (actionBar != null) {
            actionBar.hide();
        }
        if (analytics != null)
            analytics.trackScreen(this, "After");
        // Recover SharedPreferences
        SharedPreferences prefs = helper.getPreferences(context, getClass().getSimpleName());
        // A purchase or the noBanner setting turns off every ad provider below, even when the
        // helper allows ads.
        boolean isPurchased = prefs.getBoolean("isPurchased", false);
        boolean noBanner = prefs.getBoolean("noBanner", false);
        fontSizeSetting = prefs.getInt("fontSize", 0);
        // Resets the shared counter each time this screen is created.
        BeforeTemple.counter = 0;
        // Provider 0 clears the banner container and then loads like provider 1. Provider 2 starts
        // the chain at AdMob native and 3 goes straight to the web banner. Any other value loads
        // no ad.
        if ((helper.canShowAds(context)) && (!noBanner) && (!isPurchased))
            switch (helper.getAdProvider(context)) {
                case 0: {
                    if (bannerContainer != null)
                        bannerContainer.removeAllViews();
                    loadFacebookNative();
                    break;
                }
                case 1:
                    loadFacebookNative();
                    break;
                case 2:
                    loadAdmobNative();
                    break;
                case 3:
                    showWebBanner();
                    break;
            }
        // The store is opened here and closed in onDestroy. Its first row is read at once because
        // call mode and the no-extras path need it.
        verseStore = BibleRepository.getInstance(context);
        verseStore.open();
        verseData = verseStore.getVerseData();
        // bookId has not been assigned yet here, so this counts chapters for id 0. Only the
        // stored-state and extras paths keep or replace the value; the others recompute
        // it.
        chapterQuantity = verseStore.getChapterCount(bookId);
        // The verse comes from one of three places. With extras, "from" equal to "call" reads the
        // store, and any other value takes every field from the extras. Without extras, saved
        // state is used, and with neither the activity falls back to call mode on the store.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromSource = extras.getString("from");
            refSource = extras.getString("ref");
            if ((fromSource != null) && (fromSource.equals("call"))) {
                fromCall = true;
                // An empty store result leaves the verse fields at their defaults, and the rest of
                // onCreate shows those values.
                if (verseData.size() > 0) {
                    verseText = verseData.get(4);
                    bookName = verseData.get(3);
                    verseNumber = Integer.parseInt(verseData.get(0));
                    chapterNumber = Integer.parseInt(verseData.get(2));
                    bookId = Integer.parseInt(verseData.get(1));
                    imageBackground = helper.getImageBackground(context);
                    chapterQuantity = verseStore.getChapterCount(bookId);
                }
            } else {
                // Outside call mode the background button gets a different icon and label. The
                // button only changes the background there, because fromCall stays false.
                ImageView shareImageView = findViewById(R.id.wbithyniaAgreement);
                TextView shareTextView = findViewById(R.id.acertainlyFathers);
                shareImageView.setImageResource((legacyLayout ? R.drawable.ic_low_image : R.drawable.undergo_their));
                shareTextView.setText(R.string.yostrichesJerusalem);
                verseText = extras.getString("v_text");
                bookName = extras.getString("b_name");
                verseNumber = extras.getInt("v_number");
                chapterNumber = extras.getInt("c_number");
                bookId = extras.getInt("b_id");
                chapterQuantity = extras.getInt("ChapQuant");
                imageBackground = extras.getInt("imgBg");
            }
        } else if (savedInstanceState != null) {
            verseText = savedInstanceState.getString("v_text");
            bookName = savedInstanceState.getString("b_name");
            verseNumber = savedInstanceState.getInt("v_number");
            chapterNumber = savedInstanceState.getInt("c_number");
            bookId = savedInstanceState.getInt("b_id");
            chapterQuantity = savedInstanceState.getInt("ChapQuant");
            imageBackground = savedInstanceState.getInt("imgBg");
            refSource = savedInstanceState.getString("ref");
        } else {
            fromCall = true;
            if (verseData.size() == 0)
                verseData = verseStore.getVerseData();
            verseText = verseData.get(4);
            bookName = verseData.get(3);
            verseNumber = Integer.parseInt(verseData.get(0));
            chapterNumber = Integer.parseInt(verseData.get(2));
            bookId = Integer.parseInt(verseData.get(1));
            imageBackground = helper.getImageBackground(context);
            chapterQuantity = verseStore.getChapterCount(bookId);
        }
        // Setup cacheKey for each image
        cacheKey = getPackageName() + "_" + bookId + chapterNumber + verseNumber;
        // set background
        rootLayout.setBackground(helper.getBackgroundDrawable(context, imageBackground));
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.jerusalem_pharisee);
        rootLayout.startAnimation(myFadeInAnimation);
        // The quoted text is kept in a final local so that the runnable can use it after onCreate
        // returns.
        final String s_verseText = "\"" + verseText + "\"";
        reference = bookName + " " + chapterNumber + ":" + verseNumber;
        textSize = 15;
        // Posting waits until the banner container has been laid out, so getHeight returns its
        // real size. The runnable is kept in the field so the lifecycle methods can remove it or
        // post it again.
        bannerContainer.post((layoutRunnable = new Runnable() {
            @Override
            public void run() {
                // The height is converted to dp and put into one bucket. For example, 200 dp falls
                // in the 191 to 250 bucket, which gives text size 16 and the matching native ad
                // layouts. The top three buckets share the same layouts and differ only in text
                // size.
                int height = helper.pxToDp(context, bannerContainer.getHeight());
                if (height <= 150) {
                    nativeAdLayoutRes = R.layout.sorrow_yourself;
                    nativeAdInnerLayoutRes = R.layout.lover_ethiopia;
                    textSize = 10;
                } else if (height > 150 && height <= 190) {
                    nativeAdLayoutRes = R.layout.might_became;
                    nativeAdInnerLayoutRes = R.layout.language_lord;
                    textSize = 14;
                } else if (height > 190 && height <= 250) {
                    nativeAdLayoutRes = R.layout.solomons_outside;
                    nativeAdInnerLayoutRes = R.layout.answer_destruction;
                    textSize = 16;
                } else if (height > 250 && height <= 350) {
                    nativeAdLayoutRes = R.layout.unclean_strength;
                    nativeAdInnerLayoutRes = R.layout.sense_taken;
                    textSize = 18;
                } else if (height > 350 && height <= 450) {
                    nativeAdLayoutRes = R.layout.hundred_keystone;
                    nativeAdInnerLayoutRes = R.layout.babylon_disgusting;
                    textSize = 22;
                } else if (height > 450 && height <= 550) {
                    nativeAdLayoutRes = R.layout.hundred_keystone;
                    nativeAdInnerLayoutRes = R.layout.babylon_disgusting;
                    textSize = 24;
                } else {
                    textSize = 26;
                    nativeAdLayoutRes = R.layout.hundred_keystone;
                    nativeAdInnerLayoutRes = R.layout.babylon_disgusting;
                }
                // The bucket size and the quoted verse go to the helper, and the result is applied
                // in sp.
                verseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, helper.getTextSize(textSize, s_verseText));
                Animation myFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.jerusalem_pharisee);
                verseTextView.startAnimation(myFadeInAnimation);
                verseTextView.setText(s_verseText);
                referenceTextView.setText(reference);
                // Clearing the field marks the pass as done, so onResume does not post it again.
                layoutRunnable = null;
            }
        }));
        // Tapping the verse or the reference opens the chapter at this verse through the helper,
        // using the fields as they are at the time of the tap.
        verseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.openChapter(activity, bookName, chapterNumber,
                        bookId, verseNumber, chapterQuantity, 1);
            }
        });
        referenceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.openChapter(activity, bookName, chapterNumber,
                        bookId, verseNumber, chapterQuantity, 1);              }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (admobNativeAd != null) {
            admobNativeAd.destroy();
        }
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }
        if (bannerContainer != null && layoutRunnable != null)
            bannerContainer.removeCallbacks(layoutRunnable);
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        // The Facebook ad is destroyed, its view registration is dropped and the field is cleared.
        // A late listener callback then takes the null branch in onAdLoaded.
        if (facebookNativeAd != null) {
            facebookNativeAd.destroy();
            facebookNativeAd.unregisterView();
            facebookNativeAd = null;
        }
        if (nativeAdContainer != null) {
            nativeAdContainer.removeAllViews();
            nativeAdContainer = null;
        }
        if (facebookAdListener != null) {
            facebookAdListener = null;
        }
        if (adIconView != null)
            adIconView.destroy();
        if (adMediaView != null)
            adMediaView.destroy();
        if (verseStore != null)
            verseStore.close(activity.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        if (helper.canShowAds(context) && (webView != null)) {
            webView.onPause();
        }
        if (admobBanner != null)
            admobBanner.pause();
        // A pause before the first layout pass removes the pending layout runnable. onResume posts
        // it again until it has run.
        if (bannerContainer != null && layoutRunnable != null)
            bannerContainer.removeCallbacks(layoutRunnable);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        // The setting becomes the digits after "1.", so 0 gives 1.0 and 2 gives 1.2.
        // Float.parseFloat accepts the trailing "f".
        String sizeString = "1." + fontSizeSetting + "f";
        helper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(sizeString));
        if (admobBanner != null)
            admobBanner.resume();
        if ((helper.canShowAds(context)) && (webView != null))
            webView.onResume();
        // Removing the callback before posting it again keeps only one copy of the pending layout
        // pass in the queue.
        if (bannerContainer != null && layoutRunnable != null) {
            bannerContainer.removeCallbacks(layoutRunnable);
            bannerContainer.post(layoutRunnable);
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ChapQuant", chapterQuantity);
        outState.putString("v_text", verseText);
        outState.putString("b_name", bookName);
        outState.putInt("v_number", verseNumber);
        outState.putInt("c_number", chapterNumber);
        outState.putInt("b_id", bookId);
        outState.putInt("imgBg", imageBackground);
        outState.putString("ref", refSource);
    }

    /**
     * Builds an ACTION_SEND intent holding the share text and, when possible, a JPEG of the given
     * view. It then opens a chooser for it.
     */
    private void shareImage(View view, boolean set, String shareType) {
        // On API 28 and below, a missing storage permission triggers a request with the code of
        // the chosen target (12 to 15), and the share waits for the answer. The permission
        // callbacks then share with set false, which asks no more.
        if (set && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
            if (!EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The request code is 12 plus the position of the type in the list, so "wp" gives
                // 14.
                EasyPermissions.requestPermissions(buildPermissionRationale(12 + Arrays.asList("all", "fb", "wp", "ig").indexOf(shareType),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE));
                return;
            }
        // The helper builds the message from the verse fields, and it goes out as EXTRA_TEXT with
        // the app name as the subject.
        String shareMessage = helper.buildShareText(context, "Other", bookName, String.valueOf(chapterNumber),
                String.valueOf(verseNumber), verseText);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        intent.setType("image/jpeg");
        // For a specific app, the package is set only when the helper reports it installed.
        // Otherwise the intent stays open to every handler, like "all".
        switch (shareType) {
            case "wp": {
                try {
                    if (helper.isWhatsAppInstalled(context)) {
                        if (analytics != null)
                            analytics.trackEvent(context, "After", "Share image", "Whatsapp");
                        intent.setPackage("com.whatsapp");
                    }
                } catch (ActivityNotFoundException ignored) {
                }
                break;
            }
            case "fb": {
                if (helper.isFacebookInstalled(context)) {
                    if (analytics != null)
                        analytics.trackEvent(context, "After", "Share image", "Facebook");
                    // Tries the Facebook packages in a fixed order and uses the first one that is
                    // installed.
                    if (helper.isPackageInstalled(context, "com.facebook.katana"))
                        intent.setPackage("com.facebook.katana");
                    else if (helper.isPackageInstalled(context, "com.facebook.orca"))
                        intent.setPackage("com.facebook.orca");
                    else if (helper.isPackageInstalled(context, "com.facebook.android"))
                        intent.setPackage("com.facebook.android");
                    else if (helper.isPackageInstalled(context, "com.facebook.lite"))
                        intent.setPackage("com.facebook.lite");
                }
                break;
            }
            case "ig": {
                try {
                    if (helper.isInstagramInstalled(context)) {
                        if (analytics != null)
                            analytics.trackEvent(context, "After", "Share image", "Instagram");
                        intent.setPackage("com.instagram.android");
                    }
                } catch (ActivityNotFoundException ignored) {
                }
                break;
            }
            default:
                break;
        }
        String shareTitle = context.getResources().getString(R.string.wfromHelper);
        PackageManager pm = getPackageManager();
        // Checks whether any activity can take the intent before spending time rendering the
        // bitmap.
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // With a handler present the rendered image is attached. With none, the type becomes
        // text/plain and only the text is sent. If no Uri can be made, the type stays image/jpeg
        // and no stream is attached.
        if (resInfoList.size() > 0) {
            Uri uri = createShareUri(view, set);
            if (uri != null) {
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        } else {
            intent.setType("text/plain");
        }
        // The chooser is started inside a try so that a missing handler does not crash the screen.
        try {
            startActivity(Intent.createChooser(intent, shareTitle));
        } catch (ActivityNotFoundException e) {
            // No Application Available to View
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * AdMob banner step of the chain. When AdMob is off or there is no container, it goes to
     * Facebook native without counting an attempt. Past six attempts it shows the web banner.
     */
    private void loadAdmobBanner() {
        if (loadAttempts <= 6) {
            if (!BeforeTemple.admobEnabled || bannerContainer == null) {
                loadFacebookNative();
                return;
            }
            admobBanner = new com.google.android.gms.ads.AdView(context);
            // The size comes from the helper, which uses both the context and the activity.
            admobBanner.setAdSize(helper.getAdSize(context, activity));
            admobBanner.setAdUnitId(context.getString(R.string.mtigrisFathers));
            bannerContainer.setGravity(Gravity.CENTER);
            final com.google.android.gms.ads.AdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
            // Adds the location that was last stored in the shared field, when one is there.
            if (BeforeTemple.lastLocation != null) {
                adRequestBuilder.setLocation(BeforeTemple.lastLocation);
            }
            bannerContainer.addView(admobBanner);
            admobBanner.loadAd(adRequestBuilder.build());
            admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClicked() {
                    analytics.trackEvent(context, "Admob", "Banner", "Click");
                }

                @Override
                public void onAdClosed() {
                    analytics.trackEvent(context, "Admob", "Banner", "Closed");
                }

                // Removes the failed banner, counts an attempt and moves on to Facebook native.
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    bannerContainer.removeView(admobBanner);
                    analytics.trackEvent(context, "Admob", "Banner", "Error: " + error.toString());
                    incrementLoadAttempts();
                    loadFacebookNative();
                }

                @Override
                public void onAdImpression() {
                }

                @Override
                public void onAdLoaded() {
                }
            });
        } else
            showWebBanner();
    }

    @SuppressLint("InflateParams")
    private void loadAdmobNative() {
        if (loadAttempts <= 6) {
            if (!BeforeTemple.admobEnabled || bannerContainer == null) {
                incrementLoadAttempts();
                loadFacebookNative();
                return;
            }
            if (helper.getNativeAdType(context) == 1) {
                final AdLoader.Builder builder = new AdLoader.Builder(context, getString(R.string.eworkingOutcries));
                builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd ad) {
                        // An ad that arrives after the activity is closing or being recreated is
                        // destroyed and not shown.
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) || isFinishing() || isChangingConfigurations()) {
                            ad.destroy();
                            return;
                        }
                        // Only one native ad is kept. The earlier one is destroyed before the
                        // field is replaced.
                        if (admobNativeAd != null) {
                            admobNativeAd.destroy();
                        }
                        admobNativeAd = ad;
                        // Inflates whichever layout the layout runnable chose, or the default if
                        // the ad arrives first, and replaces the container's contents with it.
                        nativeAdView = (NativeAdView) getLayoutInflater().inflate(nativeAdLayoutRes, null);
                        helper.populateNativeAdView(ad, nativeAdView, true);
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(nativeAdView);
                    }
                });
                // Video in native ads starts muted.
                final VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                builder.withNativeAdOptions(new com.google.android.gms.ads.nativead.NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
                final com.google.android.gms.ads.AdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
                if (BeforeTemple.lastLocation != null) {
                    adRequestBuilder.setLocation(BeforeTemple.lastLocation);
                }
                builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClicked() {
                        analytics.trackEvent(context, "Admob", "Native", "Click");
                    }

                    @Override
                    public void onAdClosed() {
                        analytics.trackEvent(context, "Admob", "Native", "Closed");
                    }

                    // A failed native load counts an attempt and then tries the AdMob banner.
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        bannerContainer.removeView(nativeAdView);
                        analytics.trackEvent(context, "Admob", "Native", "Error: " + error.toString());
                        incrementLoadAttempts();
                        loadAdmobBanner();
                    }
                }).build().loadAd(adRequestBuilder.build());
            } else
                loadAdmobBanner();
        } else
            showWebBanner();
    }

    /**
     * Facebook native step and the usual start of the chain. If the app check, the enabled flag or
     * the container fails, it counts an attempt and goes to AdMob native.
     */
    private void loadFacebookNative() {
        if (loadAttempts <= 6) {
            // Example with both networks off and the counter starting at 1. Facebook and AdMob
            // native each count once in turn, raising it to 7. The next Facebook call then finds 7
            // above 6 and shows the web banner.
            if (!helper.isFacebookInstalled(context) || !BeforeTemple.facebookEnabled || bannerContainer == null) {
                incrementLoadAttempts();
                loadAdmobNative();
                return;
            }
            facebookNativeAd = new NativeAd(context, getString(R.string.agrasslandsGershom));
            facebookAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    analytics.trackEvent(context, "Facebook", "Native", "Error: " + error.getErrorMessage());
                    bannerContainer.removeView(nativeAdInnerView);
                    incrementLoadAttempts();
                    loadAdmobNative();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The field is null when onDestroy has already released the ad. The else
                    // branch then goes to AdMob native without counting an attempt.
                    if (facebookNativeAd != null) {
                        // Drops any previous view registration before the ad is bound to the newly
                        // inflated layout.
                        facebookNativeAd.unregisterView();
                        nativeAdContainer = findViewById(R.id.wfamilyMarked);
                        nativeAdContainer.setVisibility(View.VISIBLE);
                        LayoutInflater inflater = LayoutInflater.from(VerseShareActivity.this);
                        // Inflates the inner layout chosen by the layout runnable into a container
                        // that is part of the main layout. It is made visible only when an ad has
                        // loaded.
                        nativeAdInnerView = (LinearLayout) inflater.inflate(nativeAdInnerLayoutRes, nativeAdContainer, false);
                        if ((nativeAdInnerView != null) && (nativeAdContainer != null)) {
                            nativeAdContainer.addView(nativeAdInnerView);
                            adIconView = nativeAdInnerView.findViewById(R.id.ysuggestionLand);
                            TextView nativeAdTitle = nativeAdInnerView.findViewById(R.id.zgershoniteComplete);
                            TextView nativeAdBody = nativeAdInnerView.findViewById(R.id.wadonizedekBefore);
                            adMediaView = nativeAdInnerView.findViewById(R.id.native_ad_media);
                            Button nativeAdCallToAction = nativeAdInnerView.findViewById(R.id.oashdoditesTalking);
                            nativeAdTitle.setText(facebookNativeAd.getAdvertiserName());
                            nativeAdBody.setText(facebookNativeAd.getAdBodyText());
                            nativeAdCallToAction.setText(facebookNativeAd.getAdCallToAction());
                            LinearLayout adChoicesContainer = findViewById(R.id.yunderworldRight);
                            // The ad options icon goes into its own container at 15 dp as a single
                            // icon, and replaces anything that was there before.
                            AdOptionsView adOptionsView = new AdOptionsView(VerseShareActivity.this, facebookNativeAd, nativeAdContainer);
                            adOptionsView.setIconColor(ContextCompat.getColor(context, R.color.wworshippingPrisoner));
                            adOptionsView.setSingleIcon(true);
                            adOptionsView.setIconSizeDp(15);
                            adChoicesContainer.removeAllViews();
                            adChoicesContainer.addView(adOptionsView, 0);
                            // The icon, title, body and call to action are registered as
                            // clickable, and the media view shows the ad's main media.
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(adIconView);
                            clickableViews.add(nativeAdTitle);
                            clickableViews.add(nativeAdBody);
                            clickableViews.add(nativeAdCallToAction);
                            facebookNativeAd.registerViewForInteraction(nativeAdInnerView, adMediaView, adIconView, clickableViews);
                        }
                    } else {
                        analytics.trackEvent(context, "Facebook", "Native", "Error: null onAdLoaded");
                        bannerContainer.removeView(nativeAdInnerView);
                        loadAdmobNative();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    analytics.trackEvent(context, "Facebook", "Native", "Click");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };
            // The listener is attached through the load config, and every result reaches this
            // activity through it.
            facebookNativeAd.loadAd(facebookNativeAd.buildLoadAdConfig()
                    .withAdListener(facebookAdListener)
                    .build());
        } else
            showWebBanner();
    }
}
