/*
 * Shows the chapters of one book as a grid and opens the chosen chapter in FigtreeUnwise. The book
 * comes from the intent extras, and a CursorLoader on BibleContentProvider's chapter URI feeds a
 * ChapterCursorAdapter. The last chapter read is highlighted and scrolled to, and each tap stores
 * the new last chapter in preferences before the reader is launched. An options menu handles night
 * mode, sharing, feedback and other screens. Tapping the title requests an interstitial ad, which
 * is shown from onStop and onDestroy, and onRestart rebuilds the screen so the saved state is read
 * again.
 */
package the.easy.to.read.bible.mountainsloose;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;

import r8.AdManager;

import t8.ChapterCursorAdapter;

import the.easy.to.read.bible.BeforeTemple;
import the.easy.to.read.bible.R;
import the.easy.to.read.bible.activities.HighlightedVersesActivity;
import the.easy.to.read.bible.common.AppHelper;
import the.easy.to.read.bible.common.AnalyticsTracker;
import the.easy.to.read.bible.common.BibleContentProvider;
import the.easy.to.read.bible.common.SettingsActivity;

@SuppressWarnings("deprecation")
public class ElijahShamir extends base.BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Set from the cursor row count in onLoadFinished and sent to the reader as "ChapQuant". It
     * stays null until the first load finishes.
     */
    private Integer chapterCount;
    private Context context;
    private GridView gridView;
    private ChapterCursorAdapter adapter;
    private ChapterCursorAdapter.ViewHolder holder;
    private SharedPreferences prefs;
    private Dialog dialog;
    private TextView titleView, selectedChapterView;
    /**
     * When this is nonzero, opening a chapter finishes this screen first, so going back from the
     * reader does not return here.
     */
    private Integer dailyFlag;
    /**
     * A chapter number kept as text. It is matched against cell text in getView and parsed for the
     * scroll in onLoadFinished.
     */
    private String lastChapter;
    private String bookName;
    private Integer bookNumber;
    /**
     * Set by a tap on the title. onStop and onDestroy both check it and never reset it, so the
     * show call can run more than once.
     */
    private boolean interstitialRequested;
    private int fontSize;
    /**
     * Holds a night-mode constant from preferences. It decides the menu title and the direction of
     * the night toggle.
     */
    private int modType;
    private final AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;
    /**
     * Binds the "capitulo" column to the cell text view. getView and onItemClick read the chapter
     * number back from that view.
     */
    String[] fromColumns = {"capitulo"};
    int[] toViewIds = {R.id.lscribePresent};

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {

        if (adapter != null) {
            // Detaches the cursor the loader is giving up and closes it, so the grid no longer
            // reads from it.
            Cursor cursorOld = adapter.swapCursor(null);
            if (cursorOld != null) {
                cursorOld.close();
            }
        }
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
        // One row per chapter, so the row count is the number of chapters in the book.
        chapterCount = cursor.getCount();
        // Posted once the chapters are in, so the scroll runs after the grid has laid out. The
        // stored number is used less one as the position, since chapter 1 is at position 0.
        if (lastChapter != null) {
            gridView.post(new Runnable() {

                @Override
                public void run() {
                    gridView.setSelection(Integer.parseInt(lastChapter) - 1);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.because_servant);
        context = this;
        appHelper.setupWindow(this, getWindow());

        // Resets the static counter on BeforeTemple each time this screen is created.
        BeforeTemple.counter = 0;

        ActionBar actionBar = getSupportActionBar();

        if (tracker != null) {
            tracker.trackScreen(this, "Chapters");
        }
        Bundle bundle = getIntent().getExtras();
        // Almost all setup sits inside this block. Without extras titleView stays null and gets no
        // listener below.
        if (bundle != null) {
            bookNumber = bundle.getInt("Book");
            bookName = bundle.getString("BookName");
            dailyFlag = bundle.getInt("Daily");

            // Starts the chapter loader, or reconnects to an existing one. onCreateLoader builds
            // the query and onLoadFinished fills the grid.
            LoaderManager.getInstance(this).initLoader(112, null, this);

            prefs = getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
            // The stored chapter is looked up per book name, matching the "last" plus bookName key
            // written in onItemClick.
            lastChapter = appHelper.getLastChapter(context, bookName);
            modType = prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
            fontSize = prefs.getInt("fontSize", 0);
            int shortcutInstalled = prefs.getInt("ShorcutInstalled", 0);
            // numRun is only read here and is never changed in this class.
            int numRun = prefs.getInt("numRun", 0);

            // Runs of 0 or 1 do nothing. Even counts from 2 build a dialog, and odd counts try to
            // add a shortcut. Example: numRun 4 builds the dialog. With numRun 3, a shortcut is
            // created only when the stored "ShorcutInstalled" value differs from
            // getShortcutInstalled and canCreateShortcut agrees.
            if (numRun >= 2) {
                if (numRun % 2 == 0) {
                    // Kept in a field so that onDestroy can dismiss it.
                    dialog = appHelper.createDialog(context, "dial");
                } else {
                    if (shortcutInstalled != appHelper.getShortcutInstalled(context) &&
                            appHelper.canCreateShortcut(context)) {
                        appHelper.createShortcut(context);
                    }
                }

            }

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                // The title sits in a custom action bar view so that it can take the click
                // listener set below. Without an action bar, titleView stays null.
                View view = LayoutInflater.from(this).inflate(R.layout.eyes_them, null);
                titleView = view.findViewById(R.id.uhelpedHands);
                actionBar.setCustomView(view);
                actionBar.setDisplayShowCustomEnabled(true);
                titleView.setText(bookName);

            }

            gridView = findViewById(R.id.pdeathFlock);
            // Single choice mode lets setItemChecked in getView mark one cell as the current
            // chapter.
            gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

            // Created with a null cursor; onLoadFinished supplies the rows later.
            adapter = new ChapterCursorAdapter(this, R.layout.people_changed, null,
                    fromColumns, toViewIds, 2) {
                @Override
                public View getView(int position, View convertView,
                                    ViewGroup parent) {
                    View resultView =
                            super.getView(position, convertView, parent);

                    // The tag comes from the adapter's own view setup. The holder is kept in a
                    // field so that onDestroy can clear it.
                    holder = (ViewHolder) resultView.getTag();

                    if (holder != null) {
                        TextView textView = holder.textView;

                        // Example: with lastChapter "5", only the cell showing "5" gets the
                        // highlight drawable and white text. Cells are recycled, so the else
                        // branch resets every other cell; without it, a reused view would keep the
                        // highlight.
                        if (textView.getText().toString().equals(lastChapter)) {
                            gridView.setItemChecked(position, true);
                            textView.setBackground(ContextCompat
                                    .getDrawable(context, R.drawable.solomon_before));
                            textView.setTextColor(getResources().getColor(android.R.color.white));

                        } else {
                            textView.setBackground(ContextCompat
                                    .getDrawable(context, R.drawable.opinion_sheba));
                            textView.setTextColor(getResources().getColor(R.color.bwrongdoingAnother));
                        }
                    }
                    return resultView;
                }
            };

            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @SuppressWarnings("ResourceAsColor")
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    selectedChapterView = view.findViewById(R.id.lscribePresent);

                    // The chapter number comes from the cell text, not from the position.
                    // Integer.valueOf throws if that text is not numeric.
                    Integer selectedItemFromGrid = Integer.valueOf(selectedChapterView.getText()
                            .toString());
                    view.setSelected(true);
                    selectedChapterView.setBackgroundResource(R.drawable.teachers_responsible);
                    selectedChapterView.setTextColor(getResources().getColor(android.R.color.white));
                    SharedPreferences.Editor editor = prefs.edit();
                    // Example: chapter 3 of a book named "Ruth" writes "3" under the key
                    // "lastRuth". apply() writes in the background.
                    editor.putString("last" + bookName, String.valueOf(selectedItemFromGrid));
                    editor.apply();

                    Intent intent = new Intent(ElijahShamir.this, FigtreeUnwise.class);
                    intent.putExtra("Book", bookNumber);
                    intent.putExtra("Chap", selectedItemFromGrid);
                    intent.putExtra("ChapQuant", chapterCount);
                    intent.putExtra("BookName", bookName);
                    // Finishing before the start call removes this screen from the back stack for
                    // daily entries.
                    if (dailyFlag != 0) {
                        ElijahShamir.this.finish();
                    }
                    ElijahShamir.this.startActivity(intent);
                }
            });

        }

        // This is skipped when there were no extras or no action bar, leaving the title without a
        // listener.
        if (titleView != null) titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only loads the ad. The flag makes onStop or onDestroy show it later.
                AdManager.INSTANCE.loadInterstitial(context, bookNumber);
                interstitialRequested = true;
            }
        });




    }

    /** Creates the menu items */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Store and video entries are hidden unless their feature flags are on. In night mode the
        // night entry gets an alternate title.
        MenuCompat.setGroupDividerEnabled(menu, true);


        getMenuInflater().inflate(R.menu.middle_newlymarried, menu);
        MenuItem nightItem = menu.findItem(R.id.menu_night);
        MenuItem storeItem = menu.findItem(R.id.menu_store);
        MenuItem videoItem = menu.findItem(R.id.menu_video);

        if (!appHelper.isFeatureEnabled(context, "str")) {
            storeItem.setVisible(false);
        }
        if (!appHelper.isFeatureEnabled(context, "vid")) {
            videoItem.setVisible(false);
        }
        if (modType == AppCompatDelegate.MODE_NIGHT_YES) {
            nightItem.setTitle(getResources().getString(R.string.umarketingSearch));
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike onLoaderReset, this detaches the cursor without closing it.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
        if (gridView != null) {
            gridView.setAdapter(null);
        }
        if (holder != null) {
            holder = null;
        }
        if (interstitialRequested) {
            AdManager.INSTANCE.showInterstitial();
        }
        if (dialog != null) {
            // dismiss() and then cancel() are both called on the same dialog.
            dialog.dismiss();
            dialog.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Branches that act in place return straight away. The others set intent and fall through
        // to the single startActivity at the end. Every branch logs its click when a tracker
        // exists.
        int i = item.getItemId();

        if (i == R.id.menu_fav) {
            if (tracker != null) {
                tracker.trackEvent(context, "Chapter menu", "Click", "Favorites");
            }
            intent = new Intent(this, FavoritesActivity.class);

        } else if (i == R.id.menu_notes) {
            if (tracker != null) {
                tracker.trackEvent(context, "Chapter menu", "Click", "Notes");
            }
            intent = new Intent(this, BashanCountries.class);

        } else if (i == R.id.menu_high) {
            if (tracker != null) {
                tracker.trackEvent(context, "Chapter menu", "Click", "Marked");
            }
            intent = new Intent(this, HighlightedVersesActivity.class);

        } else if (i == R.id.menu_night) {
            if (tracker != null) {
                tracker.trackEvent(context, "Chapter menu", "Click", "Night");
            }

            // The test is true for any modType other than MODE_NIGHT_NO, including follow-system,
            // and all of those switch to MODE_NIGHT_NO. Only MODE_NIGHT_NO switches to
            // MODE_NIGHT_YES.
            if (modType == AppCompatDelegate.MODE_NIGHT_YES || modType != AppCompatDelegate.MODE_NIGHT_NO) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                modType = AppCompatDelegate.MODE_NIGHT_NO;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                modType = AppCompatDelegate.MODE_NIGHT_YES;
            }

            // The mode is saved before recreate(), because onCreate reads modType back from
            // preferences.
            prefs.edit().putInt("modType", modType).apply();
            recreate();
            return true;

        } else if (i == R.id.menu_rateus) {
            if (tracker != null) {
                tracker.trackEvent(context, "Chapter menu", "Click", "Rate Us");
            }
            appHelper.rateApp(context);
            return true;

        } else if (i == R.id.menu_more) {
            if (tracker != null) {
                tracker.trackEvent(context, "Chapter menu", "Click", "More apps");
            }
            intent = new Intent(Intent.ACTION_VIEW);
            // The target address is read from a string resource.
            intent.setData(Uri.parse(getResources().getString(R.string.rrulingProperty)));

        } else if (i == R.id.menu_feedback) {
            if (tracker != null) {
                tracker.trackEvent(context, "Chapter menu", "Click", "Feedback");
            }
            intent = new Intent(Intent.ACTION_SEND);

            intent.putExtra(Intent.EXTRA_EMAIL, new String[]
                    {getResources().getString(R.string.qwarhorsesAgreement)});
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.ffaithOffering) +
                    ": " + getPackageName());
            // The message/rfc822 type limits the chooser to mail-capable apps.
            intent.setType("message/rfc822");

            intent = Intent.createChooser(intent, getResources().
                    getString(R.string.xhannahIsaiah));

        } else if (i == R.id.menu_settings) {
            if (tracker != null) {
                tracker.trackEvent(context, "Chapter menu", "Click", "Settings");
            }
            intent = new Intent(this, SettingsActivity.class);

        } else if (i == R.id.menu_ads) {
            if (tracker != null) {
                tracker.trackEvent(context, "Chapter menu", "Click", "Remove ads");
            }
            // When either of these two resources is empty, the menu entry does nothing and reports
            // the click as handled.
            if (context.getResources().getString(R.string.uvinegardenFamilies).equals("") ||
                    context.getResources().getString(R.string.pbaalhazorHeritage).equals("")) {
                return true;
            }
            intent = new Intent(this, PeoplesPharaoh.class);

        } else if (i == R.id.menu_share) {
            if (tracker != null) {
                tracker.trackEvent(context, "Chapter menu", "Click", "Share app");
            }
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.mphinehasAgain));
            // The shared text ends with a Play Store link built from this app's package name.
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.grehobothPeoples) +
                    "\n https://play.google.com/store/apps/details?id=" +
                    getApplicationContext().getPackageName());
            intent.setType("text/plain");

            intent = Intent.createChooser(intent, getResources().getString(R.string.kpersonJudah));

        } else if (i == R.id.menu_store) {
            if (tracker != null) {
                tracker.trackEvent(context, "Chapter menu", "Click", "Store");
            }
            appHelper.openFeature(context, "str");
            return true;

        } else if (i == R.id.menu_video) {
            if (tracker != null) {
                tracker.trackEvent(context, "Chapter menu", "Click", "Video");
            }
            appHelper.openFeature(context, "vid");
            return true;

        } else if (i == android.R.id.home) {
            // Runs back navigation and then also passes the item to the superclass.
            onBackPressed();
            return super.onOptionsItemSelected(item);

        } else {
            return super.onOptionsItemSelected(item);
        }
        // Reached only by branches that set intent without returning.
        startActivity(intent);

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRestart() {
        // Finishing and restarting with the same intent builds a fresh instance. That rereads the
        // last chapter, the night mode and the font size.
        super.onRestart();
        finish();
        startActivity(getIntent());

    }

    @Override
    public void onResume() {
        super.onResume();

        // The font string is built the same way as elsewhere: fontSize 2 gives "1.2f", which
        // parses to 1.2.
        String resFont = "1." + fontSize + "f";

        appHelper.applyFontScale(this, getResources().getConfiguration(),
                Float.parseFloat(resFont));

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // The interstitial is shown as soon as the screen stops, provided the title was tapped.
        if (interstitialRequested) {
            AdManager.INSTANCE.showInterstitial();
        }

    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader id is not checked, so this query serves every loader that this screen starts.
        Uri baseUri;
        baseUri = BibleContentProvider.getInstance().chaptersUri;
        // No projection, selection or selection arguments are given. The book number goes in the
        // sort-order argument, so the provider receives it there.
        return new CursorLoader(this, baseUri, null, null, null,
                String.valueOf(bookNumber));
    }
}
