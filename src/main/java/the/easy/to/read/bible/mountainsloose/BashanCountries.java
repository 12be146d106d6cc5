/*
 * Lists the verses held by the app's notes content provider and lets the user act on each one. A
 * CursorLoader with id 112 reads the provider's notes URI and hands the cursor to an anonymous
 * VerseCursorAdapter subclass. That subclass fills each row with book name, highlight color,
 * italics, commentary and note text looked up through BibleRepository. A long press, or a row's
 * menu icon, opens a context menu for favorites, highlighting, notes, copying and sharing. Picking
 * a highlight opens a bottom sheet, and the chosen verse reaches the sheet's click handler through
 * SharedPreferences keys starting with "ver_". Every change restarts loader 112 so the list
 * redraws from fresh data.
 */
package the.easy.to.read.bible.mountainsloose;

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
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.ref.WeakReference;

import notes.NotesManager;

import base.BaseActivity;
import adapter.VerseCursorAdapter;
import data.BibleRepository;

import the.easy.to.read.bible.BeforeTemple;
import the.easy.to.read.bible.BrassGovernment;
import the.easy.to.read.bible.R;
import the.easy.to.read.bible.activities.HighlightedVersesActivity;
import the.easy.to.read.bible.common.AnalyticsTracker;
import the.easy.to.read.bible.common.AppHelper;
import the.easy.to.read.bible.common.BibleContentProvider;
import the.easy.to.read.bible.common.SettingsActivity;
import the.easy.to.read.bible.share.VerseShareActivity;

/**
 * Activity and loader callback in one object: the loader methods at the end feed the adapter built
 * in onCreate.
 */
public class BashanCountries extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Points at this same activity. It is used for LoaderManager calls, finishing checks, and the
     * class name passed when the repository is closed.
     */
    private AppCompatActivity hostActivity;
    /**
     * Set to this in onCreate, so it is null until then; most helper and repository calls go
     * through it.
     */
    public Context appContext;
    /**
     * Title text inside the action bar's custom view; it is assigned only when the support action
     * bar exists.
     */
    private TextView headerText;
    private VerseCursorAdapter cursorAdapter;
    private ListView listView;
    /**
     * The cursor most recently taken from the adapter in getView or onContextItemSelected.
     * onDestroy closes it unless the activity is being recreated.
     */
    private Cursor cursor;
    /**
     * Full-screen overlay holding a spinner that covers the content until the first load finishes.
     */
    private RelativeLayout loadingLayout;
    /**
     * List position to scroll to, taken from the "Ver" extra; 0 means no scrolling. Because the
     * title header sits at list position 0, a value of 3 lands on cursor row 2.
     */
    private int startVerse;
    /**
     * Holder of the row bound most recently in getView, not of the row the user picked.
     */
    private VerseCursorAdapter.VerseHolder selectedHolder;
    /**
     * Becomes true once a note editor is opened from this screen, so onDestroy knows to flush
     * notes.
     */
    private boolean notesChanged;

    /**
     * The window's content frame. It is the parent of the loading overlay and the anchor for every
     * helper message.
     */
    private ViewGroup rootView;

    /**
     * Handler created during field setup, so it is bound to the looper of the thread building the
     * activity. It delays the message posted by onNewIntent.
     */
    private static final class CountriesHandler extends Handler {
        public CountriesHandler(BashanCountries activity) {
            WeakReference<BashanCountries> ref = new WeakReference<>(activity);
        }
    }

    /**
     * The color-picker sheet while it is shown, otherwise null. It is dismissed and cleared on
     * pause, on destroy and on each sheet click.
     */
    private BottomSheetDialog bottomSheet;

    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper helper = AppHelper.INSTANCE;

    /**
     * Font size preference with default 0. onResume turns it into a scale by text concatenation,
     * as in "1." + 5 + "f" giving 1.5.
     */
    private int fontSize;

    /**
     * The "BiblePreferences" file. It holds display settings and also carries the pending
     * highlight selection from showColorSheet to the sheet click handler.
     */
    private SharedPreferences prefs;
    /**
     * Background for rows without a mark. The context menu compares a row's background against it,
     * and it is the fallback prior color when the sheet handler restores a row.
     */
    private int highlightColor;
    /**
     * Opened in onCreate and closed in onDestroy. Every row bind queries it for book names,
     * commentary and notes.
     */
    private BibleRepository bibleRepository;
    /**
     * The delayed message scheduled by onNewIntent, kept so onPause and onDestroy can cancel it.
     */
    private Runnable pendingRunnable;

    private final CountriesHandler handler = new CountriesHandler(this);


    /**
     * Builds the screen: action bar, preferences, loader, loading overlay, list header, and the
     * adapter that binds each verse row.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below can find the list.
        setContentView(R.layout.bathsheba_force);
        appContext = this;
        hostActivity = this;
        helper.setupWindow(this, getWindow());
        final ActionBar compatActionBar = getSupportActionBar();
        if (compatActionBar != null) {
            compatActionBar.setDisplayHomeAsUpEnabled(true);
            compatActionBar.setDisplayShowTitleEnabled(true);
            compatActionBar.setDisplayShowHomeEnabled(false);
            LayoutInflater inflator = LayoutInflater.from(this);
            // The custom action bar view carries the title text, so the default title is not the
            // only one shown.
            View cView = inflator.inflate(R.layout.eyes_them, null);
            headerText = cView.findViewById(R.id.uhelpedHands);
            compatActionBar.setCustomView(cView);
            compatActionBar.setDisplayShowCustomEnabled(true);
        }
        BeforeTemple.counter = 0;
        if (analytics != null) {
            analytics.trackScreen(this, "Notes");
        }
        headerText.setText(getResources().getString(R.string.loppositeGrief));
        prefs = getSharedPreferences("BiblePreferences", MODE_PRIVATE);
        // Read once here, so a font change made elsewhere takes effect only when this activity is
        // created again.
        fontSize = prefs.getInt("fontSize", 0);
        // Stored in a shared static field that helper.formatText reads on every row bind, for
        // verse text and book names alike.
        BeforeTemple.textMode = prefs.getString("pazfshameImages", "DEFAULT");
        // onLoadFinished uses the adapter and overlay created further down. The loader manager is
        // not started before onStart, so those objects exist by the time a result arrives.
        LoaderManager.getInstance(this).initLoader(112, null,
                this);
        highlightColor = getResources().getColor(
                R.color.ldestructionHeart);

        rootView = findViewById(android.R.id.content);
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when the extra is absent, which leaves the list unscrolled.
            startVerse = extras.getInt("Ver");
        }
        bibleRepository = BibleRepository.getInstance(appContext);
        // Opened before the adapter is attached, because binding any row queries the repository.
        bibleRepository.open();
        listView = findViewById(R.id.bjerusalemJohn);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        loadingLayout = new RelativeLayout(this);
        loadingLayout
                .setBackgroundColor(getResources().getColor(
                        R.color.ldestructionHeart));
        // The spinner is both the list's empty view, shown or hidden by the list according to
        // whether the adapter has rows, and the centered child of the overlay.
        ProgressBar progressBar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar.setIndeterminate(true);
        listView.setEmptyView(progressBar);
        // The spinner is 100 by 100 pixels, not density-independent units.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100,
                100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.addView(progressBar, params);
        rootView.addView(loadingLayout);
        // Title header placed above the verse rows, with 34sp text and 15dp padding converted to
        // pixels.
        TextView name = new TextView(this);

        name.setText(getResources().getString(R.string.loppositeGrief));
        name.setTextSize(34);
        name.setTextColor(getResources().getColor(
                R.color.wworshippingPrisoner));
        name.setPadding(helper.dpToPx(appContext, 15),
                helper.dpToPx(appContext, 15), 0, helper.dpToPx(appContext, 15));
        name.setGravity(Gravity.START);
        // A freshly created TextView has no layout params yet, so the else branch normally runs. A
        // list header needs AbsListView params.
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) name
                .getLayoutParams();
        if (lp != null) {
            lp.width = AbsListView.LayoutParams.MATCH_PARENT;
            lp.height = AbsListView.LayoutParams.WRAP_CONTENT;
        } else {
            lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
        }
        name.setLayoutParams(lp);
        // A header that cannot be selected. It shifts every list position one above its cursor
        // row, which onContextItemSelected undoes by subtracting 1.
        listView.addHeaderView(name, null, false);
        // Column names and view ids are paired by index: the verse text from "texto", number,
        // chapter, note and date.
        String[] fromColumns = {"texto", "numero", "capitulo",
                "notas", "date"};
        int[] toViews = {R.id.ocaesarsThrough, R.id.ver_num,
                R.id.ver_chap, R.id.qstretchedPersia, R.id.note_date};
        // The adapter starts without a cursor; onLoadFinished supplies one.
        cursorAdapter = new VerseCursorAdapter(this,
                R.layout.house_himself, null,
                fromColumns, toViews, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, 2) {
            // Lets the base adapter bind the mapped columns first, then rereads those view texts
            // and the cursor to reformat the row. It recolors the row, adds commentary and note,
            // and attaches click handlers.
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // The base getView moves this cursor to the row's position, so the "mark", "bis"
                // and "libro" reads below return this row's values.
                cursor = getCursor();
                convertView = super.getView(position, convertView, parent);
                selectedHolder = (VerseCursorAdapter.VerseHolder) convertView.getTag();
                TextView verseView = selectedHolder.verseText;
                TextView numberView = selectedHolder.verseNumber;
                TextView chapterView = selectedHolder.chapter;
                TextView bookView = selectedHolder.bookName;
                TextView commentaryView = selectedHolder.commentary;
                TextView noteView = selectedHolder.note;
                ImageView imageview = selectedHolder.menuIcon;
                ImageView imageview_share = selectedHolder.shareIcon;
                String chapterText = chapterView.getText().toString();
                String numberText = numberView.getText().toString();
                String verseText = helper.formatText(verseView.getText().toString(), BeforeTemple.textMode);
                String mark = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                String bis = cursor.getString(cursor.getColumnIndexOrThrow("bis"));
                // Both labels must parse as integers; Integer.parseInt throws on any other text.
                int chapter = Integer.parseInt(chapterText);
                int verse = Integer.parseInt(numberText);
                int bookId = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                // The book's position from the repository keys the commentary and note lookups.
                // The raw "libro" id is used for opening the chapter and counting chapters.
                int posLibro = bibleRepository.getBookNumber(bookId);
                String nombreLibroSt = helper.formatText(bibleRepository.getBookName(bookId), BeforeTemple.textMode);
                verseView.setText(Html.fromHtml(verseText));
                bookView.setText(nombreLibroSt);
                // A chapter "3" is shown as "3:". onContextItemSelected strips the colon again
                // before parsing.
                chapterView.setText(String.format("%s:", chapterText));
                // Mark "0" means no highlight. Any other value is a color code mapped to a color
                // name and then to a color; a code such as "4" is parsed and looked up that way.
                if (!mark.equals("0")) {
                    convertView.setBackgroundColor(helper.resolveColor(appContext, helper.getColorName(Integer.parseInt(mark))));
                    // The modType preference defaults to 1. Only a value of 2 recolors the icons
                    // and labels of highlighted rows.
                    if (prefs.getInt("modType", 1) == 2) {
                        imageview_share.setColorFilter(
                                appContext.getResources().getColor(R.color.bwrongdoingAnother));
                        imageview.setColorFilter(
                                appContext.getResources().getColor(R.color.ttwentythreeBecause));
                        chapterView.setTextColor(appContext.getResources().getColor(R.color.ttwentythreeBecause));
                        numberView.setTextColor(appContext.getResources().getColor(R.color.ttwentythreeBecause));
                        bookView.setTextColor(appContext.getResources().getColor(R.color.ttwentythreeBecause));
                    }
                } else {
                    // An unmarked row gets the same background color that onCreateContextMenu
                    // later compares against to choose the mark item's title.
                    convertView.setBackgroundColor(highlightColor);
                    imageview_share.setColorFilter(
                            appContext.getResources().getColor(R.color.goverturningAmong));
                    imageview.setColorFilter(
                            appContext.getResources().getColor(R.color.wworshippingPrisoner));
                    chapterView.setTextColor(appContext.getResources().getColor(R.color.bwrongdoingAnother));
                    numberView.setTextColor(appContext.getResources().getColor(R.color.bwrongdoingAnother));
                    bookView.setTextColor(appContext.getResources().getColor(R.color.bwrongdoingAnother));
                }
                // Both typefaces are set on every bind because row views are recycled between
                // verses.
                verseView.setTypeface(null, bis.equals("1") ? Typeface.ITALIC : Typeface.NORMAL);
                // The string resource acts as a switch: "1" shows commentary. The text is emptied
                // whenever commentary is hidden, and the context menu relies on that empty text.
                if (getResources().getString(R.string.mjourneysFigtree).equals("1")) {
                    String notes = bibleRepository.getCommentary(posLibro, chapter, verse);
                    if (notes != null) {
                        commentaryView.setVisibility(View.VISIBLE);
                        commentaryView.setText(Html.fromHtml(notes));
                    } else {
                        commentaryView.setVisibility(View.GONE);
                        commentaryView.setText("");
                    }
                } else {
                    commentaryView.setVisibility(View.GONE);
                    commentaryView.setText("");
                }
                // A recycled row may still hold another verse's note, which the context menu
                // would offer to copy, so it is cleared first.
                noteView.setText("");
                // A second resource switch for notes. The note is cut at the first "|" and quoted:
                // "Pray daily|x" shows "Pray daily" in quotes, and text without "|" is shown
                // whole.
                if (getResources().getString(R.string.iassyrianEvening).equals("1")) {
                    String noteText = bibleRepository.getNoteText(posLibro, chapter, verse);
                    if (noteText != null) {
                        noteView.setVisibility(View.VISIBLE);
                        String[] noteParts = noteText.split("\\|");
                        noteView.setText(String.format("\"%s\"", noteParts[0]));
                    } else {
                        noteView.setVisibility(View.GONE);
                    }
                } else {
                    noteView.setVisibility(View.GONE);
                }
                // Tapping a row opens the verse's chapter, passing the book's chapter count from
                // the repository.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.openChapter(appContext, nombreLibroSt, chapter, bookId, verse,
                                bibleRepository.getChapterCount(bookId), 0);
                    }
                });
                // The icon's context menu request travels up to the list, which is registered
                // below, so the menu receives this row as its target view.
                imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openContextMenu(v);
                    }
                });
                // Shares the formatted verse through the Facebook share dialog, with the quote
                // plus a store link built from the package name.
                imageview_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String prepareCompartir = helper.buildShareText(appContext, "FB", nombreLibroSt, chapterText, numberText, verseText);
                        if (analytics != null) {
                            analytics.trackEvent(appContext, "Verse", "Menu", "Facebook");
                        }
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(prepareCompartir)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=" + "utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                .build();
                        ShareDialog shareDialog = new ShareDialog(BashanCountries.this);
                        shareDialog.show(content);
                    }
                });
                return convertView;
            }
        };
        listView.setAdapter(cursorAdapter);
        // Registering the list makes long presses build an AdapterContextMenuInfo whose id is the
        // row's cursor id, used everywhere as the verse id.
        registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Marks the tapped row selected so the single-choice list can show it.
                view.setSelected(true);
            }
        });
        if (startVerse != 0) {
            // Posted so the selection is applied after the list has been laid out.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(startVerse);
                }
            });
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Builds the per-row menu: hides items that do not apply and retitles favorite and mark to
        // match the row's state.
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.evening_lifting, menu);
        MenuItem favorite = menu.findItem(R.id.fav);
        MenuItem marcador = menu.findItem(R.id.mark);
        MenuItem whatsapp = menu.findItem(R.id.whats);
        MenuItem note = menu.findItem(R.id.note);
        MenuItem copycom = menu.findItem(R.id.copycom);
        MenuItem listen = menu.findItem(R.id.listen);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final LinearLayout mySelectedElement = (LinearLayout) info.targetView;
        VerseCursorAdapter.VerseHolder holder = (VerseCursorAdapter.VerseHolder) mySelectedElement.getTag();
        TextView commentaryView = holder.commentary;
        TextView noteView = holder.note;
        // The cursor row id of the pressed row, the same id later passed to the repository as the
        // verse id.
        String vrId = String.valueOf(info.id);
        String commentary = String.valueOf(commentaryView.getText());
        String refs = String.valueOf(noteView.getText());
        // The listen item is hidden for every row.
        listen.setVisible(false);
        if (getResources().getString(R.string.mjourneysFigtree).equals("0")) {
            copycom.setVisible(false);
        }
        // Copying commentary is also hidden when the row has no commentary text, or when that text
        // equals the sbehaviourHardhearted string.
        if (commentary.equals("")
                || commentary.contentEquals(
                appContext.getResources().getText(
                        R.string.sbehaviourHardhearted))) {
            copycom.setVisible(false);
        }
        if (getResources().getString(R.string.iassyrianEvening).equals("0")) {
            note.setVisible(false);
        } else {
            // The note view is emptied on every bind, so non-empty text means this verse has a
            // note. Only then is the item retitled and a copy item with id 7777 added at order 9.
            if (!refs.equals("")) {
                note.setTitle(getResources().getText(R.string.ldestructionLanguages));
                menu.add(0, 7777, 9, appContext.getResources().getText(R.string.foverturnedNumber));
            }
        }
        whatsapp.setVisible(helper.isWhatsAppInstalled(appContext));
        // Favorite status comes from the repository, not from the row's views.
        if (bibleRepository.isFavorite(vrId)) {
            favorite.setTitle(getResources().getText(R.string.phandworkAssyria));
        }
        // getView always paints the background with setBackgroundColor, so the cast holds for rows
        // bound there. Equality with highlightColor means the verse is unmarked.
        ColorDrawable color = (ColorDrawable) mySelectedElement.getBackground();
        if (color.getColor() == highlightColor) {
            marcador.setTitle(getResources().getText(R.string.bcaesareaJehoiada));
        } else {
            marcador.setTitle(getResources().getText(R.string.qdesiredTalking));
        }
    }

    // Menu contextual como BottomSheet
    public void showColorSheet(final String verseId, final int posicion, final int previousColor,
                               final String numVers, final String versIclu, final String nombreLibroSt, final int chapter, final int bookId) {
        // Saves the selected verse under the "ver_" preference keys so the sheet's click handler
        // can rebuild it later. It then inflates the sheet layout chosen by SDK level and shows
        // the sheet only while the activity is not finishing.
        runOnUiThread(new Runnable() {
            public void run() {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ver_id_color", verseId);
                editor.putInt("ver_position_color", posicion);
                editor.putInt("ver_prior_color", previousColor);
                editor.putInt("ver_capitulo", chapter);
                editor.putInt("ver_id_libro", bookId);
                editor.putString("ver_number", numVers);
                editor.putString("ver_text", versIclu);
                editor.putString("ver_nombre_libro", nombreLibroSt);
                // apply writes asynchronously, but the in-memory preferences already hold the
                // values when the user taps a sheet item.
                editor.apply();
                int layoutResId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? R.layout.child_altar
                        : R.layout.abraham_agreement;
                View sheetView = getLayoutInflater().inflate(layoutResId, null);
                bottomSheet = new BottomSheetDialog(BashanCountries.this);
                bottomSheet.setContentView(sheetView);
                if (hostActivity != null && !hostActivity.isFinishing()) {
                    bottomSheet.show();
                }
            }
        });
    }

    // Menu contextual como BottomSheet - clicks
    public void arestingplaceMusicmaker(View view) {
        // Handles a tap on a view in the color sheet, identified by its id. It closes the sheet
        // first, then acts on the verse saved by showColorSheet.
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
        // Defaults apply when nothing was saved: verse id "1", position 0, chapter 0, and
        // highlightColor as the prior color.
        String verseId = prefs.getString("ver_id_color", "1");
        String numVers = prefs.getString("ver_number", "1");
        String versIclu = prefs.getString("ver_text", "");
        String nombreLibroSt = prefs.getString("ver_nombre_libro", "");
        int posicion = prefs.getInt("ver_position_color", 0);
        int previousColor = prefs.getInt("ver_prior_color", highlightColor);
        int chapter = prefs.getInt("ver_capitulo", 0);
        int bookId = prefs.getInt("ver_id_libro", 0);
        // The saved position is the list position from the context menu, header included, which is
        // the kind of index this helper is given.
        View mySelectedElement = helper.getViewByPosition(posicion, listView);
        String shareMessage = helper.buildShareText(appContext, "Other", nombreLibroSt, String.valueOf(chapter), numVers, versIclu);
        String color = null;
        // Each color branch writes that color's code as the verse's mark. On success it animates
        // the row from its old color to the new one and shows a message. Otherwise it animates
        // from the new color back to the old one. For example, choosing pink on a plain row fades
        // it from highlightColor to the pink color.
        if (view.getId() == R.id.gray) {
            color = "SoftGray";
            if (bibleRepository.setMark(verseId, helper.getColorCode("SoftGray"))) {
                helper.animateBackground(appContext, mySelectedElement, previousColor, helper.resolveColor(appContext, color), 300, 0);
                helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                helper.animateBackground(appContext, mySelectedElement, helper.resolveColor(appContext, color), previousColor, 300, 0);
            }
        } else if (view.getId() == R.id.blue) {
            color = "SoftBlue";
            if (bibleRepository.setMark(verseId, helper.getColorCode("SoftBlue"))) {
                helper.animateBackground(appContext, mySelectedElement, previousColor, helper.resolveColor(appContext, color), 300, 0);
                helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                helper.animateBackground(appContext, mySelectedElement, helper.resolveColor(appContext, color), previousColor, 300, 0);
            }
        } else if (view.getId() == R.id.pink) {
            color = "SoftPink";
            if (bibleRepository.setMark(verseId, helper.getColorCode("SoftPink"))) {
                helper.animateBackground(appContext, mySelectedElement, previousColor, helper.resolveColor(appContext, color), 300, 0);
                helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                helper.animateBackground(appContext, mySelectedElement, helper.resolveColor(appContext, color), previousColor, 300, 0);
            }
        } else if (view.getId() == R.id.skyblue) {
            color = "SoftSkyblue";
            if (bibleRepository.setMark(verseId, helper.getColorCode("SoftSkyblue"))) {
                helper.animateBackground(appContext, mySelectedElement, previousColor, helper.resolveColor(appContext, color), 300, 0);
                helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                helper.animateBackground(appContext, mySelectedElement, helper.resolveColor(appContext, color), previousColor, 300, 0);
            }
        } else if (view.getId() == R.id.marineblue) {
            color = "SoftMarineblue";
            if (bibleRepository.setMark(verseId, helper.getColorCode("SoftMarineblue"))) {
                helper.animateBackground(appContext, mySelectedElement, previousColor, helper.resolveColor(appContext, color), 300, 0);
                helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                helper.animateBackground(appContext, mySelectedElement, helper.resolveColor(appContext, color), previousColor, 300, 0);
            }
        } else if (view.getId() == R.id.yellow) {
            color = "SoftYellow";
            if (bibleRepository.setMark(verseId, helper.getColorCode("SoftYellow"))) {
                helper.animateBackground(appContext, mySelectedElement, previousColor, helper.resolveColor(appContext, color), 300, 0);
                helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                helper.animateBackground(appContext, mySelectedElement, helper.resolveColor(appContext, color), previousColor, 300, 0);
            }
        } else if (view.getId() == R.id.orange) {
            color = "SoftOrange";
            if (bibleRepository.setMark(verseId, helper.getColorCode("SoftOrange"))) {
                helper.animateBackground(appContext, mySelectedElement, previousColor, helper.resolveColor(appContext, color), 300, 0);
                helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                helper.animateBackground(appContext, mySelectedElement, helper.resolveColor(appContext, color), previousColor, 300, 0);
            }
        } else if (view.getId() == R.id.violet) {
            color = "SoftViolet";
            if (bibleRepository.setMark(verseId, helper.getColorCode("SoftViolet"))) {
                helper.animateBackground(appContext, mySelectedElement, previousColor, helper.resolveColor(appContext, color), 300, 0);
                helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                helper.animateBackground(appContext, mySelectedElement, helper.resolveColor(appContext, color), previousColor, 300, 0);
            }
        } else if (view.getId() == R.id.green) {
            color = "SoftGreen";
            if (bibleRepository.setMark(verseId, helper.getColorCode("SoftGreen"))) {
                helper.animateBackground(appContext, mySelectedElement, previousColor, helper.resolveColor(appContext, color), 300, 0);
                helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                helper.animateBackground(appContext, mySelectedElement, helper.resolveColor(appContext, color), previousColor, 300, 0);
            }
        } else if (view.getId() == R.id.brown) {
            color = "SoftBrown";
            if (bibleRepository.setMark(verseId, helper.getColorCode("SoftBrown"))) {
                helper.animateBackground(appContext, mySelectedElement, previousColor, helper.resolveColor(appContext, color), 300, 0);
                helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.gdestructionIsrael)), "SHORT", 3);
            } else {
                helper.animateBackground(appContext, mySelectedElement, helper.resolveColor(appContext, color), previousColor, 300, 0);
            }
        } else if (view.getId() == R.id.jthomasHusband) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Chapter", "Bottom menu", "Favorites");
            }
            if (bibleRepository.toggleFavorite(verseId)) {
                helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.dhananiahIsrael)), "SHORT", 1);
            } else {
                helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.ulightDeath)), "SHORT", 1);
            }
        } else if (view.getId() == R.id.xhassopherethStones) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Chapter", "Bottom menu", "Notes");
            }
            // The verse id saved as a string must parse as an int for the note editor.
            NotesManager.INSTANCE.openNote(appContext, Integer.parseInt(verseId), 2);
            notesChanged = true;
        } else if (view.getId() == R.id.itentcirclesNear) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Chapter", "Menu", "Copy");
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), versIclu));
                helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.sbehaviourHardhearted)), "SHORT", 0);
            }
        } else if (view.getId() == R.id.tdestructionWorship) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Chapter", "Menu", "Share");
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.vdanitesIsrael));
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.wfromHelper)));
        } else if (view.getId() == R.id.rsinofferingAnswer) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Chapter", "Menu", "Share as img");
            }
            // Versiculo Snaped
            Intent i = new Intent(appContext, VerseShareActivity.class);
            i.putExtra("ChapQuant", bibleRepository.getChapterCount(bookId));
            i.putExtra("v_text", versIclu);
            i.putExtra("b_name", nombreLibroSt);
            i.putExtra("v_number", Integer.parseInt(numVers));
            i.putExtra("c_number", chapter);
            i.putExtra("b_id", bookId);
            i.putExtra("imgBg", helper.getImageBackground(appContext));
            i.putExtra("ref", "Verses");
            i.putExtra("from", "verse");
            // The current time as the action gives each launched intent a distinct action string.
            i.setAction(Long.toString(System.currentTimeMillis()));
            startActivity(i);
        }
        // The loader is restarted after any sheet tap, sharing and copying included, so the list
        // always redraws from the provider.
        view.setSelected(true);
        LoaderManager.getInstance(hostActivity).restartLoader(112, null, this);
    }

    /**
     * Acts on the chosen item for the long-pressed row. It reads the verse from the row's views
     * and the pressed row's cursor data, and returns true for each handled item.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // A list position that includes the header row.
        int rowPosition = info.position;
        cursor = cursorAdapter.getCursor();
        // Subtracting 1 removes the header offset: the first verse, at list position 1, is cursor
        // row 0. The "mark" and "libro" reads below depend on this move.
        cursor.moveToPosition(rowPosition - 1);
        if (cursor.getCount() != 0 && cursor != null) {
            final LinearLayout mySelectedElement = (LinearLayout) info.targetView;
            VerseCursorAdapter.VerseHolder holder = (VerseCursorAdapter.VerseHolder) mySelectedElement.getTag();
            TextView numVers = holder.verseNumber;
            TextView versIclu = holder.verseText;
            TextView commentaryView = holder.commentary;
            TextView noteView = holder.note;
            TextView chapterView = holder.chapter;
            TextView nombreLibroSt = holder.bookName;
            String verseId = String.valueOf(info.id);
            String numVers1 = String.valueOf(numVers.getText());
            // The bound chapter label carries a trailing colon, so "3:" becomes "3" before it is
            // parsed or shared.
            String chapter = String.valueOf(chapterView.getText()).replace(":","");
            String versIclu1 = String.valueOf(versIclu.getText());
            String nombreLibroSt1 = String.valueOf(nombreLibroSt.getText());
            String commentary = String.valueOf(commentaryView.getText());
            String refs = String.valueOf(noteView.getText());
            // The three share texts differ only in the target passed to the helper: Facebook,
            // plain send, or WhatsApp.
            String prepareCompartirFace = helper.buildShareText(appContext, "FB", nombreLibroSt1, chapter, numVers1, versIclu1);
            String prepareCompartirOther = helper.buildShareText(appContext, "Other", nombreLibroSt1, chapter, numVers1, versIclu1);
            String prepareCompartirWaap = helper.buildShareText(appContext, "WA", nombreLibroSt1, chapter, numVers1, versIclu1);
            if (item.getItemId() == R.id.fav) {
                if (bibleRepository.toggleFavorite(verseId)) {
                    helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.dhananiahIsrael)), "SHORT", 1);
                } else {
                    helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.ulightDeath)), "SHORT", 1);
                }
                // Restarting the loader redraws rows so the new favorite state is reflected.
                LoaderManager.getInstance(hostActivity).restartLoader(112, null, this);
                return true;
            } else if (item.getItemId() == R.id.share) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.vdanitesIsrael));
                sendIntent.putExtra(Intent.EXTRA_TEXT, prepareCompartirOther);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.wfromHelper)));
                return true;
            } else if (item.getItemId() == R.id.copy) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // Copies the formatted share text, reference included, not just the verse.
                    clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), prepareCompartirOther));
                    helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.sbehaviourHardhearted)), "SHORT", 0);
                }
                return true;
            } else if (item.getItemId() == R.id.whats) {
                // The intent targets the WhatsApp package directly. If no activity can take it,
                // the exception is caught and the item still counts as handled.
                try {
                    if (helper.isWhatsAppInstalled(appContext)) {
                        if (analytics != null) {
                            analytics.trackEvent(appContext, "Chapter", "Menu", "Whatsapp");
                        }
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, prepareCompartirWaap);
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                    }
                } catch (ActivityNotFoundException ex) {
                }
                return true;
            } else if (item.getItemId() == R.id.face) {
                if (analytics != null) {
                    analytics.trackEvent(appContext, "Chapter", "Menu", "Facebook");
                }
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setQuote(prepareCompartirFace)
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=" + "utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                        .build();
                ShareDialog shareDialog = new ShareDialog(this);
                shareDialog.show(content);
                return true;
            } else if (item.getItemId() == R.id.note) {
                NotesManager.INSTANCE.openNote(appContext, Integer.parseInt(verseId), 2);
                notesChanged = true;
                return true;
            } else if (item.getItemId() == 7777) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // Copies the note exactly as displayed, including the quotation marks added in
                    // getView.
                    clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), refs));
                    helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.sbehaviourHardhearted)), "SHORT", 0);
                }
                return true;
            } else if (item.getItemId() == R.id.copycom) {
                // Nothing is copied when the row has no commentary text.
                if (!commentary.equals("")) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), commentary));
                        helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.sbehaviourHardhearted)), "SHORT", 0);
                    }
                }
                return true;
            } else if (item.getItemId() == R.id.mark) {
                String marcador;
                ColorDrawable color = (ColorDrawable) mySelectedElement.getBackground();
                int previousColor = color.getColor();
                // Read from the cursor moved at the top of this method, which is the pressed row.
                marcador = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                String number = cursor.getString(cursor.getColumnIndexOrThrow("libro"));
                int bookId = Integer.parseInt(number);
                // An unmarked verse opens the color sheet with the list position and current
                // background. A marked one is cleared to code 0 and faded back to highlightColor.
                if (marcador.equals("0")) {
                    showColorSheet(verseId, rowPosition, previousColor, numVers1, versIclu1, nombreLibroSt1, Integer.parseInt(chapter), bookId);
                } else {
                    bibleRepository.setMark(verseId, 0);
                    helper.animateBackground(appContext, mySelectedElement, previousColor, highlightColor, 300, 0);
                    helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.mdestructionLiving)), "SHORT", 3);
                }
                // This runs in both branches, so opening the sheet already triggers a reload
                // before any color is picked.
                LoaderManager.getInstance(hostActivity).restartLoader(112, null, this);
                return true;
            } else if (item.getItemId() == R.id.share_as_img) {
                if (analytics != null) {
                    analytics.trackEvent(appContext, "Chapter", "Menu", "Share with img");
                }
                String number = cursor.getString(cursor.getColumnIndexOrThrow("libro"));
                int bookId = Integer.parseInt(number);
                // Versiculo Snaped
                Intent i = new Intent(appContext, VerseShareActivity.class);
                i.putExtra("ChapQuant", bibleRepository.getChapterCount(bookId));
                i.putExtra("v_text", versIclu1);
                i.putExtra("b_name", nombreLibroSt1);
                i.putExtra("v_number", Integer.parseInt(numVers1));
                // Integer.parseInt needs the colon-free chapter produced earlier in this method.
                i.putExtra("c_number", Integer.parseInt(chapter));
                i.putExtra("b_id", bookId);
                i.putExtra("imgBg", helper.getImageBackground(appContext));
                i.putExtra("ref", "Verses");
                i.putExtra("from", "verse");
                i.setAction(Long.toString(System.currentTimeMillis()));
                startActivity(i);
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Store and video items appear only when the helper reports those features enabled. The
        // notes item is hidden for every row on this screen.
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.salvation_earth, menu);
        MenuItem notesBtn = menu.findItem(R.id.menu_notes);
        MenuItem itemStore = menu.findItem(R.id.menu_store);
        MenuItem itemVideo = menu.findItem(R.id.menu_video);
        if (!helper.isFeatureEnabled(appContext, "str")) {
            itemStore.setVisible(false);
        }
        if (!helper.isFeatureEnabled(appContext, "vid")) {
            itemVideo.setVisible(false);
        }
        notesBtn.setVisible(false);
        return true;
    }

    @Override
    public void onDestroy() {
        // Cancels any pending message first, so it cannot run against a destroyed screen.
        super.onDestroy();
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        if (cursorAdapter != null) {
            // The adapter is detached from its cursor first, so row views stop reading from it.
            cursorAdapter.swapCursor(null);
        }
        if (cursor != null && !isChangingConfigurations()) {
            // The adapter is detached from its cursor first, so the row views no longer read from
            // it once it is closed. On a recreate the kept loader hands it to the new screen.
            cursor.close();
        }
        if (listView != null) {
            // Removes the adapter so the list drops its row views.
            listView.setAdapter(null);
        }
        if (selectedHolder != null) {
            selectedHolder = null;
        }
        if (notesChanged) {
            // Runs only if a note editor was opened here, via the sheet or the context menu.
            NotesManager.INSTANCE.flushNotes();
        }
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
        if (bibleRepository != null) {
            // The repository is closed last, after everything that might query it has been torn
            // down.
            bibleRepository.close(hostActivity.getClass().getSimpleName());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent.
        setIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing "From" extra reads as 0 and changes nothing. Any other value reloads the
            // list and, after 300 ms, shows a message: tlordPurpose for 1, sgraincuttingBefore for
            // any other value.
            int extra = extras.getInt("From");
            if (extra != 0) {
                LoaderManager.getInstance(hostActivity).restartLoader(112, null, this);
                final int messageId = extra == 1 ? R.string.tlordPurpose : R.string.sgraincuttingBefore;
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(messageId)), "LONG", 0);
                    }
                };
                // Stored in pendingRunnable so onPause and onDestroy can cancel it before it
                // fires.
                handler.postDelayed(pendingRunnable, 300);
            }
        }
    }

    /**
     * Each known item logs an analytics event, opens its screen or feature and returns true; other
     * items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent goActivitys;
        int itemId = item.getItemId();
        if (itemId == R.id.menu_fav) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Note menu", "Click", "Favorites");
            }
            goActivitys = new Intent(BashanCountries.this, FavoritesActivity.class);
            startActivity(goActivitys);
            return true;
        } else if (itemId == R.id.menu_high) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Note menu", "Click", "Marked");
            }
            goActivitys = new Intent(BashanCountries.this, HighlightedVersesActivity.class);
            startActivity(goActivitys);
            return true;
        } else if (itemId == R.id.menu_settings) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Note menu", "Click", "Settings");
            }
            goActivitys = new Intent(BashanCountries.this, SettingsActivity.class);
            startActivity(goActivitys);
            return true;
        } else if (itemId == R.id.menu_home) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Note menu", "Click", "Home");
            }
            goActivitys = new Intent(BashanCountries.this, BrassGovernment.class);
            startActivity(goActivitys);
            return true;
        } else if (itemId == R.id.menu_store) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Note menu", "Click", "Store");
            }
            helper.openFeature(appContext, "str");
            return true;
        } else if (itemId == R.id.menu_video) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Note menu", "Click", "Video");
            }
            helper.openFeature(appContext, "vid");
            return true;
        } else if (itemId == R.id.menu_ads) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Note menu", "Click", "Remove ads");
            }
            // The ads screen opens only when both string resources are non-empty; otherwise the
            // tap is consumed silently.
            if (appContext.getResources().getString(R.string.uvinegardenFamilies).equals("") || appContext.getResources().getString(R.string.pbaalhazorHeritage).equals(""))
                return true;
            goActivitys = new Intent(BashanCountries.this, PeoplesPharaoh.class);
            startActivity(goActivitys);
            return true;
        } else if (itemId == R.id.menu_feedback) {
            if (analytics != null) {
                analytics.trackEvent(appContext, "Note menu", "Click", "Feedback");
            }
            // Opens a mail chooser addressed from a string resource, with a subject formed as
            // "<resource text>: <package name>".
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.qwarhorsesAgreement)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.ffaithOffering) + ": " + getPackageName());
            emailIntent.setType("message/rfc822");
            goActivitys = Intent.createChooser(emailIntent, getResources().getString(R.string.xhannahIsaiah));
            startActivity(goActivitys);
            return true;
        } else if (itemId == android.R.id.home) {
            // The up arrow behaves like the back key.
            onBackPressed();
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending messages and an open sheet do not survive a pause. The saved sheet selection
        // stays in preferences.
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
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
        // Builds the scale as text: fontSize 0 gives 1.0, and 12 gives 1.12, not 2.2.
        String txtSize = "1." + fontSize + "f";
        helper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(txtSize));
        // Empties the "ExtraData" preference every time the screen comes to the front.
        prefs.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri baseUri;
        baseUri = BibleContentProvider.getInstance().notesUri;
        return new CursorLoader(appContext, baseUri,
                null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cur) {
        loadingLayout.setVisibility(View.INVISIBLE);
        // swapCursor does not close the previous cursor; the loader keeps ownership of the cursors
        // it delivers.
        cursorAdapter.swapCursor(cur);
        if (cur.getCount() == 0) {
            helper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.phorsemenClear)), "LONG", 0);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (cursorAdapter != null) {
            Cursor oldCursor = cursorAdapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
