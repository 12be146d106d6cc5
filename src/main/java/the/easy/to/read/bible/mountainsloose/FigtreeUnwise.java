/*
 * Shows one chapter of a book as a list of verses and lets the reader move to neighbouring
 * chapters and books, search the chapter, colour-mark, favourite, annotate, copy and share verses,
 * and hear the chapter or a single verse read aloud. onCreate takes the book, chapter, verse,
 * chapter count, name and daily flag from the intent, reads the saved options, starts loader 112
 * for the chapter's verse cursor and builds the row adapter. Marks, favourites, toggles, the end
 * of a search and onNewIntent all restart that loader so the rows are bound again. Moving between
 * chapters starts a new instance of this screen with the neighbour's extras. Speech uses one
 * engine behind a static soft reference, built on demand by initTts, whose progress listener
 * counts ttsPosition through the chapter. Ads go through a fallback chain of Facebook, AdMob and
 * web providers bounded by adAttempts, and the colour sheet saves its verse in preferences for its
 * button handler to read back.
 */
package the.easy.to.read.bible.mountainsloose;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.share.model.ShareLinkContent;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;

import base.BaseActivity;

import r8.ChapterDialog;
import notes.NotesManager;
import textsize.TextSizeManager;

import adapter.VerseCursorAdapter;

import data.BibleRepository;
import android.text.method.LinkMovementMethod;
import gesture.SwipeTouchListener;

import the.easy.to.read.bible.BeforeTemple;
import the.easy.to.read.bible.BrassGovernment;
import the.easy.to.read.bible.R;
import the.easy.to.read.bible.common.AnalyticsTracker;
import the.easy.to.read.bible.common.AppHelper;
import the.easy.to.read.bible.common.BibleContentProvider;
import the.easy.to.read.bible.common.SettingsActivity;
import the.easy.to.read.bible.activities.HighlightedVersesActivity;
import the.easy.to.read.bible.share.VerseShareActivity;

/**
 * Acts as its own search-text listener and as the callbacks for loader 112, the only loader id
 * used here, so every restart with that id hands the adapter a fresh verse cursor for the same
 * book and chapter.
 */
public class FigtreeUnwise extends BaseActivity implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor> {

    private TextView headerText, emptyText;
    private ImageView commentsIcon, notesIcon, numbersIcon, soundIcon;
    /**
     * Kept so that a newly loaded native ad can destroy the previous one, and so that onStop and
     * onDestroy can release it.
     */
    private NativeAd admobNativeAd;
    private NativeAdView admobNativeView;
    private NativeAdLayout nativeAdLayout;
    private BottomSheetDialog bottomSheet;
    private com.google.android.gms.ads.AdView admobBanner;
    /**
     * Assigned before its load is requested; onAdLoaded checks it for null and takes the fallback
     * path when it is gone.
     */
    private NativeBannerAd nativeBanner;
    private ListView listView;
    private ProgressDialog progressDialog;
    private androidx.appcompat.app.AppCompatActivity hostActivity;
    /**
     * bookId selects the book for verse queries and navigation, while bookNumber is looked up from
     * it in onCreate and is the key for headers, commentary and notes. chapterCount is the chapter
     * total of the current book, and verseNumber is the verse to scroll to and tint, 0 when none
     * was passed.
     */
    private int bookId, chapterNumber, verseNumber, chapterCount, bookTotal, bookNumber;
    private VerseCursorAdapter cursorAdapter;
    /**
     * Holder of the row most recently bound in getView; it is only cleared in onDestroy.
     */
    private VerseCursorAdapter.VerseHolder currentHolder;
    /**
     * getView, the item click and the context menu all reassign this, so it holds whichever cursor
     * one of them read last.
     */
    private Cursor currentCursor;
    private SharedPreferences prefs;
    private Context appContext;
    private UtteranceProgressListener speechListener;
    private int defaultBgColor, verseTextColor, highlightTextColor, verseNumberColor, headerTextColor;
    /**
     * dailyFlag is 1 when the screen was opened from the daily notification. ttsCursorCount is the
     * verse count of the chapter being spoken, and onDone compares ttsPosition against it.
     */
    private int nightMode, backgroundType, fontSize, dailyFlag, ttsCursorCount;
    // Counted on the speech engine's thread and read on the UI thread.
    private volatile int ttsPosition;
    /**
     * initTts reads both from the default preferences as tenths, with 0 meaning a built-in
     * default.
     */
    private double speechRate, pitch;
    /**
     * searchActive makes both speak methods refuse while the search view is open. chapterChanged,
     * notesChanged and fontChanged record which helper singletons this screen opened, so onPause,
     * onStop and onDestroy release only those.
     */
    private boolean showComments, searchActive, chapterChanged, showNotes, fontChanged;
    private boolean notesChanged, showNumbers, ttsReady;
    private LinearLayout fbNativeView, adContainer, bottomBar;
    private String bookName, audioLanguage, audioVoiceList;
    private RelativeLayout loadingLayout;
    private WebView webView;
    private Dialog popupDialog;
    private ViewGroup rootView;
    /**
     * Stored by onCreateOptionsMenu so that toggleOption can retitle the menu items; it stays null
     * until the menu is first built, and toggleOption checks for that.
     */
    private Menu optionsMenu;
    /**
     * Static, so one engine is shared by every instance of this screen. releaseTts shuts it down
     * and sets it to null, and each use also checks get() for null, because the soft reference can
     * be cleared under memory pressure.
     */
    private static SoftReference<TextToSpeech> ttsRef;
    private BibleRepository bibleDb;

    /**
     * Counts ad providers tried. Each counted failure adds one, and once the count passes 6 every
     * link of the chain ends in showWebBanner.
     */
    private int adAttempts = 1;
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;
    /**
     * The adapter binds the two cursor columns to the two row view ids in the same order: numero
     * to the first id and texto to the second.
     */
    private final String[] fromColumns = {"numero", "texto"};
    private final int[] toViews = {R.id.xofferedPossible, R.id.ocaesarsThrough};

    /**
     * The WeakReference made in the constructor is not stored, so this handler keeps no link to
     * the activity. It is only used to post and remove messageRunnable.
     */
    private final Handler handler = new ActivityHandler(this);
    /**
     * Posted by onNewIntent and removed in onPause and onDestroy, so a pending message does not
     * run after the screen pauses or goes away.
     */
    private Runnable messageRunnable;

    private static class ActivityHandler extends Handler {
        public ActivityHandler(FigtreeUnwise activity) {
            new WeakReference<>(activity);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brothers_benjamin);

        appContext = this;
        hostActivity = this;

        // Both init calls are guarded by static flags in BeforeTemple, so each is skipped once its
        // flag is set.
        if (!BeforeTemple.analyticsInitialized) {
            appHelper.initAnalytics(getApplicationContext());
        }

        if (!BeforeTemple.adsInitialized) {
            appHelper.initAds(appContext.getApplicationContext());
        }

        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        appHelper.setupWindow(appContext, getWindow());
        rootView = findViewById(android.R.id.content);
        bottomBar = findViewById(R.id.yteachersRelations);
        adContainer = findViewById(R.id.fundertakingsDisease);
        emptyText = findViewById(android.R.id.empty);

        //customActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater inflater = LayoutInflater.from(this);
            @SuppressLint("InflateParams")
            View viewActionBar = inflater.inflate(R.layout.eyes_them, null);
            headerText = viewActionBar.findViewById(R.id.uhelpedHands);
            supportActionBar.setCustomView(viewActionBar);
            supportActionBar.setDisplayShowCustomEnabled(true);
        }

        // The helper returns the one shared "BiblePreferences" file whatever name is passed, so
        // the saved font size, toggles and night mode are the ones every screen reads.
        prefs = appHelper.getPreferences(appContext, getClass().getSimpleName());
        // fontSize is the step that onResume turns into a scale factor. bookTotal defaults to 0,
        // which triggers the count further down.
        fontSize = prefs.getInt("fontSize", 0);
        bookTotal = prefs.getInt("bookTotal", 0);
        showComments = prefs.getBoolean("showComments", true);
        showNotes = prefs.getBoolean("showNotes", true);
        showNumbers = prefs.getBoolean("showNumbers", true);
        boolean noBanner = prefs.getBoolean("noBanner", false);
        // The saved mode is applied with setDefaultNightMode further down, and getView and the
        // menus compare against it.
        nightMode = prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
        boolean isPurchased = prefs.getBoolean("isPurchased", false);
        prefs.getInt("ShorcutInstalled", 0);
        prefs.getInt("numRun", 0);

        // A process-wide launch counter kept in a static field of BeforeTemple.
        BeforeTemple.launchCount++;

        // textMode is passed to formatText when navigateChapter builds the neighbour book's name.
        BeforeTemple.textMode = prefs.getString("pazfshameImages", "DEFAULT");

        // The free-version setup runs only for users who have not purchased.
        if (!isPurchased) {
            appHelper.initFreeVersion(appContext, hostActivity);
        }

        if (analytics != null) {
            analytics.trackScreen(this, "Verses");
        }

        LinearLayout mainContent = findViewById(R.id.contenido);
        // When ads cannot be shown for other reasons, the container keeps its layout and padding;
        // it is collapsed only when banners are turned off or the app is purchased. Otherwise the
        // provider number picks where the fallback chain starts. 0 and 1 both start with the
        // Facebook native banner, but 0 first empties and collapses the container. 2 starts with
        // the AdMob native ad, 3 goes straight to the web banner, and any other value loads
        // nothing.
        if (!appHelper.canShowAds(appContext) || noBanner || isPurchased) {
            if (noBanner || isPurchased) {
                adContainer.setVisibility(View.GONE);
                mainContent.setPadding(0, 0, 0, 0);
            }
        } else {
            switch (appHelper.getAdProvider(this)) {
                case 0:
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                        adContainer.setVisibility(View.GONE);
                        mainContent.setPadding(0, 0, 0, 0);
                    }
                    loadFacebookNative();
                    break;
                case 1:
                    loadFacebookNative();
                    break;
                case 2:
                    loadAdmobNative();
                    break;
                case 3:
                    showWebBanner();
                    break;
                default:
                    break;
            }
        }

        // Resolved once. getView and the mark animations paint with these, and onCreateContextMenu
        // picks the mark title by comparing a row's background with defaultBgColor.
        defaultBgColor = getResources().getColor(R.color.ldestructionHeart);
        verseTextColor = getResources().getColor(R.color.bwrongdoingAnother);
        highlightTextColor = getResources().getColor(R.color.wworshippingPrisoner);
        verseNumberColor = getResources().getColor(R.color.ttwentythreeBecause);
        headerTextColor = getResources().getColor(R.color.hjesusDistribution);

        AppCompatDelegate.setDefaultNightMode(nightMode);
        // The daily notification and chapter navigation both arrive here. navigateChapter sends no
        // "Ver" or "Daily" extra, so a chapter opened by the arrows or by a swipe starts with
        // verseNumber and dailyFlag at 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bookId = extras.getInt("Book");
            chapterNumber = extras.getInt("Chap");
            verseNumber = extras.getInt("Ver");
            chapterCount = extras.getInt("ChapQuant"); // Quantity of Chapters in the Book
            bookName = extras.getString("BookName");
            dailyFlag = extras.getInt("Daily");
            // Opening from the daily notification records this chapter as the last one read for
            // the book, under a key made of "last" and the book name, for example "lastActs"
            // holding "3", and stores the book id. It then cancels the notification with id 3010.
            if (dailyFlag == 1) {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putString("last" + bookName, String.valueOf(chapterNumber));
                prefsEditor.putInt("lastBook", bookId);
                prefsEditor.apply();

                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(3010);
                }
            }
        }

        listView = findViewById(android.R.id.list);
        listView.setTextFilterEnabled(true);
        listView.setOnScrollListener(this.scrollListener);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setSelector(R.color.gphilistinesWhich);

        // Loader
        loadingLayout = new RelativeLayout(appContext);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.ldestructionHeart));

        // Instantiate progressbar
        ProgressBar progressBar = new ProgressBar(appContext, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar.setIndeterminate(true);
        // setEmptyView only toggles the bar's visibility as the adapter becomes empty or filled;
        // the bar itself lives inside loadingLayout.
        listView.setEmptyView(progressBar);

        // Adding progressbar to layout
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        loadingLayout.addView(progressBar, params);
        rootView.addView(loadingLayout);

        // onCreateLoader reads bookId and chapterNumber, so both must already be set from the
        // extras above when the loader starts.
        LoaderManager.getInstance(hostActivity).initLoader(112, null, this);
        bibleDb = BibleRepository.getInstance(appContext);
        bibleDb.open();

        headerText.setText(MessageFormat.format("{0} {1}", bookName, chapterNumber));
        // The header, commentary and note lookups are keyed by this number, not by bookId.
        bookNumber = bibleDb.getBookNumber(bookId);
        // Nothing stores "bookTotal", so the number of books is counted in the database. Without it
        // the next arrow would stop at the end of every book.
        if (bookTotal == 0) {
            Cursor books = bibleDb.getBooks(1, Integer.MAX_VALUE);
            bookTotal = books.getCount();
            books.close();
        }

        // Built with no cursor; onLoadFinished swaps one in.
        cursorAdapter = createChapterAdapter(showComments, showNotes, showNumbers);

        listView.setAdapter(cursorAdapter);

        // List positions are 0-based, so verse 5 scrolls to row 4. Posting the scroll defers it
        // until the list has been laid out, and any exception thrown by a list that is not ready
        // yet is ignored.
        if (verseNumber != 0) {
            listView.post(new Runnable() {
                public void run() {
                    try {
                        listView.smoothScrollToPositionFromTop(verseNumber - 1, 0, 120);
                        listView.setSelection(verseNumber - 1);
                    } catch (Exception ignored) {

                    }
                }
            });
        }

        // The home icon opens BrassGovernment as a new activity on top of this one; it does not go
        // back.
        ImageView homeTopBar = findViewById(R.id.home);
        homeTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(FigtreeUnwise.this, BrassGovernment.class);
                startActivity(intent);
            }
        });

        ImageView prev = findViewById(R.id.prev);
        ImageView next = findViewById(R.id.next);

        // The previous arrow is dimmed only at chapter 1 of book 1, and the next arrow only at the
        // last chapter of book bookTotal. These are the two places where navigateChapter does
        // nothing.
        prev.setColorFilter(bookId == 1 && chapterNumber == 1 ? this.getResources().getColor(R.color.sresponsibleWaterhole) : this.getResources().getColor(R.color.wworshippingPrisoner));
        next.setColorFilter(bookId == bookTotal && chapterNumber == chapterCount ? this.getResources().getColor(R.color.sresponsibleWaterhole) : this.getResources().getColor(R.color.wworshippingPrisoner));

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                navigateChapter("prev");
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                navigateChapter("next");
            }
        });

        soundIcon = findViewById(R.id.sound);
        soundIcon.setColorFilter(getResources().getColor(R.color.wworshippingPrisoner));
        soundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A tap while the engine is speaking stops it. Otherwise a ready engine reads the
                // chapter at once, and a missing engine is built with type 1, which reads the
                // chapter as soon as initialisation succeeds.
                if (ttsRef != null && ttsRef.get() != null && ttsRef.get().isSpeaking()) {
                    ttsRef.get().stop();
                    soundIcon.setColorFilter(getResources().getColor(R.color.wworshippingPrisoner));
                } else {
                    if (ttsReady) {
                        speakChapter(cursorAdapter.getCursor());
                    } else {
                        initTts(1, "", "");
                    }
                }
            }
        });

        commentsIcon = findViewById(R.id.comments);
        // The commentary and notes buttons exist only when their string resource flag is not "0".
        // getView checks the same flags against "1" to decide whether those texts are fetched at
        // all.
        if (getResources().getString(R.string.mjourneysFigtree).equals("0")) {
            commentsIcon.setVisibility(View.GONE);
        } else {
            if (showComments) {
                commentsIcon.setColorFilter(getResources().getColor(R.color.wworshippingPrisoner));
            } else {
                commentsIcon.setColorFilter(getResources().getColor(R.color.odestructionNamed));
            }

            commentsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    toggleOption(1);
                }
            });
        }

        notesIcon = findViewById(R.id.notes);
        if (getResources().getString(R.string.iassyrianEvening).equals("0")) {
            notesIcon.setVisibility(View.GONE);
        } else {
            if (showNotes) {
                notesIcon.setColorFilter(getResources().getColor(R.color.wworshippingPrisoner));
            } else {
                notesIcon.setColorFilter(getResources().getColor(R.color.odestructionNamed));
            }

            notesIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    toggleOption(2);
                }
            });
        }

        numbersIcon = findViewById(R.id.numbers);
        // Verse numbers have no resource flag, so this button is always shown and only its tint
        // follows showNumbers.
        numbersIcon.setColorFilter(showNumbers ? getResources().getColor(R.color.wworshippingPrisoner) : getResources().getColor(R.color.odestructionNamed));
        numbersIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleOption(3);
            }
        });

        ImageView fontIcon = findViewById(R.id.text);
        fontIcon.setColorFilter(getResources().getColor(R.color.wworshippingPrisoner));
        fontIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (analytics != null) {
                    analytics.trackEvent(appContext, "Chapter", "Click", "Font");
                }
                // The text size dialog receives the current book, chapter, verse and daily flag.
                // fontChanged marks the manager for release in onStop and onDestroy.
                TextSizeManager.INSTANCE.show(appContext, verseNumber, bookId, chapterNumber, chapterCount, bookName, dailyFlag);
                fontChanged = true;
            }
        });

        this.registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The verse number and text are taken from the row's view holder rather than from
                // the cursor, so they are what the row shows after HTML conversion. The background
                // is read as the ColorDrawable that getView set with setBackgroundColor.
                currentCursor = (Cursor) cursorAdapter.getItem(position);

                if (currentCursor != null) {
                    //get text from view
                    VerseCursorAdapter.VerseHolder holder = (VerseCursorAdapter.VerseHolder) view.getTag();
                    String textoS = String.valueOf(holder.verseText.getText());
                    String versiculoS = String.valueOf(holder.verseNumber.getText());
                    //get values
                    String _id = String.valueOf(id);
                    String mark = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                    int colorCode = ((ColorDrawable) view.getBackground()).getColor();

                    // An unmarked verse, with mark "0", opens the colour sheet. A marked verse is
                    // cleared at once and animated from its current colour back to the default,
                    // with a duration argument of 300.
                    if (mark.equals("0")) {
                        showColorSheet(_id, position, colorCode, versiculoS, textoS);
                    } else {
                        bibleDb.setMark(_id, 0);
                        appHelper.animateBackground(appContext, view, colorCode, defaultBgColor, 300, dailyFlag);
                        appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.mdestructionLiving)), "SHORT", 3);
                    }
                    view.setSelected(true);
                    // Restarting the loader reloads the mark column, so the rows bound again show
                    // the change.
                    LoaderManager.getInstance(hostActivity).restartLoader(112, null, FigtreeUnwise.this);
                }
            }
        });

        // Filter
        cursorAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            public Cursor runQuery(CharSequence constraint) {

                // An empty query keeps the current cursor, a single character returns the whole
                // chapter, and two or more characters, such as "lo", search this chapter for that
                // text.
                if ((constraint == null) || (constraint.length() == 0)) {
                    return cursorAdapter.getCursor();
                }

                if (constraint.length() > 1) {
                    return bibleDb.searchVerses(bookId, chapterNumber, constraint.toString());
                } else {
                    return bibleDb.getVerses(bookId, chapterNumber);
                }
            }
        });

        headerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chapterChanged lets onPause and onDestroy release the chapter dialog.
                ChapterDialog.INSTANCE.show(appContext, bookId, chapterCount, bookName);
                chapterChanged = true;
            }
        });

        // right() goes back a chapter and left() goes forward, as the arrows do; top() hides the
        // bottom bar and bottom() shows it again.
        listView.setOnTouchListener(new SwipeTouchListener(appContext) {
            @Override
            public void right() {
                navigateChapter("prev");
            }

            @Override
            public void left() {
                navigateChapter("next");
            }

            @Override
            public void top() {
                bottomBar.setVisibility(View.GONE);
            }

            @Override
            public void bottom() {
                bottomBar.setVisibility(View.VISIBLE);
            }

        });

        // Stored only to pass on to the image-sharing screen.
        backgroundType = appHelper.getImageBackground(appContext);
    }// onCreate end

    /**
     * First link of the ad chain. When the Facebook native banner cannot be tried (app check,
     * global flag or no container) or reports an error, the count goes up and the AdMob native ad
     * is tried next, and once adAttempts passes 6 the chain goes to showWebBanner instead. Example
     * with provider 1 and every provider failing: attempts go from 1 to 2 on this error, 3 on the
     * native ad, 4 on the banner, then 5, 6 and 7, and the next call sees 7 and shows the web
     * banner.
     */
    private void loadFacebookNative() {
        if (this.adAttempts <= 6) {
            if (appHelper.isFacebookInstalled(this) && BeforeTemple.facebookEnabled && adContainer != null) {
                nativeBanner = new NativeBannerAd(appContext, getString(R.string.agrasslandsGershom));

                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        analytics.trackEvent(appContext, "Facebook", "Native", "Error: " + adError.getErrorMessage());
                        adContainer.removeView(fbNativeView);
                        incrementAdAttempts();
                        loadAdmobNative();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The ad is placed in a separate NativeAdLayout looked up by id, not in
                        // adContainer.
                        if (nativeBanner != null) {
                            // Clears any earlier registration before the views are bound again.
                            nativeBanner.unregisterView();
                            // Add the Ad view into the ad container.
                            nativeAdLayout = findViewById(R.id.wfamilyMarked);
                            nativeAdLayout.setVisibility(View.VISIBLE);

                            LayoutInflater inflater = LayoutInflater.from(FigtreeUnwise.this);
                            // Inflate the Ad view.
                            fbNativeView = (LinearLayout) inflater.inflate(R.layout.chenaanah_designs, nativeAdLayout, false);
                            if (fbNativeView != null && nativeAdLayout != null) {
                                nativeAdLayout.addView(fbNativeView);

                                // Create native UI using the ad metadata.
                                MediaView nativeAdIcon = fbNativeView.findViewById(R.id.ysuggestionLand);
                                TextView nativeAdTitle = fbNativeView.findViewById(R.id.zgershoniteComplete);
                                TextView nativeAdBody = fbNativeView.findViewById(R.id.wadonizedekBefore);
                                Button nativeAdCallToAction = fbNativeView.findViewById(R.id.oashdoditesTalking);
                                // Set the Text.
                                nativeAdTitle.setText(nativeBanner.getAdvertiserName());
                                nativeAdBody.setText(nativeBanner.getAdBodyText());
                                nativeAdCallToAction.setText(nativeBanner.getAdCallToAction());

                                // Add adOptionsView
                                LinearLayout adChoicesContainer = findViewById(R.id.yunderworldRight);
                                AdOptionsView adOptionsView = new AdOptionsView(FigtreeUnwise.this, nativeBanner, nativeAdLayout);
                                adOptionsView.setIconColor(androidx.core.content.ContextCompat.getColor(appContext, R.color.wworshippingPrisoner));
                                adOptionsView.setSingleIcon(true);
                                adOptionsView.setIconSizeDp(14);
                                adChoicesContainer.removeAllViews();
                                adChoicesContainer.addView(adOptionsView, 0);

                                // Register the icon, title, body and CTA button to listen for clicks.
                                List<View> clickableViews = new ArrayList<>();
                                clickableViews.add(nativeAdIcon);
                                clickableViews.add(nativeAdTitle);
                                clickableViews.add(nativeAdBody);
                                clickableViews.add(nativeAdCallToAction);

                                // Only the icon, title, body and call-to-action register clicks,
                                // and the icon view is also passed as the ad's icon media view.
                                nativeBanner.registerViewForInteraction(fbNativeView, nativeAdIcon, clickableViews);
                            }
                        } else {
                            // This path goes straight to the AdMob native ad without counting an
                            // attempt.
                            analytics.trackEvent(appContext, "Facebook", "Native", "Error: null onAdLoaded");
                            adContainer.removeView(fbNativeView);
                            loadAdmobNative();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        analytics.trackEvent(appContext, "Facebook", "Native", "Click");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                };

                nativeBanner.loadAd(nativeBanner.buildLoadAdConfig().withAdListener(nativeAdListener).build());
            } else {
                incrementAdAttempts();
                loadAdmobNative();
            }
        } else {
            showWebBanner();
        }
    }

    @SuppressLint("InflateParams")
    private void loadAdmobNative() {
        if (this.adAttempts <= 6) {

            if (BeforeTemple.admobEnabled && adContainer != null) {
                if (appHelper.getNativeAdType(appContext) == 1) {

                    AdLoader.Builder builder = new AdLoader.Builder(appContext, getString(R.string.zashterothkarStretched));

                    // OnLoadListener (called when the ad is loaded)
                    builder.forNativeAd(
                            new NativeAd.OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(NativeAd ad) {
                                    // Discard the ad if the activity is going away
                                    boolean isDestroyed = false;
                                    // isDestroyed exists only from API 17, so on older devices the
                                    // check rests on isFinishing and isChangingConfigurations
                                    // alone.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                        isDestroyed = isDestroyed();
                                    if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                                        ad.destroy();
                                        return;
                                    }
                                    // Only one native ad is kept; the older one is destroyed
                                    // before the field is replaced.
                                    if (admobNativeAd != null) {
                                        admobNativeAd.destroy();
                                    }
                                    admobNativeAd = ad;
                                    admobNativeView = (NativeAdView) getLayoutInflater().inflate(R.layout.thousand_children, null);
                                    appHelper.populateNativeAdView(ad, admobNativeView, false);
                                    adContainer.removeAllViews();
                                    adContainer.addView(admobNativeView);

                                }
                            });

                    // Video creatives in the native ad start muted.
                    VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                    com.google.android.gms.ads.nativead.NativeAdOptions adOptions = new com.google.android.gms.ads.nativead.NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

                    builder.withNativeAdOptions(adOptions);

                    // Logic building for ad request
                    com.google.android.gms.ads.AdRequest.Builder adLoaderBuilder = new com.google.android.gms.ads.AdRequest.Builder();
                    // When BeforeTemple holds a last known location, it is attached to the
                    // request.
                    if (BeforeTemple.lastLocation != null) {
                        adLoaderBuilder.setLocation(BeforeTemple.lastLocation);
                    }

                    com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClicked() {
                            analytics.trackEvent(appContext, "Admob", "Native", "Click");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            // A failed native ad counts an attempt and falls back to the banner.
                            adContainer.removeView(admobNativeView);
                            analytics.trackEvent(appContext, "Admob", "Native", "Error: " + adError.toString());
                            incrementAdAttempts();
                            loadAdmobBanner();

                        }

                        @Override
                        public void onAdClosed() {
                            analytics.trackEvent(appContext, "Admob", "Native", "Closed");
                        }
                    };

                    // The listener is attached to the builder before build, so load errors reach
                    // it.
                    builder.withAdListener(adListener).build().loadAd(adLoaderBuilder.build());

                } else {
                    loadAdmobBanner();
                }
            } else {
                incrementAdAttempts();
                loadFacebookNative();
            }
        } else {
            showWebBanner();
        }
    }

    /**
     * Third link of the ad chain. The banner is added to adContainer before it loads and is
     * removed again on failure, which counts an attempt and goes back to the Facebook native
     * banner. A disabled AdMob flag here moves on without counting.
     */
    private void loadAdmobBanner() {
        if (this.adAttempts <= 6) {

            if (BeforeTemple.admobEnabled && adContainer != null) {
                admobBanner = new com.google.android.gms.ads.AdView(appContext);
                admobBanner.setAdSize(appHelper.getAdSize(appContext, hostActivity));

                admobBanner.setAdUnitId(getString(R.string.mtigrisFathers));
                adContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                com.google.android.gms.ads.AdRequest.Builder adLoaderBuilder = new com.google.android.gms.ads.AdRequest.Builder();

                if (BeforeTemple.lastLocation != null) {
                    adLoaderBuilder.setLocation(BeforeTemple.lastLocation);
                }

                adContainer.addView(admobBanner);

                admobBanner.loadAd(adLoaderBuilder.build());

                admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        adContainer.removeView(admobBanner);
                        analytics.trackEvent(appContext, "Admob", "Banner", "Error: " + adError.toString());
                        incrementAdAttempts();
                        loadFacebookNative();

                    }

                    @Override
                    public void onAdClicked() {
                        analytics.trackEvent(appContext, "Admob", "Banner", "Click");
                    }

                    @Override
                    public void onAdClosed() {
                        analytics.trackEvent(appContext, "Admob", "Banner", "Closed");
                    }

                    @Override
                    public void onAdImpression() {

                    }

                    @Override
                    public void onAdLoaded() {

                    }
                });

            } else {
                loadFacebookNative();
            }
        } else {
            showWebBanner();
        }
    }

    private void incrementAdAttempts() {
        this.adAttempts++;
    }

    /**
     * Builds the legacy parameter map whose only entry is the utterance id. The progress listener
     * receives that id back in onStart, onDone and onError.
     */
    private HashMap<String, String> utteranceParams(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, id);
        return params;
    }

    /**
     * Stops playback but keeps the engine and ttsPosition, so a later play resumes at the verse
     * where onDone stopped counting.
     */
    private void stopSpeech() {
        if (ttsRef != null && ttsRef.get() != null) {
            ttsRef.get().stop();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showWebBanner() {
        if (appHelper.canShowAds(this)) {
            webView = findViewById(R.id.xaijelethhashDeath);
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                // Hardware layers are used from API 19, software layers before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                WebSettings webSettings = webView.getSettings();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From API 21 third-party cookies have to be enabled per WebView with this
                    // call.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                }
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setAppCacheEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                webSettings.setSupportMultipleWindows(true);

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Check for click of our banner
                        if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://"))) {
                            if (!url.endsWith(".banner.html")) {
                                appHelper.openUrl(appContext, url);
                                return true; // Don't load it in the webview
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                });

                webView.loadUrl(getResources().getString(R.string.sbreastsChildren) + "a/" + getPackageName() + ".banner.html");
            }
        }
    }

    /**
     * Returns an adapter whose getView repaints every row after the base class binds the number
     * and text. The three flags are captured when the adapter is made. Commentary and notes also
     * need the matching field to be true, while numbers are hidden only when both the field and
     * enableNum are false. Each bind makes up to three database lookups for the verse shown:
     * header, commentary and note.
     */
    public VerseCursorAdapter createChapterAdapter(boolean showComments, boolean showNotes, boolean enableNum) {
        return new VerseCursorAdapter(appContext, R.layout.purpose_together, null, fromColumns, toViews, 2) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // getView also rewrites currentCursor and currentHolder, shared fields that other
                // handlers read.
                currentCursor = getCursor();

                View view = super.getView(position, convertView, parent);

                currentHolder = (VerseCursorAdapter.VerseHolder) view.getTag();
                TextView verseTextView = currentHolder.verseText;
                TextView verseNumberView = currentHolder.verseNumber;
                TextView commentTextView = currentHolder.commentary;
                TextView noteTextView = currentHolder.note;
                TextView footNoteTextView = currentHolder.header;
                ImageView menuIconView = currentHolder.menuIcon;
                ImageView shareIconView = currentHolder.shareIcon;
                // A recycled row still holds another verse's texts, and the verse menu reads them.
                commentTextView.setText("");
                noteTextView.setText("");

                // The bound text is converted from HTML markup to styled text, and the plain
                // string read here is also the quote shared from this row.
                String text = String.valueOf(verseTextView.getText());
                verseTextView.setText(Html.fromHtml(text));

                menuIconView.setColorFilter(appContext.getResources().getColor(R.color.wworshippingPrisoner));
                shareIconView.setColorFilter(appContext.getResources().getColor(R.color.goverturningAmong));

                String mark = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                String bis = currentCursor.getString(currentCursor.getColumnIndexOrThrow("bis"));

                // The verse number is parsed from the bound number view, so that view must hold
                // digits. verseId is the row id used to open this verse's note.
                int verse = Integer.parseInt(verseNumberView.getText().toString());
                int verseId = (int) cursorAdapter.getItemId(position);

                String notaPie;
                // A header above the verse is shown only when the feature flag is "1" and the
                // database has one for this book number, chapter and verse.
                if (appContext.getResources().getString(R.string.epunishmentMeasuring).equals("1")) {
                    notaPie = bibleDb.getVerseHeader(bookNumber, chapterNumber, verse);
                    if (notaPie != null) {
                        footNoteTextView.setVisibility(View.VISIBLE);
                        footNoteTextView.setText(notaPie);
                    } else {
                        footNoteTextView.setVisibility(View.GONE);
                    }
                } else {
                    footNoteTextView.setVisibility(View.GONE);
                }

                String commentText;
                if (appContext.getResources().getString(R.string.mjourneysFigtree).equals("1")) {
                    if (showComments) {
                        commentTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        commentText = bibleDb.getCommentary(bookNumber, chapterNumber, verse);
                        if (commentText != null && FigtreeUnwise.this.showComments) {
                            commentTextView.setVisibility(View.VISIBLE);
                            commentTextView.setText(Html.fromHtml(commentText));
                        } else {
                            commentTextView.setVisibility(View.GONE);
                        }
                    } else {
                        commentTextView.setVisibility(View.GONE);
                    }
                } else {
                    commentTextView.setVisibility(View.GONE);
                }

                if (appContext.getResources().getString(R.string.iassyrianEvening).equals("1")) {
                    if (showNotes) {
                        String[] noteStr;
                        String noteText = bibleDb.getNoteText(bookNumber, chapterNumber, verse);
                        if (noteText != null && FigtreeUnwise.this.showNotes) {
                            noteTextView.setVisibility(View.VISIBLE);
                            // Only the part before the first "|" is shown, so a stored "Remember
                            // this|more" shows "Remember this".
                            noteStr = noteText.split("\\|");
                            noteTextView.setText(noteStr[0]);
                        } else {
                            noteTextView.setVisibility(View.GONE);
                        }
                    } else {
                        noteTextView.setVisibility(View.GONE);
                    }
                } else {
                    noteTextView.setVisibility(View.GONE);
                }

                // Row colours are chosen in order. The verse opened from the daily notification,
                // while unmarked, gets the highlight background with text and detail colours
                // swapped. Otherwise a mark number picks its colour through getColorName, with
                // other detail colours in night mode, and an unmarked row matching verseNumber
                // gets its own tint. Example: mark "3" paints the colour for getColorName(3); mark
                // "0" on verse 5 with verseNumber 5 gets the tint.
                if (verseNumber == verse && dailyFlag == 1 && mark.equals("0")) {
                    //When call from notification bar
                    view.setBackgroundColor(highlightTextColor);
                    verseTextView.setTextColor(defaultBgColor);
                    verseNumberView.setTextColor(verseNumberColor);
                    menuIconView.setColorFilter(verseNumberColor);
                    footNoteTextView.setTextColor(verseNumberColor);
                    shareIconView.setColorFilter(appContext.getResources().getColor(R.color.dlegmusclesJosephs));
                } else {
                    //Default colors
                    view.setBackgroundColor(defaultBgColor);
                    verseTextView.setTextColor(verseTextColor);
                    verseNumberView.setTextColor(highlightTextColor);
                    menuIconView.setColorFilter(highlightTextColor);
                    footNoteTextView.setTextColor(headerTextColor);
                    shareIconView.setColorFilter(appContext.getResources().getColor(R.color.goverturningAmong));

                    // The mark is parsed before it is tested, so the column must always hold an
                    // integer string.
                    int mark_num = Integer.parseInt(mark);
                    if (!mark.equals("0")) {
                        view.setBackgroundColor(appHelper.resolveColor(appContext, appHelper.getColorName(mark_num)));
                        //Logic for night mode
                        if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) {
                            footNoteTextView.setTextColor(appContext.getResources().getColor(R.color.ttwentythreeBecause));
                            shareIconView.setColorFilter(appContext.getResources().getColor(R.color.bwrongdoingAnother));
                            menuIconView.setColorFilter(appContext.getResources().getColor(R.color.ttwentythreeBecause));
                            verseNumberView.setTextColor(appContext.getResources().getColor(R.color.ttwentythreeBecause));
                        }
                    } else {
                        view.setBackgroundColor(verse == verseNumber ? FigtreeUnwise.this.getResources().getColor(R.color.tlepersEliashib) : defaultBgColor);
                    }
                }

                // A bis value of "1" sets italics. Every other value resets the typeface, which
                // recycled rows need.
                if (bis.equals("1")) {
                    verseTextView.setTypeface(null, Typeface.ITALIC);
                } else {
                    verseTextView.setTypeface(null, Typeface.NORMAL);
                }

                // The hidden number keeps a width of 10 dp, so the verse text stays slightly
                // indented instead of moving into the number's place.
                if (!(showNumbers || enableNum)) {
                    verseNumberView.setWidth(appHelper.dpToPx(appContext, 10.0F));
                    verseNumberView.setVisibility(View.INVISIBLE);
                }

                // Add functionality and fill views
                noteTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        NotesManager.INSTANCE.openNote(appContext, verseId, 0);
                        notesChanged = true;
                    }
                });

                menuIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the menu from the icon goes up to the registered list, which
                        // supplies the row's AdapterContextMenuInfo for onCreateContextMenu.
                        openContextMenu(v);
                    }
                });

                shareIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares through the Facebook share dialog, with the formatted verse as
                        // the quote and, as the link, the Play Store page of this package with a
                        // referrer.
                        String shareLink = appHelper.buildShareText(appContext, "FB", bookName, String.valueOf(chapterNumber), String.valueOf(verse), text);
                        if (analytics != null) {
                            analytics.trackEvent(appContext, "Verse", "Menu", "Facebook");
                        }

                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(shareLink)
                                .setContentUrl(
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()
                                                + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                .build();

                        com.facebook.share.widget.ShareDialog shareDialog = new com.facebook.share.widget.ShareDialog(FigtreeUnwise.this);
                        shareDialog.show(content);
                    }
                });
                return view;
            }
        };
    }

    /**
     * Flips one display option (1 commentary, 2 notes, 3 numbers), updates its icon tint and menu
     * title and saves it, then rebuilds the adapter so getView sees the new flags. Notes can only
     * be switched while at least one note exists; with none, a message is shown and only the
     * rebuild happens. The new adapter starts without a cursor and is filled when the restarted
     * loader finishes.
     */
    private void toggleOption(int which_switch) {
        emptyText.setVisibility(View.GONE);
        MenuItem comenTitle = null, notesTitle = null, numbersTitle = null;
        if (optionsMenu != null) {
            comenTitle = optionsMenu.findItem(R.id.comen);
            notesTitle = optionsMenu.findItem(R.id.note);
            numbersTitle = optionsMenu.findItem(R.id.numbers);
        }

        SharedPreferences.Editor edit;
        switch (which_switch) {
            case 1:
                if (showComments) {
                    showComments = false;
                    commentsIcon.setColorFilter(getResources().getColor(R.color.odestructionNamed));
                    if (comenTitle != null)
                        comenTitle.setTitle(getResources().getString(R.string.junderworldCursed));
                } else {
                    showComments = true;
                    commentsIcon.setColorFilter(getResources().getColor(R.color.wworshippingPrisoner));
                    if (comenTitle != null)
                        comenTitle.setTitle(getResources().getString(R.string.wisraelitesJerusalem));
                }

                edit = prefs.edit();
                edit.putBoolean("showComments", showComments).apply();
                break;
            case 2:
                if (bibleDb.getNotes().getCount() == 0) {
                    appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.phorsemenClear)), "LONG", 2);
                    break;
                } else {
                    if (showNotes) {
                        showNotes = false;
                        notesIcon.setColorFilter(getResources().getColor(R.color.odestructionNamed));
                        if (notesTitle != null)
                            notesTitle.setTitle(getResources().getString(R.string.uwrongCovering));
                    } else {
                        showNotes = true;
                        notesIcon.setColorFilter(getResources().getColor(R.color.wworshippingPrisoner));
                        if (notesTitle != null)
                            notesTitle.setTitle(getResources().getString(R.string.blanguagesSpecially));
                    }

                    edit = prefs.edit();
                    edit.putBoolean("showNotes", showNotes).apply();
                    break;
                }
            case 3:
                if (showNumbers) {
                    showNumbers = false;
                    numbersIcon.setColorFilter(getResources().getColor(R.color.odestructionNamed));
                    if (numbersTitle != null)
                        numbersTitle.setTitle(getResources().getString(R.string.wnowhereSorrows));
                } else {
                    showNumbers = true;
                    numbersIcon.setColorFilter(getResources().getColor(R.color.wworshippingPrisoner));
                    if (numbersTitle != null)
                        numbersTitle.setTitle(getResources().getString(R.string.xviolentHelambs));
                }

                edit = prefs.edit();
                edit.putBoolean("showNumbers", showNumbers).apply();
                break;
            default:
                break;
        }

        // A new adapter is needed because createChapterAdapter captures the flags when it is
        // built.
        cursorAdapter = createChapterAdapter(showComments, showNotes, showNumbers);
        listView.setAdapter(cursorAdapter);
        LoaderManager.getInstance(hostActivity).restartLoader(112, null, this);
        appHelper.animateList(listView, 650);
        cursorAdapter.notifyDataSetChanged();
    }

    /**
     * Moves one chapter in either direction by starting a new instance of this screen, crossing
     * into the neighbour book at either end. Example: next from the last chapter of book 4 opens
     * book 5 at chapter 1 with book 5's chapter count, and prev from chapter 1 of book 5 opens
     * book 4 at its last chapter. At chapter 1 of book 1, or at the end of book bookTotal, it only
     * stops speech and closes the sheet. The current screen is finished only when it came from the
     * notification, so normal reading leaves a back stack of chapters.
     */
    public void navigateChapter(String direction) {
        // The colour sheet refers to a row of this chapter, so it is closed before leaving.
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        Intent goto_chap;
        switch (direction) {
            case "next":
                stopSpeech();
                if (chapterNumber != chapterCount) {
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    // The chapter about to open is saved as the last one read for its book.
                    prefsEditor.putString("last" + bookName, String.valueOf(chapterNumber + 1));
                    prefsEditor.apply();
                    goto_chap = new Intent(FigtreeUnwise.this, FigtreeUnwise.class);
                    goto_chap.putExtra("Book", bookId);
                    goto_chap.putExtra("Chap", chapterNumber + 1);
                    goto_chap.putExtra("ChapQuant", chapterCount); // Quantity of Chapters in the Book
                    goto_chap.putExtra("BookName", bookName);
                    if (dailyFlag != 0)
                        finish();
                    startActivity(goto_chap);
                } else {
                    int book_next = bookId + 1;
                    if (book_next > bookTotal) {
                        break;
                    }
                    // The neighbour book's name and chapter count come from the database, with the
                    // name passed through formatText using the current text mode.
                    String nextBookName = appHelper.formatText(bibleDb.getBookName(book_next), BeforeTemple.textMode);
                    int numChapNext = bibleDb.getChapterCount(book_next);
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putString("last" + nextBookName, String.valueOf(1));
                    prefsEditor.apply();
                    goto_chap = new Intent(FigtreeUnwise.this, FigtreeUnwise.class);
                    goto_chap.putExtra("Book", book_next);
                    goto_chap.putExtra("Chap", 1);
                    goto_chap.putExtra("ChapQuant", numChapNext); // Quantity of Chapters in the Book
                    goto_chap.putExtra("BookName", nextBookName);
                    if (dailyFlag != 0)
                        finish();
                    startActivity(goto_chap);
                }

                // Forward and back use different enter and exit animations; the boundary breaks
                // above skip them.
                overridePendingTransition(R.anim.hundred_shame, R.anim.exchanged_pharaoh);
                break;
            case "prev":
                stopSpeech();
                if (chapterNumber != 1) {
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putString("last" + bookName, String.valueOf(chapterNumber - 1));
                    prefsEditor.apply();
                    goto_chap = new Intent(FigtreeUnwise.this, FigtreeUnwise.class);
                    goto_chap.putExtra("Book", bookId);
                    goto_chap.putExtra("Chap", chapterNumber - 1);
                    goto_chap.putExtra("ChapQuant", chapterCount); // Quantity of Chapters in the Book
                    goto_chap.putExtra("BookName", bookName);
                    if (dailyFlag != 0)
                        finish();
                    startActivity(goto_chap);
                } else {
                    int book_prev = bookId - 1;
                    if (book_prev == 0) {
                        break;
                    }
                    String preBookName = appHelper.formatText(bibleDb.getBookName(book_prev), BeforeTemple.textMode);
                    int numChapPrevious = bibleDb.getChapterCount(book_prev);
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putString("last" + preBookName, String.valueOf(numChapPrevious));
                    prefsEditor.apply();
                    goto_chap = new Intent(FigtreeUnwise.this, FigtreeUnwise.class);
                    goto_chap.putExtra("Book", book_prev);
                    goto_chap.putExtra("Chap", numChapPrevious);
                    // The chapter opened here is the previous book's last one, so both extras
                    // carry the same value.
                    goto_chap.putExtra("ChapQuant", numChapPrevious); // Quantity of Chapters in the Book
                    goto_chap.putExtra("BookName", preBookName);
                    if (dailyFlag != 0)
                        finish();
                    startActivity(goto_chap);
                }

                overridePendingTransition(R.anim.sending_bright, R.anim.whatever_said);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu resources are inflated into the same menu. The search hint names the current
        // book and chapter, and the search view gets its searchable info and listener only when
        // the search service exists.
        MenuCompat.setGroupDividerEnabled(menu, true);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.jerusalem_clean, menu);
        inflater.inflate(R.menu.sport_there, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.ddoingsBrother);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.yrighteousnesWords) + " " + bookName + " " + chapterNumber + "...");

        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(this);
        }

        final MenuItem comenTitle = menu.findItem(R.id.comen);
        final MenuItem notesTitle = menu.findItem(R.id.note);
        final MenuItem numbersTitle = menu.findItem(R.id.numbers);
        final MenuItem nightModeTitle = menu.findItem(R.id.menu_night);

        // Titles change only for options that are on; an option that is off keeps the title from
        // the menu resource.
        if (showComments) {
            comenTitle.setTitle(getResources().getString(R.string.wisraelitesJerusalem));
        }

        if (showNotes) {
            notesTitle.setTitle(getResources().getString(R.string.blanguagesSpecially));
        }

        if (showNumbers) {
            numbersTitle.setTitle(getResources().getString(R.string.xviolentHelambs));
        }

        if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) {
            nightModeTitle.setTitle(getResources().getString(R.string.umarketingSearch));
        }

        // Expanding search sets searchActive, which makes both speak methods refuse and dims the
        // sound icon; collapsing clears it and restores the tint.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchActive = false;
                emptyText.setVisibility(View.INVISIBLE);
                soundIcon.setColorFilter(getResources().getColor(R.color.wworshippingPrisoner));
                return true;  // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                if (analytics != null) {
                    analytics.trackEvent(appContext, "Chapter", "Click", "Search");
                }
                searchActive = true;
                soundIcon.setColorFilter(getResources().getColor(R.color.odestructionNamed));
                return true;  // Return true to expand action view
            }
        });

        optionsMenu = menu;
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.evening_lifting, menu);
        MenuItem favTitle = menu.findItem(R.id.fav);
        MenuItem markTitle = menu.findItem(R.id.mark);
        MenuItem whatsAppTitle = menu.findItem(R.id.whats);
        MenuItem notesTitle = menu.findItem(R.id.note);
        MenuItem copyCommentTitle = menu.findItem(R.id.copycom);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // The row must be a LinearLayout whose tag is the VerseHolder set by the adapter.
        LinearLayout vi = (LinearLayout) info.targetView;
        VerseCursorAdapter.VerseHolder holder = (VerseCursorAdapter.VerseHolder) vi.getTag();
        TextView commentsView = holder.commentary;
        TextView notesView = holder.note;

        String comments = String.valueOf(commentsView.getText());
        String id = String.valueOf(info.id);
        String notes = String.valueOf(notesView.getText());
        if (getResources().getString(R.string.mjourneysFigtree).equals("0")) {
            copyCommentTitle.setVisible(false);
        }

        if (comments.equals("") || (comments.contentEquals(appContext.getResources().getText(R.string.sbehaviourHardhearted)))) {
            copyCommentTitle.setVisible(false);
        }

        if (getResources().getString(R.string.iassyrianEvening).equals("0")) {
            notesTitle.setVisible(false);
        } else {
            if (!notes.equals("") && !notes.contentEquals(appContext.getResources().getText(R.string.ytentcirclesJonathan))) {
                notesTitle.setTitle(getResources().getText(R.string.ldestructionLanguages));
                menu.add(Menu.NONE, 7777, 9, appContext.getResources().getText(R.string.foverturnedNumber));
            }
        }

        whatsAppTitle.setVisible(appHelper.isWhatsAppInstalled(appContext));

        // The favourite title changes only when the verse id is already a favourite.
        if (bibleDb.isFavorite(id)) {
            favTitle.setTitle(getResources().getText(R.string.phandworkAssyria));
        }

        int color = ((ColorDrawable) vi.getBackground()).getColor();
        markTitle.setTitle((color == defaultBgColor) ? getResources().getText(R.string.bcaesareaJehoiada) : getResources().getText(R.string.qdesiredTalking));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int itemId = item.getItemId();
        if (itemId == R.id.init) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Top Menu", "Home");
            }

            intent = new Intent(this, BrassGovernment.class);
            startActivity(intent);
        } else if (itemId == R.id.favorites) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Top Menu", "Favorites");
            }

            intent = new Intent(this, FavoritesActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.notes) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Top Menu", "Notes");
            }

            intent = new Intent(this, BashanCountries.class);
            startActivity(intent);
        } else if (itemId == R.id.highlighted) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Top Menu", "Highlighted");
            }

            intent = new Intent(this, HighlightedVersesActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.chapters) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Top Menu", "Chap modal");
            }
            ChapterDialog.INSTANCE.show(appContext, bookId, chapterCount, bookName);
            chapterChanged = true;
        } else if (itemId == R.id.listen) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Top Menu", "Listen");
            }

            if (ttsRef != null && ttsRef.get() != null && ttsRef.get().isSpeaking()) {
                ttsRef.get().stop();
                soundIcon.setColorFilter(getResources().getColor(R.color.wworshippingPrisoner));
            } else {
                if (ttsReady) {
                    speakChapter(cursorAdapter.getCursor());
                } else {
                    initTts(1, "", "");
                }
            }
        } else if (itemId == R.id.comen) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Top Menu", "Show comments");
            }
            toggleOption(1);
        } else if (itemId == R.id.note) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Top Menu", "Show notes");
            }
            toggleOption(2);
        } else if (itemId == R.id.numbers) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Top Menu", "Show numbers");
            }
            toggleOption(3);
        } else if (itemId == R.id.text_size) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Top Menu", "Text size");
            }

            TextSizeManager.INSTANCE.show(appContext, verseNumber, bookId, chapterNumber, chapterCount, bookName, dailyFlag);
            fontChanged = true;
        } else if (itemId == R.id.menu_ads) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Top Menu", "Remove ads");
            }

            intent = new Intent(this, PeoplesPharaoh.class);
            startActivity(intent);
        } else if (itemId == R.id.menu_settings) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Top Menu", "Settings");
            }

            intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.menu_night) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Top Menu", "Night");
            }

            // Any mode other than MODE_NIGHT_NO switches to day, and MODE_NIGHT_NO switches to
            // night. The choice is saved, then the activity is recreated so the new theme is
            // applied.
            if (nightMode == AppCompatDelegate.MODE_NIGHT_YES || nightMode != AppCompatDelegate.MODE_NIGHT_NO) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                nightMode = AppCompatDelegate.MODE_NIGHT_NO;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                nightMode = AppCompatDelegate.MODE_NIGHT_YES;
            }

            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putInt("modType", nightMode);
            prefsEditor.apply();
            // Releasing the engine before recreate leaves the new instance without one, so it
            // builds a fresh engine on the next play.
            releaseTts();
            recreate();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;
        currentCursor = cursorAdapter.getCursor();
        if (currentCursor.getCount() == 0 || currentCursor == null) {
            return super.onContextItemSelected(item);
        }

        // Get info about which menu item was clicked
        LinearLayout vi = (LinearLayout) info.targetView;
        VerseCursorAdapter.VerseHolder holder = (VerseCursorAdapter.VerseHolder) vi.getTag();

        TextView verseNumberView = holder.verseNumber;
        TextView verseTextView = holder.verseText;
        TextView commentsView = holder.commentary;
        TextView notesView = holder.note;

        String id = String.valueOf(info.id);
        String verseNumberS = String.valueOf(verseNumberView.getText());
        String textoS = String.valueOf(verseTextView.getText());
        String commentsS = String.valueOf(commentsView.getText());
        String notesS = String.valueOf(notesView.getText());
        String shareTextFb = appHelper.buildShareText(appContext, "FB", bookName, String.valueOf(chapterNumber), verseNumberS, textoS);
        String shareTextOther = appHelper.buildShareText(appContext, "Other", bookName, String.valueOf(chapterNumber), verseNumberS, textoS);
        String shareTextWa = appHelper.buildShareText(appContext, "WA", bookName, String.valueOf(chapterNumber), verseNumberS, textoS);

        int itemId = item.getItemId();
        if (itemId == R.id.fav) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Menu", "Favorites");
            }

            // The boolean returned by toggleFavorite picks one of the two messages, and the loader
            // restart refreshes the rows.
            if (bibleDb.toggleFavorite(id)) {
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.dhananiahIsrael)), "SHORT", 1);
            } else {
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.ulightDeath)), "SHORT", 1);
            }

            LoaderManager.getInstance(hostActivity).restartLoader(112, null, this);
            return true;
        }
        if (itemId == R.id.mark) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Menu", "Mark");
            }

            // Same mark logic as a tap on the row, except that the fade back passes 0 where the
            // row tap passes dailyFlag.
            int colorCode = ((ColorDrawable) vi.getBackground()).getColor();
            if (currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark")).equals("0")) {
                showColorSheet(id, position, colorCode, verseNumberS, textoS);
            } else {
                bibleDb.setMark(id, 0);
                appHelper.animateBackground(appContext, vi, colorCode, defaultBgColor, 300, 0);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.mdestructionLiving)), "SHORT", 3);
            }

            LoaderManager.getInstance(hostActivity).restartLoader(112, null, this);
            return true;
        }
        if (itemId == R.id.listen) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Menu", "Listen");
            }

            if (ttsRef != null && ttsRef.get() != null && ttsRef.get().isSpeaking()) {
                ttsRef.get().stop();
                soundIcon.setColorFilter(getResources().getColor(R.color.wworshippingPrisoner));
            } else {
                if (ttsReady) {
                    speakVerse(textoS, verseNumberS);
                } else {
                    initTts(2, textoS, verseNumberS);
                }
            }
            return true;
        }
        if (itemId == R.id.note) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Menu", "Notes");
            }
            // The row id is the verse id passed to NotesManager, and notesChanged makes onDestroy
            // flush the notes.
            NotesManager.INSTANCE.openNote(appContext, Integer.parseInt(id), 0);
            notesChanged = true;
            return true;
        }
        // 7777 is the copy-note item added in onCreateContextMenu; it copies the note text shown
        // in the row.
        if (itemId == 7777) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), notesS);
                clipboard.setPrimaryClip(clip);
                appHelper.showMessage(appContext, rootView, getResources().getText(R.string.sbehaviourHardhearted) + "", "SHORT", 0);
            }
            return true;
        }
        // Sends to a single package named on the intent. The item is visible only when that app is
        // installed, and a missing handler is ignored.
        if (itemId == R.id.whats) {
            if (appHelper.isWhatsAppInstalled(appContext)) {
                try {
                    if (analytics != null) {
                        AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Menu", "Whatsapp");
                    }
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareTextWa);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException ignored) {

                }
            }
            return true;
        }
        // Plain text share through the system chooser, using the "Other" share text.
        if (itemId == R.id.share) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Menu", "Share");
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.vdanitesIsrael));
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareTextOther);
            shareIntent.setType("text/plain");

            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.wfromHelper)));
            return true;
        }
        if (itemId == R.id.face) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Menu", "Facebook");
            }

            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setQuote(shareTextFb)
                    .setContentUrl(
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()
                                    + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                    .build();

            com.facebook.share.widget.ShareDialog shareDialog = new com.facebook.share.widget.ShareDialog(FigtreeUnwise.this);
            shareDialog.show(content);

            return true;
        }
        if (itemId == R.id.copy) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Menu", "Copy");
            }

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), shareTextOther);
                clipboard.setPrimaryClip(clip);
                appHelper.showMessage(appContext, rootView, getResources().getText(R.string.sbehaviourHardhearted) + "", "SHORT", 0);
            }

            return true;
        }
        if (itemId == R.id.copycom) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Menu", "Copy commentary");
            }

            if (!commentsS.equals("")) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), commentsS);
                    clipboard.setPrimaryClip(clip);
                    appHelper.showMessage(appContext, rootView, getResources().getText(R.string.sbehaviourHardhearted) + "", "SHORT", 0);
                }
            }

            return true;
        }
        // Opens the image-sharing screen with the verse, its position and backgroundType. The
        // action is set to the current time in milliseconds, so each launch uses a different
        // action string.
        if (itemId == R.id.share_as_img) {
            if (analytics != null) {
                AnalyticsTracker.INSTANCE.trackEvent(appContext, "Chapter", "Menu", "Share with img");
            }

            Intent imgIntent = new Intent(appContext, VerseShareActivity.class);
            imgIntent.putExtra("ChapQuant", chapterCount); // Quantity of Chapters in the Book
            imgIntent.putExtra("v_text", textoS);
            imgIntent.putExtra("b_name", bookName);
            imgIntent.putExtra("v_number", Integer.parseInt(verseNumberS));
            imgIntent.putExtra("c_number", chapterNumber);
            imgIntent.putExtra("b_id", bookId);
            imgIntent.putExtra("imgBg", backgroundType);
            imgIntent.putExtra("ref", "Verses");
            imgIntent.putExtra("from", "verse");
            imgIntent.setAction(Long.toString(System.currentTimeMillis()));
            startActivity(imgIntent);

            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Saves the chosen verse under the ver_* keys, because arestingplaceMusicmaker reads them from
     * preferences rather than from parameters, then shows the colour sheet. The layout depends on
     * whether the device runs API 21 or later, and the sheet is shown only while the activity is
     * not finishing.
     */
    public void showColorSheet(final String _id, final int position, final int priorColor, final String number, final String text) {
        runOnUiThread(new Runnable() {
            public void run() {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putString("ver_id_color", _id);
                prefsEditor.putInt("ver_position_color", position);
                prefsEditor.putInt("ver_prior_color", priorColor);
                prefsEditor.putString("ver_number", number);
                prefsEditor.putString("ver_text", text);
                prefsEditor.apply();
                final View colorPicker = getLayoutInflater().inflate(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.layout.child_altar : R.layout.abraham_agreement, null);

                bottomSheet = new BottomSheetDialog(FigtreeUnwise.this);
                bottomSheet.setContentView(colorPicker);
                if (hostActivity != null && !hostActivity.isFinishing()) {
                    bottomSheet.show();
                }
            }
        });
    }

    //MARK** Delegates
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public synchronized boolean onQueryTextChange(String newText) {
        if (newText != null && !newText.equals("")) {
            emptyText.setVisibility(View.VISIBLE);
        }

        searchActive = true;
        if (newText != null && newText.equals("")) {
            cursorAdapter.getFilter().filter("");
            searchActive = false;
            LoaderManager.getInstance(hostActivity).restartLoader(112, null, this);
        } else {
            cursorAdapter.getFilter().filter(newText);
        }
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // Loader delegates
    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = BibleContentProvider.getInstance().versesUri;
        return new androidx.loader.content.CursorLoader(appContext, uri, null, String.valueOf(chapterNumber), null, String.valueOf(bookId));
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        loadingLayout.setVisibility(View.INVISIBLE);
        if (data != null) {
            cursorAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        if (cursorAdapter != null) {
            Cursor oldCursor = cursorAdapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    /**
     * Click handler for the colour sheet's buttons, working on the verse saved by showColorSheet;
     * defaults apply when a key is missing, such as verse id "1" and position 0. Each colour
     * button stores its code with setMark: on true the row fades from its prior colour to the new
     * one and a message shows, on false it fades from the new colour back to the prior one. The
     * other buttons favourite, open the note, share, copy or share as an image, and the loader
     * restarts after any button.
     */
    public void arestingplaceMusicmaker(View v) {
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        String id = prefs.getString("ver_id_color", "1");
        String verse = prefs.getString("ver_number", "1");
        String text = prefs.getString("ver_text", "");
        int position = prefs.getInt("ver_position_color", 0);
        int priorColor = prefs.getInt("ver_prior_color", defaultBgColor);

        //Get current view
        View viewToAnimate = appHelper.getViewByPosition(position, listView);
        // The share text uses the "Other" format, built from the saved verse number and text.
        String textShare = appHelper.buildShareText(appContext, "Other", bookName, String.valueOf(chapterNumber), verse, text);
        int clickedId = v.getId();
        if (clickedId == R.id.gray) {
            if (bibleDb.setMark(id, appHelper.getColorCode("SoftGray"))) {
                appHelper.animateBackground(appContext, viewToAnimate, priorColor, appHelper.resolveColor(appContext, "SoftGray"), 300, dailyFlag);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                appHelper.animateBackground(appContext, viewToAnimate, appHelper.resolveColor(appContext, "SoftGray"), priorColor, 300, dailyFlag);
            }
        } else if (clickedId == R.id.blue) {
            if (bibleDb.setMark(id, appHelper.getColorCode("SoftBlue"))) {
                appHelper.animateBackground(appContext, viewToAnimate, priorColor, appHelper.resolveColor(appContext, "SoftBlue"), 300, dailyFlag);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                appHelper.animateBackground(appContext, viewToAnimate, appHelper.resolveColor(appContext, "SoftBlue"), priorColor, 300, dailyFlag);
            }
        } else if (clickedId == R.id.pink) {
            if (bibleDb.setMark(id, appHelper.getColorCode("SoftPink"))) {
                appHelper.animateBackground(appContext, viewToAnimate, priorColor, appHelper.resolveColor(appContext, "SoftPink"), 300, dailyFlag);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                appHelper.animateBackground(appContext, viewToAnimate, appHelper.resolveColor(appContext, "SoftPink"), priorColor, 300, dailyFlag);
            }
        } else if (clickedId == R.id.skyblue) {
            if (bibleDb.setMark(id, appHelper.getColorCode("SoftSkyblue"))) {
                appHelper.animateBackground(appContext, viewToAnimate, priorColor, appHelper.resolveColor(appContext, "SoftSkyblue"), 300, dailyFlag);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                appHelper.animateBackground(appContext, viewToAnimate, appHelper.resolveColor(appContext, "SoftSkyblue"), priorColor, 300, dailyFlag);
            }
        } else if (clickedId == R.id.marineblue) {
            if (bibleDb.setMark(id, appHelper.getColorCode("SoftMarineblue"))) {
                appHelper.animateBackground(appContext, viewToAnimate, priorColor, appHelper.resolveColor(appContext, "SoftMarineblue"), 300, dailyFlag);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                appHelper.animateBackground(appContext, viewToAnimate, appHelper.resolveColor(appContext, "SoftMarineblue"), priorColor, 300, dailyFlag);
            }
        } else if (clickedId == R.id.yellow) {
            if (bibleDb.setMark(id, appHelper.getColorCode("SoftYellow"))) {
                appHelper.animateBackground(appContext, viewToAnimate, priorColor, appHelper.resolveColor(appContext, "SoftYellow"), 300, dailyFlag);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                appHelper.animateBackground(appContext, viewToAnimate, appHelper.resolveColor(appContext, "SoftYellow"), priorColor, 300, dailyFlag);
            }
        } else if (clickedId == R.id.orange) {
            if (bibleDb.setMark(id, appHelper.getColorCode("SoftOrange"))) {
                appHelper.animateBackground(appContext, viewToAnimate, priorColor, appHelper.resolveColor(appContext, "SoftOrange"), 300, dailyFlag);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                appHelper.animateBackground(appContext, viewToAnimate, appHelper.resolveColor(appContext, "SoftOrange"), priorColor, 300, dailyFlag);
            }
        } else if (clickedId == R.id.violet) {
            if (bibleDb.setMark(id, appHelper.getColorCode("SoftViolet"))) {
                appHelper.animateBackground(appContext, viewToAnimate, priorColor, appHelper.resolveColor(appContext, "SoftViolet"), 300, dailyFlag);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                appHelper.animateBackground(appContext, viewToAnimate, appHelper.resolveColor(appContext, "SoftViolet"), priorColor, 300, dailyFlag);
            }
        } else if (clickedId == R.id.green) {
            if (bibleDb.setMark(id, appHelper.getColorCode("SoftGreen"))) {
                appHelper.animateBackground(appContext, viewToAnimate, priorColor, appHelper.resolveColor(appContext, "SoftGreen"), 300, dailyFlag);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                appHelper.animateBackground(appContext, viewToAnimate, appHelper.resolveColor(appContext, "SoftGreen"), priorColor, 300, dailyFlag);
            }
        } else if (clickedId == R.id.brown) {
            if (bibleDb.setMark(id, appHelper.getColorCode("SoftBrown"))) {
                appHelper.animateBackground(appContext, viewToAnimate, priorColor, appHelper.resolveColor(appContext, "SoftBrown"), 300, dailyFlag);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                appHelper.animateBackground(appContext, viewToAnimate, appHelper.resolveColor(appContext, "SoftBrown"), priorColor, 300, dailyFlag);
            }
        } else if (clickedId == R.id.jthomasHusband || clickedId == R.id.txt_favorites) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Chapter", "Bottom menu", "Favorites");
            }

            if (bibleDb.toggleFavorite(id)) {
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.dhananiahIsrael)), "SHORT", 1);
            } else {
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.ulightDeath)), "SHORT", 1);
            }
        } else if (clickedId == R.id.xhassopherethStones || clickedId == R.id.txt_note) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Chapter", "Bottom menu", "Notes");
            }

            NotesManager.INSTANCE.openNote(appContext, Integer.parseInt(id), 0);
            notesChanged = true;

        } else if (clickedId == R.id.tdestructionWorship || clickedId == R.id.mclothingTogether) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Chapter", "Menu", "Share");
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.vdanitesIsrael));
            shareIntent.putExtra(Intent.EXTRA_TEXT, textShare);
            shareIntent.setType("text/plain");

            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.wfromHelper)));
        } else if (clickedId == R.id.itentcirclesNear || clickedId == R.id.txt_copy) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Chapter", "Menu", "Copy");
            }

            // This copy takes the plain verse text, while the context-menu copy takes the
            // formatted share text.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), text);
                clipboard.setPrimaryClip(clip);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.sbehaviourHardhearted)), "SHORT", 0);
            }
        } else if (clickedId == R.id.rsinofferingAnswer || clickedId == R.id.txt_img) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Chapter", "Menu", "Share as img");
            }

            Intent goVImage = new Intent(appContext, VerseShareActivity.class);
            goVImage.putExtra("ChapQuant", chapterCount); // Quantity of Chapters in the Book
            goVImage.putExtra("v_text", text);
            goVImage.putExtra("b_name", bookName);
            goVImage.putExtra("v_number", Integer.parseInt(verse));
            goVImage.putExtra("c_number", chapterNumber);
            goVImage.putExtra("b_id", bookId);
            goVImage.putExtra("imgBg", backgroundType);
            goVImage.putExtra("ref", "Verses");
            goVImage.putExtra("from", "verse");
            goVImage.setAction(Long.toString(System.currentTimeMillis()));
            startActivity(goVImage);
        }

        v.setSelected(true);

        LoaderManager.getInstance(hostActivity).restartLoader(112, null, this);
    }

    /**
     * Queues the whole chapter from ttsPosition on the shared engine with QUEUE_ADD. When it
     * starts at 0 it first queues the book name and chapter and a 1000 ms pause. Then, for each
     * verse, it queues an optional header with a 900 ms pause and the verse text under id
     * "Chapter" with an 800 ms pause. ttsCursorCount is set to the cursor's count so that onDone
     * knows when the chapter is over. It refuses with a toast when the engine is not ready or
     * search is open.
     */
    private void speakChapter(Cursor chapterCursor) {
        if (analytics != null) {
            analytics.trackEvent(appContext, "Chapter", "TTS", bookName + " " + chapterNumber);
        }

        if (!ttsReady || searchActive) {
            Toast.makeText(hostActivity, getResources().getStringArray(R.array.abethlehemSeven)[0], Toast.LENGTH_LONG).show();
            return;
        }

        if (ttsRef == null || ttsRef.get() == null) {
            return;
        }

        //Utterance ID
        HashMap<String, String> myParams = utteranceParams("Chapter");
        HashMap<String, String> headParams = utteranceParams("Header");
        HashMap<String, String> silence = utteranceParams("Silence");

        if (appHelper.shouldShowTtsHint(appContext)) {
            appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.olookingRestingplace)), "SHORT", 4);
        }

        soundIcon.setColorFilter(getResources().getColor(R.color.bwrongdoingAnother));

        // The title is spoken only when reading starts from the first verse; a resumed read goes
        // straight on from ttsPosition.
        if (ttsPosition == 0) {
            ttsRef.get().speak(bookName + " " + chapterNumber, TextToSpeech.QUEUE_ADD, headParams);
            ttsRef.get().playSilence(1000, TextToSpeech.QUEUE_ADD, silence);
        }

        if (chapterCursor != null && !chapterCursor.isClosed()) {
            ttsCursorCount = chapterCursor.getCount();
            // Example: with ttsPosition 2 in a 10-verse chapter, reading starts at the third row
            // and runs to the last.
            if (chapterCursor.moveToPosition(ttsPosition)) {
                do {
                    // The verse number column must parse as an integer, since it keys the header
                    // lookup.
                    int versiculo = Integer.parseInt(chapterCursor.getString(chapterCursor.getColumnIndexOrThrow("numero")));
                    String notaPie = bibleDb.getVerseHeader(bookNumber, chapterNumber, versiculo);

                    if (notaPie != null && !notaPie.equals("")) {
                        // Headers are queued with no parameters, so they carry no utterance id.
                        ttsRef.get().speak(notaPie, TextToSpeech.QUEUE_ADD, null);
                        ttsRef.get().playSilence(900, TextToSpeech.QUEUE_ADD, silence);
                    }

                    String textoS = chapterCursor.getString(chapterCursor.getColumnIndexOrThrow("texto"));
                    if (textoS != null && !textoS.equals("")) {
                        ttsRef.get().speak(textoS, TextToSpeech.QUEUE_ADD, myParams);
                        ttsRef.get().playSilence(800, TextToSpeech.QUEUE_ADD, silence);
                    }
                } while (chapterCursor.moveToNext());
            }
            ttsRef.get().speak(null, TextToSpeech.QUEUE_FLUSH, myParams);
        }
    }

    /**
     * Speaks one verse. It queues the book, chapter and verse number under id "Header", a 1000 ms
     * pause, an optional header, then the text under id "Verse", whose completion makes onDone
     * reset the position and the icon. It refuses under the same conditions as speakChapter.
     */
    public void speakVerse(String text, String verse) {
        if (!ttsReady || searchActive || ttsRef == null || ttsRef.get() == null) {
            Toast.makeText(hostActivity, getResources().getStringArray(R.array.abethlehemSeven)[0], Toast.LENGTH_LONG).show();
            return;
        }

        //Utterance ID
        HashMap<String, String> myParams = utteranceParams("Verse");
        HashMap<String, String> headParams = utteranceParams("Header");
        HashMap<String, String> silence = utteranceParams("Silence");

        if (appHelper.shouldShowTtsHint(appContext)) {
            appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.olookingRestingplace)), "SHORT", 4);
        }

        soundIcon.setColorFilter(getResources().getColor(R.color.bwrongdoingAnother));

        ttsRef.get().speak(bookName + " " + chapterNumber + " " + verse, TextToSpeech.QUEUE_ADD, headParams);
        ttsRef.get().playSilence(1000, TextToSpeech.QUEUE_ADD, silence);
        // Shadows the field verseNumber; here it is only the verse being spoken.
        int verseNumber = Integer.parseInt(verse);
        String notaPie = bibleDb.getVerseHeader(bookNumber, chapterNumber, verseNumber);
        if (notaPie != null && !notaPie.equals("")) {
            ttsRef.get().speak(notaPie, TextToSpeech.QUEUE_ADD, null);
            ttsRef.get().playSilence(900, TextToSpeech.QUEUE_ADD, silence);
        }

        ttsRef.get().speak(text, TextToSpeech.QUEUE_ADD, myParams);
        ttsRef.get().speak(null, TextToSpeech.QUEUE_FLUSH, myParams);
    }

    /**
     * Builds a new engine and shows a spinner dialog, titled for a chapter or a verse depending on
     * whether a number is passed. It reads speed, pitch, language and a saved voice from the
     * default preferences. type decides what happens once onInit succeeds: 1 reads the chapter, 2
     * reads the given verse, and any other value just closes the dialog. The engine package is
     * named as the last constructor argument.
     */
    private void initTts(final int type, final String text, final String number) {
        // An engine still starting, or one that reported an error, is shut down before the new one.
        releaseTts();
        progressDialog = new ProgressDialog(appContext);
        if (number == null || number.equals("")) {
            progressDialog.setTitle(getResources().getString(R.string.obethshemeshClothing));
        } else {
            progressDialog.setTitle(getResources().getString(R.string.rolivetreeCovering));
        }

        progressDialog.setMessage(getResources().getString(R.string.ugirgashitesYourself));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        if (hostActivity != null && !hostActivity.isFinishing()) {
            progressDialog.show();
        }

        // get user preference regarding speed and pitch
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        final String defLang = getString(R.string.lananiasDestruction);
        audioLanguage = pref.getString("pref_audio_lang", defLang);
        audioVoiceList = pref.getString("pref_audio_voices", null);
        // Stored as tenths: 0 selects speed 1.1 and pitch 0.8, otherwise a value of 15 gives 1.5
        // and 12 gives 1.2.
        speechRate = pref.getInt("pref_audio_speed", 0);
        pitch = pref.getInt("pref_audio_voice", 0);
        speechRate = speechRate == 0 ? 1.1d : (float) speechRate / 10;
        pitch = pitch == 0 ? 0.8d : (float) pitch / 10;

        // onInit fires later, after the listener below has been attached, and only a SUCCESS
        // status sets ttsReady.
        ttsRef = new SoftReference<>(new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    try {
                        if (ttsRef != null && ttsRef.get() != null) {
                            ttsRef.get().setLanguage(new Locale(audioLanguage));
                            ttsRef.get().setPitch((float) pitch);
                            ttsRef.get().setSpeechRate((float) speechRate);
                        }

                        // A saved voice is a record separated by ";" with these fields: name,
                        // locale as language_country, quality, latency, network flag, and a
                        // bracketed, comma-separated feature list. For example
                        // "v1;en_US;400;200;false;[a,b]" builds a Voice named v1 for en_US with
                        // features a and b. This runs only from API 21, and only when the saved
                        // string contains ";".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && audioVoiceList != null && audioVoiceList.contains(";")) {
                            String[] splitVoiceObject = audioVoiceList.split(";");
                            String[] splitLocale = splitVoiceObject[1].split("_");
                            // The substring drops the first and last characters, the brackets
                            // around the feature list.
                            String rawFeatures = splitVoiceObject[5].substring(1, splitVoiceObject[5].length() - 1);
                            String[] rawFeaturesArray = rawFeatures.split(",");
                            Set<String> myHashSet = new HashSet<>(Arrays.asList(rawFeaturesArray));
                            if (splitVoiceObject[0].contains("male")) {
                                myHashSet.add("male");
                            } else if (splitVoiceObject[0].contains("female")) {
                                myHashSet.add("female");
                            }
                            Voice v = new Voice(splitVoiceObject[0], new Locale(splitLocale[0], splitLocale[1]),
                                    Integer.parseInt(splitVoiceObject[2]), Integer.parseInt(splitVoiceObject[3]),
                                    Boolean.parseBoolean(splitVoiceObject[4]), myHashSet);

                            if (ttsRef != null && ttsRef.get() != null) {
                                ttsRef.get().setVoice(v);
                            }
                        }
                        ttsReady = true;
                        if (type == 1) {
                            speakChapter(cursorAdapter.getCursor());
                        } else if (type == 2) {
                            speakVerse(text, number);
                        } else {
                            progressDialog.dismiss();
                        }
                    } catch (NullPointerException ignored) {
                    }
                } else if (status == TextToSpeech.ERROR) {
                    ttsReady = false;
                    progressDialog.dismiss();
                    Toast.makeText(hostActivity, getResources().getStringArray(R.array.abethlehemSeven)[0], Toast.LENGTH_LONG).show();
                }
            }
        }, "com.google.android.tts"));

        if (ttsRef != null && ttsRef.get() != null) {
            // The listener is also kept in speechListener, which onPause and onStop clear; the
            // engine keeps its own reference to it.
            ttsRef.get().setOnUtteranceProgressListener(speechListener = new UtteranceProgressListener() {
                @Override
                public void onDone(String utteranceId) {
                    // onDone, onStart and onRangeStart all close the spinner, so it disappears as
                    // soon as the engine starts speaking.
                    progressDialog.dismiss();
                    // Every finished chapter utterance moves the position forward. A verse, or
                    // reaching the count, resets it to 0 and restores the icon on the UI thread.
                    // The book header and the pauses are not verses; only the pause after the last
                    // verse goes on, and it ends the chapter.
                    if (utteranceId.equals("Header") || (utteranceId.equals("Silence") && ttsPosition != ttsCursorCount)) {
                        return;
                    }
                    // Example: three verses give ttsCursorCount 3. The three "Chapter" completions
                    // take ttsPosition from 0 to 3, and the pause after verse 3 then arrives with
                    // the position equal to the count and takes the reset branch.
                    if (ttsPosition != ttsCursorCount && !utteranceId.equals("Verse")) {
                        ttsPosition++;
                    } else {
                        listView.post(new Runnable() {
                            public void run() {
                                try {
                                    soundIcon.setColorFilter(getResources().getColor(R.color.wworshippingPrisoner));
                                } catch (Exception ignored) {

                                }
                            }
                        });
                        ttsPosition = 0;
                    }
                }

                @Override
                public void onStart(String s) {
                    progressDialog.dismiss();
                }

                @Override
                public void onError(String s) {
                    // An engine error resets the position and marks the engine as not ready, so
                    // the next play builds a new engine and starts from the first verse.
                    ttsPosition = 0;
                    ttsReady = false;
                    progressDialog.dismiss();
                    // Progress callbacks come on the engine's thread; the toast needs the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(hostActivity, getResources().getStringArray(R.array.abethlehemSeven)[0], Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onRangeStart(String utteranceId, int start, int end, int frame) {
                    //called before TTS speaks each word with the location of the word in the whole text
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Public scroll listener attached in onCreate; both callbacks are empty, so it reacts to no
     * scroll events.
     */
    public ListView.OnScrollListener scrollListener = new ListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    public void onDestroy() {
        releaseTts();
        if (nativeBanner != null) {
            nativeBanner.destroy();
        }
        if (admobNativeAd != null) {
            admobNativeAd.destroy();
        }
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (currentHolder != null) {
            currentHolder = null;
        }
        if (listView != null) {
            listView.setAdapter(null);
        }
        if (handler != null && messageRunnable != null) {
            handler.removeCallbacks(messageRunnable);
        }
        if (cursorAdapter != null) {
            cursorAdapter.swapCursor(null);
        }
        // currentCursor is usually the adapter cursor. Closing it after swapCursor(null) ends its
        // last use, except on a recreate, where the kept loader hands it to the new screen.
        if (currentCursor != null && !isChangingConfigurations()) {
            currentCursor.close();
        }
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
        if (notesChanged) {
            NotesManager.INSTANCE.flushNotes();
        }
        if (chapterChanged) {
            ChapterDialog.INSTANCE.release();
        }
        if (fontChanged) {
            TextSizeManager.INSTANCE.release();
        }
        if (bibleDb != null) {
            bibleDb.close(hostActivity.getClass().getSimpleName());
        }
        super.onDestroy();
    }

    private void releaseTts() {
        // Both stop and shutdown run before the static reference is dropped.
        if (ttsRef != null && ttsRef.get() != null) {
            ttsRef.get().stop();
            ttsRef.get().shutdown();
            // ttsReady is cleared with the reference, so a later play builds a new engine.
            ttsRef = null;
            ttsReady = false;
        }
        if (speechListener != null) {
            speechListener = null;
        }
        if (soundIcon != null) {
            soundIcon.setColorFilter(getResources().getColor(R.color.wworshippingPrisoner));
        }
    }

    @Override
    public void onBackPressed() {
        releaseTts();
        BeforeTemple.backPressCount++;
        if (BeforeTemple.backPressCount >= 10) {
            popupDialog = new Dialog(this, R.style.popupRationaleStyle);
            popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupDialog.setCancelable(true);

            LayoutInflater inflater = LayoutInflater.from(this);
            @SuppressLint("InflateParams")
            LinearLayout popupView = (LinearLayout) inflater.inflate(R.layout.pathros_israel, null);
            Button yesButton = popupView.findViewById(R.id.yes),
                    moreButton = popupView.findViewById(R.id.more),
                    noButton = popupView.findViewById(R.id.no);

            popupDialog.setContentView(popupView);
            if (hostActivity != null && !hostActivity.isFinishing()) {
                popupDialog.show();
            }
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupDialog.dismiss();
                    popupDialog.cancel();
                    BeforeTemple.backPressCount = 0;
                    appHelper.finishSession(getApplicationContext(), false);
                    FigtreeUnwise.this.finishAffinity();
                }
            });

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupDialog.dismiss();
                    popupDialog.cancel();
                    BeforeTemple.backPressCount = 0;
                    if (analytics != null) {
                        analytics.trackEvent(appContext, "Exit menu", "Button", "More");
                    }
                    //More Button
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(getString(R.string.rrulingProperty)));
                    startActivity(i);

                    appHelper.finishSession(getApplicationContext(), false);

                    FigtreeUnwise.this.finishAffinity();
                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //No Button
                    BeforeTemple.backPressCount = 0;
                    popupDialog.dismiss();
                    FigtreeUnwise.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            int from = extras.getInt("From");
            if (from != 0) {
                int messageResId;
                LoaderManager.getInstance(hostActivity).restartLoader(112, null, this);
                if (from == 1) {
                    messageResId = R.string.tlordPurpose;
                } else {
                    messageResId = R.string.sgraincuttingBefore;
                }

                // Runnable implementation
                messageRunnable = new Runnable() {
                    public void run() {
                        appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(messageResId)), "LONG", 2);
                    }
                };

                // Schedule this on the handler:
                handler.postDelayed(messageRunnable, 300);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSpeech();

        if (speechListener != null) {
            speechListener = null;
        }

        if (soundIcon != null) {
            soundIcon.setColorFilter(getResources().getColor(R.color.wworshippingPrisoner));
        }

        if (appHelper.canShowAds(this)) {
            if (webView != null) {
                webView.onPause();
            }
        }

        if (chapterChanged) {
            ChapterDialog.INSTANCE.release();
        }

        if (admobBanner != null) {
            admobBanner.pause();
        }

        if (handler != null && messageRunnable != null) {
            handler.removeCallbacks(messageRunnable);
        }

        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the scale from the saved step: fontSize 0 gives "1.0f", parsed as 1.0, and 2
        // gives "1.2f", parsed as 1.2, since Float.parseFloat accepts the trailing f.
        String fontProportion = "1." + fontSize + "f";
        appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(fontProportion));

        if (admobBanner != null) {
            admobBanner.resume();
        }

        if (appHelper.canShowAds(this)) {
            if (webView != null) {
                webView.onResume();
            }
        }

        // A colour sheet left open is also closed when the screen comes back.
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        stopSpeech();

        if (speechListener != null) {
            speechListener = null;
        }

        if (soundIcon != null) {
            soundIcon.setColorFilter(getResources().getColor(R.color.wworshippingPrisoner));
        }

        if (admobNativeAd != null) {
            admobNativeAd.destroy();
        }
        super.onStop();

        // The text size manager is released after super.onStop, and only if this screen opened it.
        if (fontChanged) {
            TextSizeManager.INSTANCE.release();
        }
    }
}// End class
