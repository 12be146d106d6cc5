/*
 * Shows a grid of book names read from a content provider, with three tabs that each point the
 * grid's single CursorLoader (id 112) at a different provider URI. setTab highlights the chosen
 * tab, sets currentTabUri and schedules a delayed scroll toward the last opened book. Every tab
 * tap or swipe then restarts the loader, so onCreateLoader picks up the new URI and onLoadFinished
 * swaps the fresh cursor into the adapter. Tapping a book saves its row id as "lastBook" and opens
 * ElijahShamir with that id and name. onCreate also restores saved state, records permission
 * flags, counts launches to decide which dialogs to build, and may schedule an alarm. onResume
 * applies the font scale and opens any screen named by the pending "ExtraData" value.
 */
package the.easy.to.read.bible;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;

import adapter.AppCursorAdapter;
import base.BaseActivity;
import gesture.SwipeTouchListener;
import pub.devrel.easypermissions.EasyPermissions;

import the.easy.to.read.bible.mountainsloose.BashanCountries;
import the.easy.to.read.bible.activities.HighlightedVersesActivity;
import the.easy.to.read.bible.mountainsloose.ElijahShamir;
import the.easy.to.read.bible.mountainsloose.FavoritesActivity;
import the.easy.to.read.bible.mountainsloose.PeoplesPharaoh;
import the.easy.to.read.bible.share.VerseShareActivity;
import the.easy.to.read.bible.common.BibleContentProvider;
import the.easy.to.read.bible.common.SettingsActivity;
import the.easy.to.read.bible.common.AppHelper;
import the.easy.to.read.bible.common.AnalyticsTracker;

/**
 * Home screen listing books in a grid under three tabs. The tabs share one persisted "lastBook"
 * row id, and "tabSplit" is the split point between the second and third tab.
 */
public class BrassGovernment extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Tab keys are stored under "lastTab" and matched in setTab's switch. Any other stored value
     * falls to setTab's default branch, which behaves like FIRST_TAB.
     */
    private static final String FIRST_TAB = "cphilistiaRestingplace";
    private static final String OT_TAB = "mbecameThousands";
    private static final String NT_TAB = "wwinestorePlace";
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;
    /**
     * Parsed from a string resource in onCreate before the first setTab call. setTab reads it to
     * decide scrolling on the second and third tabs, and a value below 30 hides the options
     * layout.
     */
    public static int tabSplit;

    private Context context;
    private androidx.appcompat.app.AppCompatActivity activity;

    private TextView firstTab;
    private TextView otTab;
    private TextView ntTab;

    private GridView grid;
    private AppCursorAdapter adapter;
    private TextView selectedItem;
    /**
     * Loaded from prefs before setTab first runs and updated on each book tap. This is why
     * reopening a tab scrolls toward the last opened book.
     */
    private int lastBook;

    /**
     * Passed straight to AppCompatDelegate.setDefaultNightMode. The menu only ever stores 1
     * (MODE_NIGHT_NO) or 2 (MODE_NIGHT_YES), and 1 is the default.
     */
    private int modType;
    /**
     * onResume appends this value after "1." to build the font scale. For example, 0 gives 1.0 and
     * 3 gives 1.3, while 12 gives 1.12 rather than 2.2.
     */
    private int fontSize;

    private AppCursorAdapter.CursorListener cursorListener;

    /**
     * Stays null until setTab runs. onCreateLoader falls back to booksUri if it is still null.
     */
    private Uri currentTabUri;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private TextView headerTextView;
    /**
     * Holds the name of a pending screen to open. onResume sets it to null once a matching screen
     * has been started.
     */
    private String extraData;
    private boolean isPurchased;
    /**
     * Read from "exits", with a default parsed from a string resource. A positive value is one of
     * the conditions for showing the exit prompt instead of closing straight away.
     */
    private int exitCount;

    /**
     * Used when the intent has no "Ref" extra or an empty one, so the equals checks in onCreate
     * never run on null.
     */
    private String referral = "nulo";

    private Dialog exitDialog, playDialog, adDialog;

    /**
     * Binds the cursor's "nombre" column to the cell's text view. The grid click handler reads the
     * book name back from that same view id.
     */
    private final String[] FROM = {"nombre"};
    private final int[] TO = {R.id.wfeelingMaster};

    /**
     * swapCursor(null) detaches the adapter and returns the cursor it held, which is then closed
     * here. The adapter null check matters because initLoader is called before the adapter is
     * created in onCreate.
     */
    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        if (adapter != null) {
            Cursor cursor = adapter.swapCursor(null);
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * After 500 ms, which gives the grid time to receive its cursor and lay out, this selects row
     * position-1 and smoothly scrolls row position-2 to the top over 120 ms. For example, position
     * 5 selects row 4 and brings row 3 to the top, leaving one row of context above. A position of
     * 0 or less does nothing, so callers pass 0 to mean "don't scroll".
     */
    public void scrollToPositionDelayed(final GridView gridView, final int position) {
        if (gridView != null) {
            gridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (position > 0) {
                        gridView.setSelection(position - 1);
                        gridView.smoothScrollToPositionFromTop(position - 2, 0, 120);
                    }
                }
            }, 500);
        }
    }

    /**
     * The order of steps matters here. Prefs must be read before setTab, which reads lastBook.
     * setTab must run before initLoader so the first query uses the restored tab's URI. The
     * adapter is attached after the loader starts, since results arrive asynchronously.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directions_hands);
        context = this;
        activity = this;

        // Analytics and ads are set up only when the BeforeTemple flags say they have not been
        // yet, so recreating this activity does not repeat the setup.
        if (!BeforeTemple.analyticsInitialized) {
            appHelper.initAnalytics(getApplicationContext());
        }

        if (!BeforeTemple.adsInitialized) {
            appHelper.initAds(context.getApplicationContext());
        }

        appHelper.setupWindow(context, getWindow());

        firstTab = findViewById(R.id.cphilistiaRestingplace);
        otTab = findViewById(R.id.mbecameThousands);
        ntTab = findViewById(R.id.wwinestorePlace);
        // Integer.parseInt throws NumberFormatException if this resource is not a plain integer.
        tabSplit = Integer.parseInt(context.getString(R.string.bjebusiteWeight));
        LinearLayout optionsLayout = findViewById(R.id.shimselfRespect);
        if (tabSplit < 30) {
            optionsLayout.setVisibility(View.GONE);
        }

        // Two stores are in use. The default shared preferences hold values that belong to the
        // settings screen (verTime and the pref_perm_* flags). The store from appHelper, keyed by
        // this class's simple name, holds this screen's own state.
        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        prefs = appHelper.getPreferences(context, getClass().getSimpleName());
        BeforeTemple.textMode = prefs.getString("pazfshameImages", "DEFAULT");
        fontSize = prefs.getInt("fontSize", 0);
        lastBook = prefs.getInt("lastBook", 0);
        String tab = prefs.getString("lastTab", FIRST_TAB);
        int run = prefs.getInt("numRun", 0);
        int alarm = prefs.getInt("isAlarm", 0);
        modType = prefs.getInt("modType", 1);
        String verTime = appPrefs.getString("verTime", appHelper.getDefaultVerseTime());
        exitCount = prefs.getInt("exits", Integer.parseInt(getString(R.string.hprincesFathers)));
        isPurchased = prefs.getBoolean("isPurchased", false);

        extraData = prefs.getString("ExtraData", "");

        // These lines only record the current permission state into default preferences; they
        // don't request anything. canDrawOverlays stays false below API 23, where
        // Settings.canDrawOverlays does not exist.
        boolean locationPermission = EasyPermissions.hasPermissions(activity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean phoneStatePermission = EasyPermissions.hasPermissions(activity.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        boolean canDrawOverlays = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canDrawOverlays = Settings.canDrawOverlays(context);
        }

        appPrefs.edit().putBoolean("pref_perm_location", locationPermission).apply();
        appPrefs.edit().putBoolean("pref_perm_state", phoneStatePermission).apply();
        appPrefs.edit().putBoolean("pref_perm_overlay", canDrawOverlays).apply();

        // With readAgain false, defaults from R.xml.pref are written only the first time, so they
        // never overwrite values the user has changed.
        PreferenceManager.setDefaultValues(this, R.xml.pref, false);

        // One editor is shared by all the click handlers, and each put is followed by its own
        // apply.
        prefsEditor = prefs.edit();

        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(modType);

        Bundle extras = getIntent().getExtras();
        if (extras != null && !extras.isEmpty())
            referral = extras.getString("Ref");

        if (referral == null || referral.isEmpty()) referral = "nulo";

        if (analytics != null)
            analytics.trackScreen(this, "Home");

        // Launches are counted only when arriving from these two referrers, so coming back from
        // other screens does not raise numRun.
        if (referral.equals("Splash") || referral.equals("IntroActivity")) {
            run++;
            prefs.edit().putInt("numRun", run).apply();

            // The alarm is set at most once, because isAlarm is saved as 1 right afterward.
            // verTime is expected as "HH:MM", and the parts are rejoined without zero padding, so
            // "07:05" is passed on as "7:5".
            if (alarm == 0) {
                String AlarmRequest = getResources().getString(R.string.rdestructionAnything);
                if (AlarmRequest.equals("1")) {
                    String[] timeParts = verTime.split(":");
                    int min = Integer.parseInt(timeParts[1]);
                    int hours = Integer.parseInt(timeParts[0]);
                    appHelper.setAlarm(1, hours + ":" + min, context, "day", "prophetsdaughter.IsraelDoorway", 1, "verTime");
                    prefs.edit().putInt("isAlarm", 1).apply();
                }
            }

            // Builds the ad dialog on every even run from 2 onward, for example runs 2, 4 and 6.
            if (run >= 2)
                if (run % 2 == 0) adDialog = appHelper.createDialog(context, "tool");

            // The play dialog is built only on these listed runs, and only when ads are allowed
            // and analytics is present. For example, run 4 gets only the ad dialog, while run 3
            // can get only the play dialog.
            if (run == 3 || run == 5 || run == 7 || run == 11 || run == 15 || run == 19 || run == 23 || run == 27 || run == 33 || run == 39 || run == 45)
                if (appHelper.canShowAds(context))
                    if (referral != null)
                        if (analytics != null) playDialog = appHelper.createPlayDialog(context, this);
        }

        // The custom header replaces the title. headerTextView is assigned only inside this block.
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            View headerView = LayoutInflater.from(this).inflate(R.layout.eyes_them, null);
            headerTextView = headerView.findViewById(R.id.uhelpedHands);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(headerView);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setElevation(0.0F);
            headerTextView.setText(getResources().getString(R.string.sbodyservantStrange));
        }

        grid = findViewById(R.id.zbaalmeonPunishments);
        grid.setTextFilterEnabled(true);
        // Single-choice mode lets the tapped cell keep its selected state, which the click handler
        // sets.
        grid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

        // Restores the saved tab. Because this comes before initLoader, onCreateLoader sees the
        // matching URI instead of its booksUri fallback.
        setTab(tab, grid);

        // One loader id serves all three tabs, so restartLoader with id 112 drops the previous
        // tab's query and runs a new one.
        LoaderManager.getInstance(activity).initLoader(112, null, this);

        // The adapter starts with no cursor, and onLoadFinished supplies one.
        // FLAG_REGISTER_CONTENT_OBSERVER makes the adapter watch the cursor for content changes.
        adapter = new AppCursorAdapter(context, R.layout.daughters_destruction, null, FROM, TO, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {
        };

        grid.setAdapter(adapter);

        // All three tab handlers follow the same order. setTab must run before restartLoader,
        // because onCreateLoader reads the currentTabUri that setTab assigns.
        firstTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                appHelper.smoothScroll(grid, 1000);
                prefsEditor.putString("lastTab", FIRST_TAB).apply();
                setTab(FIRST_TAB, grid);
                LoaderManager.getInstance(activity).restartLoader(112, null, BrassGovernment.this);
            }

        });

        otTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                appHelper.smoothScroll(grid, 1000);
                prefsEditor.putString("lastTab", OT_TAB).apply();
                setTab(OT_TAB, grid);
                LoaderManager.getInstance(activity).restartLoader(112, null, BrassGovernment.this);
            }

        });

        ntTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                appHelper.smoothScroll(grid, 1000);
                prefsEditor.putString("lastTab", NT_TAB).apply();
                setTab(NT_TAB, grid);
                LoaderManager.getInstance(activity).restartLoader(112, null, BrassGovernment.this);
            }

        });

        // For a CursorAdapter, rowId is the cursor's _id value. It is cast to int, saved as
        // lastBook so the next setTab can scroll back to it, and passed to the next screen as
        // "Book".
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
                selectedItem = v.findViewById(R.id.wfeelingMaster);
                String book = selectedItem.getText().toString();
                prefsEditor.putInt("lastBook", (int) rowId);
                prefsEditor.apply();
                lastBook = (int) rowId;
                v.setSelected(true);
                Intent intent = new Intent(BrassGovernment.this, ElijahShamir.class);
                intent.putExtra("Book", (int) rowId);
                intent.putExtra("BookName", book);
                startActivity(intent);
            }
        });

        // A tap on the header builds the play dialog only when analytics is available.
        headerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (analytics != null) {
                    analytics.trackEvent(context, "Home title", "Click", "Play");
                    playDialog = appHelper.createPlayDialog(context, BrassGovernment.this);
                }
            }
        });

        // A left swipe moves to the next tab and a right swipe to the previous one, cycling first,
        // second, third and back around.
        grid.setOnTouchListener(new SwipeTouchListener(BrassGovernment.this) {
            @Override
            public void left() {
                performTabSwipe("next");
            }

            @Override
            public void right() {
                performTabSwipe("prev");
            }
        });

        appHelper.applySettings(BeforeTemple.isFirstLaunch());

    }

    /**
     * Swipes go through performClick, so they run exactly the same handlers as tab taps: saving
     * the tab, restyling it and restarting the loader. An unknown direction, or a currentTabUri
     * that matches none of the three URIs, does nothing.
     */
    public void performTabSwipe(String direction) {

        switch (direction) {
            case "next":
                // Compared by reference. This matches only because currentTabUri is always
                // assigned from these same BibleContentProvider fields.
                if (currentTabUri == BibleContentProvider.getInstance().booksUri)
                    otTab.performClick();
                else if (currentTabUri == BibleContentProvider.getInstance().booksOldUri)
                    ntTab.performClick();
                else if (currentTabUri == BibleContentProvider.getInstance().booksNewUri)
                    firstTab.performClick();

                break;
            case "prev":
                if (currentTabUri == BibleContentProvider.getInstance().booksUri)
                    ntTab.performClick();
                else if (currentTabUri == BibleContentProvider.getInstance().booksOldUri)
                    firstTab.performClick();
                else if (currentTabUri == BibleContentProvider.getInstance().booksNewUri)
                    otTab.performClick();

                break;
        }

    }

    /**
     * A closed cursor is skipped rather than handed to the adapter.
     */
    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor cursor) {
        if (!cursor.isClosed())
            adapter.swapCursor(cursor);
    }

    /**
     * Null projection, selection and sort order query all columns with the provider's default
     * order.
     */
    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (currentTabUri == null)
            currentTabUri = BibleContentProvider.getInstance().booksUri;

        return new androidx.loader.content.CursorLoader(
                activity,
                currentTabUri,
                null,
                null,
                null,
                null);
    }

    /**
     * Worked examples, assuming tabSplit is 39. With lastBook 12, the first tab and the second tab
     * both scroll to 12. With lastBook 50, the second tab returns with no scroll, since 0 is a
     * no-op. With lastBook equal to 39, the second tab still scrolls to 39, but the third tab
     * computes 39 - 39 = 0 and does not scroll.
     */
    public void setTab(String tab, GridView grid) {

        int position;

        switch (tab) {
            case FIRST_TAB:
                firstTab.setBackgroundResource(R.drawable.eightyfive_division);
                ntTab.setBackgroundResource(0);
                otTab.setBackgroundResource(0);
                firstTab.setTextColor(getResources().getColor(R.color.ttwentythreeBecause));
                ntTab.setTextColor(Color.WHITE);
                otTab.setTextColor(Color.WHITE);
                currentTabUri = BibleContentProvider.getInstance().booksUri;
                position = lastBook;
                break;

            case OT_TAB:
                otTab.setBackgroundResource(R.drawable.eightyfive_division);
                ntTab.setBackgroundResource(0);
                firstTab.setBackgroundResource(0);
                firstTab.setTextColor(Color.WHITE);
                ntTab.setTextColor(Color.WHITE);
                otTab.setTextColor(getResources().getColor(R.color.ttwentythreeBecause));
                currentTabUri = BibleContentProvider.getInstance().booksOldUri;

                position = lastBook;

                // An early return skips the final scroll. Passing 0 here only schedules a delayed
                // no-op.
                if (position > tabSplit) {
                    scrollToPositionDelayed(grid, 0);
                    return;
                }

                break;

            case NT_TAB:

                ntTab.setBackgroundResource(R.drawable.eightyfive_division);
                otTab.setBackgroundResource(0);
                firstTab.setBackgroundResource(0);
                firstTab.setTextColor(Color.WHITE);
                otTab.setTextColor(Color.WHITE);
                ntTab.setTextColor(getResources().getColor(R.color.ttwentythreeBecause));
                currentTabUri = BibleContentProvider.getInstance().booksNewUri;

                position = lastBook;

                // The third tab lists books from the split onward, so its rows are numbered from
                // there. For example, with tabSplit 39 and lastBook 45, the grid scrolls to row 6.
                if (position < tabSplit) {
                    scrollToPositionDelayed(grid, 0);
                    return;
                } else {
                    position -= tabSplit;
                }

                break;

            // Reached for any "lastTab" value that isn't one of the three keys. It shows the first
            // tab's styling and URI.
            default:
                firstTab.setBackgroundResource(R.drawable.eightyfive_division);
                otTab.setBackgroundResource(0);
                ntTab.setBackgroundResource(0);
                firstTab.setTextColor(getResources().getColor(R.color.ttwentythreeBecause));
                otTab.setTextColor(Color.WHITE);
                ntTab.setTextColor(Color.WHITE);
                currentTabUri = BibleContentProvider.getInstance().booksUri;
                position = lastBook;

        }

        scrollToPositionDelayed(grid, position);
    }

    /**
     * A new dialog is built on every press and replaces the exitDialog reference. It is shown only
     * while the activity is not finishing, which avoids showing a window for a dying activity.
     */
    @Override
    public void onBackPressed() {

        exitDialog = new Dialog(this, R.style.popupRationaleStyle);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setCancelable(true);

        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pathros_israel, null);
        Button yes = layout.findViewById(R.id.yes);
        Button more = layout.findViewById(R.id.more);
        Button no = layout.findViewById(R.id.no);
        ImageView x = layout.findViewById(R.id.cruz_de_salir);
        exitDialog.setContentView(layout);

        if (activity != null && !activity.isFinishing()) {
            exitDialog.show();
        }

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                exitDialog.cancel();

                // The exit prompt replaces a direct close only when all four conditions hold:
                // exitCount is positive, ads are allowed, the app is not purchased, and the app
                // has had more than one session. Otherwise the session is ended and finishAffinity
                // closes every activity in this task's affinity.
                if (exitCount > 0 && appHelper.canShowAds(context) && !isPurchased && ((BeforeTemple) getApplication()).getSessionCount() > 1) {

                    appHelper.showExitPrompt(exitCount, context, activity);

                } else {
                    appHelper.finishSession(getApplicationContext(), false);
                    finishAffinity();
                }
            }
        });

        // Opens the link from a string resource, then ends the session and closes the task, the
        // same way the direct exit path does.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                exitDialog.cancel();

                if (analytics != null)
                    analytics.trackEvent(context, "Exit menu", "Button", "More");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.rrulingProperty)));
                startActivity(intent);

                appHelper.finishSession(getApplicationContext(), false);
                finishAffinity();
            }
        });

        // Closes only the dialog. Because the dialog is cancelable, the back key also closes it.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
            }
        });

    }

    /**
     * The store and video items are hidden when their features are disabled. When night mode is
     * active (modType 2), the night item's title is swapped for a different string.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);

        getMenuInflater().inflate(R.menu.middle_newlymarried, menu);

        MenuItem night = menu.findItem(R.id.menu_night);
        MenuItem store = menu.findItem(R.id.menu_store);
        MenuItem videos = menu.findItem(R.id.menu_video);

        if (!appHelper.isFeatureEnabled(context, "str"))
            store.setVisible(false);

        if (!appHelper.isFeatureEnabled(context, "vid"))
            videos.setVisible(false);

        if (modType == 2)
            night.setTitle(getResources().getString(R.string.umarketingSearch));

        return true;
    }

    /**
     * The adapter is detached before its cursor is cleared, and swapCursor(null) here does not
     * close the returned cursor. Dismissing all three dialogs keeps their windows from outliving
     * the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        appHelper.updateState(false, this);

        extraData = null;

        if (grid != null) grid.setAdapter(null);

        if (adapter != null) adapter.swapCursor(null);

        if (cursorListener != null) cursorListener = null;

        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog.cancel();
        }
        if (playDialog != null) {
            playDialog.dismiss();
            playDialog.cancel();
        }
        if (adDialog != null) {
            adDialog.dismiss();
            adDialog.cancel();
        }


        // Clearing "ExtraData" ensures a pending shortcut action is not replayed on the next create.
        getApplicationContext().getSharedPreferences("BiblePreferences", Context.MODE_MULTI_PROCESS).edit().putString("ExtraData", "").apply();
    }

    /**
     * Most branches assign i and fall through to the single startActivity call. Branches that act
     * directly return early. An unknown id returns true without starting anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        int id = item.getItemId();

        if (id == R.id.menu_fav) {
            if (analytics != null)
                analytics.trackEvent(context, "Home menu", "Click", "Favorites");
            i = new Intent(this, FavoritesActivity.class);
        } else if (id == R.id.menu_notes) {
            if (analytics != null)
                analytics.trackEvent(context, "Home menu", "Click", "Notes");
            i = new Intent(this, BashanCountries.class);
        } else if (id == R.id.menu_high) {
            if (analytics != null)
                analytics.trackEvent(context, "Home menu", "Click", "Marked");
            i = new Intent(this, HighlightedVersesActivity.class);
        } else if (id == R.id.menu_night) {
            if (analytics != null)
                analytics.trackEvent(context, "Home menu", "Click", "Night");
            // Any modType other than 1 switches to day mode (1), and only 1 switches to night mode
            // (2). The result is saved, and recreate() redraws the screen in the new mode.
            if (modType == 2 || modType != 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                modType = 1;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                modType = 2;
            }
            prefs.edit().putInt("modType", modType).apply();
            recreate();
            return true;
        } else if (id == R.id.menu_rateus) {
            if (analytics != null)
                analytics.trackEvent(context, "Home menu", "Click", "Rate Us");
            appHelper.rateApp(context);
            return true;
        } else if (id == R.id.menu_more) {
            if (analytics != null)
                analytics.trackEvent(context, "Home menu", "Click", "More apps");
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(getResources().getString(R.string.rrulingProperty)));
        } else if (id == R.id.menu_feedback) {
            if (analytics != null)
                analytics.trackEvent(context, "Home menu", "Click", "Feedback");
            // Builds the feedback email with the address from a resource and a subject that ends
            // with this package name. The message/rfc822 type steers the chooser toward email
            // apps.
            Intent email = new Intent(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.qwarhorsesAgreement)});
            email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.ffaithOffering) + ": " + this.getPackageName());
            email.setType("message/rfc822");
            i = Intent.createChooser(email, getResources().getString(R.string.xhannahIsaiah));
        } else if (id == R.id.menu_settings) {
            if (analytics != null)
                analytics.trackEvent(context, "Home menu", "Click", "Settings");
            i = new Intent(this, SettingsActivity.class);
        } else if (id == R.id.menu_ads) {

            if (analytics != null)
                analytics.trackEvent(context, "Home menu", "Click", "Remove ads");
            String oUnitID = getResources().getString(R.string.uvinegardenFamilies);
            String oAppID = getResources().getString(R.string.pbaalhazorHeritage);
            // If either resource string is empty, the item returns without opening anything.
            if (oUnitID.equals("") || oAppID.equals(""))
                return true;
            else {
                i = new Intent(this, PeoplesPharaoh.class);
            }
        } else if (id == R.id.menu_share) {
            if (analytics != null)
                analytics.trackEvent(context, "Home menu", "Click", "Share app");
            // Shares a text message followed by this app's store link, built from the package
            // name, through a chooser.
            i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.mphinehasAgain));
            i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.grehobothPeoples) + "\n " + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            i.setType("text/plain");
            i = Intent.createChooser(i, getResources().getString(R.string.kpersonJudah));
        } else if (id == R.id.menu_store) {
            if (analytics != null)
                analytics.trackEvent(context, "Home menu", "Click", "Store");
            appHelper.openFeature(context, "str");
            return true;
        } else if (id == R.id.menu_video) {
            if (analytics != null)
                analytics.trackEvent(context, "Home menu", "Click", "Video");
            appHelper.openFeature(context, "vid");
            return true;
        } else {
            return true;
        }

        startActivity(i);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on every return to this screen, so a font-size change takes effect without restarting.
     * A pending "ExtraData" action is handled here and not in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (appHelper.shouldFinish(this))
            finish();

        float fontScale = Float.parseFloat("1." + fontSize + "f");
        appHelper.applyFontScale(this, getResources().getConfiguration(), fontScale);

        if (extraData != null)
            if (!extraData.equals("")) {
                Intent in = null;
                switch (extraData) {
                    // Parses the daily verse list by fixed index. A non-numeric entry in a numeric
                    // slot throws NumberFormatException. If the list is empty, the share screen
                    // opens without any verse extras.
                    case "Daily":
                        in = new Intent(context, VerseShareActivity.class);
                        ArrayList<String> dailyVerse = appHelper.getDailyVerse(context);
                        if (dailyVerse.size() > 0) {
                            int ChapQuant = Integer.parseInt(dailyVerse.get(0));
                            String v_text = dailyVerse.get(1);
                            int b_id = Integer.parseInt(dailyVerse.get(2));
                            String b_name = dailyVerse.get(3);
                            int v_number = Integer.parseInt(dailyVerse.get(4));
                            int c_number = Integer.parseInt(dailyVerse.get(5));
                            int dayOfYear = Integer.parseInt(dailyVerse.get(6));
                            int imgBg = Integer.parseInt(dailyVerse.get(7));
                            in.putExtra("ChapQuant", ChapQuant);
                            in.putExtra("v_text", v_text);
                            in.putExtra("b_name", b_name);
                            in.putExtra("v_number", v_number);
                            in.putExtra("c_number", c_number);
                            in.putExtra("b_id", b_id);
                            in.putExtra("imgBg", imgBg);
                            in.putExtra("from", "daily");
                        }
                        break;
                    case "Favorites":
                        in = new Intent(context, FavoritesActivity.class);
                        break;
                    case "Notes":
                        in = new Intent(context, BashanCountries.class);
                        break;
                    case "Settings":
                        in = new Intent(context, SettingsActivity.class);
                        break;
                    case "Random":
                        in = new Intent(context, VerseShareActivity.class);
                        break;
                }

                // If the value matches none of the cases, in stays null, so extraData and the
                // stored value are both kept. When a screen is started, both are cleared first so
                // that later resumes don't open it again. FLAG_ACTIVITY_NEW_TASK is added to the
                // launch intent.
                if (in != null) {
                    extraData = null;
                    prefs.edit().putString("ExtraData", "").apply();
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                }
            }

    }

    /**
     * Runs the same shouldFinish check as onResume, so the screen closes as early as onStart when
     * appHelper asks it to.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (appHelper.shouldFinish(this))
            finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
