/*
 * Shows the user's favorite verses in a list loaded through a CursorLoader from the content
 * provider's favorites URI, and lets the user act on each verse. onCreate builds the list with a
 * non-selectable title header, a loading overlay and an anonymous VerseCursorAdapter whose getView
 * formats each row. onLoadFinished swaps the cursor in and hides the overlay. The row context menu
 * and a color bottom sheet toggle favorites, set highlights, open notes, copy and share.
 * showColorSheet stores the chosen verse in SharedPreferences and arestingplaceMusicmaker reads it
 * back when a sheet button is clicked, and most actions end by restarting loader 112 so the list
 * reloads.
 */
package the.easy.to.read.bible.mountainsloose;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;

import com.facebook.share.model.ShareLinkContent;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import base.BaseActivity;
import notes.NotesManager;
import adapter.VerseCursorAdapter;
import data.BibleRepository;

import the.easy.to.read.bible.BeforeTemple;
import the.easy.to.read.bible.BrassGovernment;
import the.easy.to.read.bible.activities.HighlightedVersesActivity;
import the.easy.to.read.bible.common.AnalyticsTracker;
import the.easy.to.read.bible.common.AppHelper;
import the.easy.to.read.bible.common.BibleContentProvider;
import the.easy.to.read.bible.common.SettingsActivity;
import the.easy.to.read.bible.share.VerseShareActivity;

/**
 * Implements LoaderCallbacks<Cursor> so the favorites query runs through a loader. The same id 112
 * is used by initLoader in onCreate and by every restartLoader call, so each restart reruns
 * onCreateLoader and the new cursor arrives in onLoadFinished.
 */
public class FavoritesActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Set to this in onCreate. Every helper, tracker and resource call passes it, so it is null
     * until onCreate has run.
     */
    public Context context;
    private final AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
    private final AppHelper helper = AppHelper.INSTANCE;
    /**
     * Opened in onCreate as "BiblePreferences". Besides settings such as fontSize and modType, it
     * carries the ver_* keys that showColorSheet writes and arestingplaceMusicmaker reads, so the
     * bottom sheet's handler gets its verse through storage rather than through fields.
     */
    private SharedPreferences preferences;
    private ListView listView;
    /**
     * Obtained with BibleRepository.getInstance and opened in onCreate, then closed in onDestroy.
     * getView queries it for each row it binds (book number and name, commentary, note, chapter
     * count), so it must be open before the adapter receives a cursor.
     */
    private BibleRepository database;
    private ViewGroup rootView;
    private VerseCursorAdapter verseAdapter;
    /**
     * Shared by getView and onContextItemSelected, which both reassign it from the adapter's
     * cursor before reading. onDestroy closes whatever it last held unless the activity is
     * changing configuration.
     */
    private Cursor currentCursor;
    /**
     * Non-null only while a dialog created by showColorSheet is held. arestingplaceMusicmaker,
     * onPause and onDestroy each dismiss, cancel and null it.
     */
    private BottomSheetDialog bottomSheet;
    /**
     * Holder of the row most recently bound in getView. onDestroy clears it.
     */
    private VerseCursorAdapter.VerseHolder currentHolder;
    /**
     * The same object as context, typed as AppCompatActivity so inner classes can call
     * LoaderManager.getInstance(host) and host.isFinishing().
     */
    private androidx.appcompat.app.AppCompatActivity host;
    /**
     * Whole-number step read from the preference fontSize. onResume turns it into a scale factor
     * by prefixing "1.".
     */
    private int fontSize;
    /**
     * Resolved from color resource ldestructionHeart in onCreate. An unmarked row gets exactly
     * this color, and onCreateContextMenu compares a row's background with it to pick the mark
     * item's title.
     */
    private int backgroundColor;
    /**
     * List position taken from the "Ver" extra. The value 0, which is also the result when the
     * extra is absent, means no scroll.
     */
    private int requestedVerse;
    private TextView titleView;
    private RelativeLayout loadingLayout;
    /**
     * Set when a note editor is opened from the sheet or the context menu. onDestroy calls
     * NotesManager.flushNotes only when it is true.
     */
    private boolean notesChanged;
    /**
     * Cursor columns bound by the adapter, paired by index with toViewIds: "texto" goes to
     * ocaesarsThrough, "numero" to ver_num and "capitulo" to ver_chap. getView reads these views
     * back after binding, so the two arrays must keep the same length and order.
     */
    String[] fromColumns = {"texto", "numero", "capitulo"};
    int[] toViewIds = {the.easy.to.read.bible.R.id.ocaesarsThrough,
            the.easy.to.read.bible.R.id.ver_num,
            the.easy.to.read.bible.R.id.ver_chap,};

    /**
     * Click handler for the buttons of the color bottom sheet, which it tells apart by view id. It
     * first closes the sheet, then loads the verse that showColorSheet stored, so it acts on the
     * right verse only after showColorSheet has run for it.
     */
    public void arestingplaceMusicmaker(View view) {
        if(bottomSheet!=null){
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet =null;
        }
        // With nothing stored, the verse id falls back to "1", the verse number to "1", position
        // to 0 and the texts to empty strings.
        String vId = preferences.getString("ver_id_color", "1");
        String vNumber = preferences.getString("ver_number", "1");
        String vText = preferences.getString("ver_text", "");
        String bName = preferences.getString("ver_nombre_libro", "");
        int vBook = preferences.getInt("ver_id_libro", 0);
        int vPositionColor = preferences.getInt("ver_position_color", 0);
        // Defaults to the list background so the color animation always has a prior color, even
        // when nothing was stored.
        int vPriorColor = preferences.getInt("ver_prior_color", backgroundColor);
        int vCapitulo = preferences.getInt("ver_capitulo", 0);

        // Row view at the stored list position, whose background the color branches animate. The
        // position counts the header as 0, the same way the context menu records it.
        View sheetView = helper.getViewByPosition(vPositionColor, listView);
        // Used only by the share-as-text branch. The chapter is passed as plain text, without the
        // colon that getView adds on screen.
        String shareTextFriends = helper.buildShareText(context, "Other", bName, String.valueOf(vCapitulo), vNumber, vText);

        int id = view.getId();
        // Every color branch follows one pattern. setMark stores the color code for the verse.
        // When it returns false, the row animates from the chosen color back to the prior color.
        // Otherwise it animates from the prior color to the chosen one and shows the
        // gdestructionIsrael message. Adding a color means a new button id and one more branch
        // with its color name.
        if (id == the.easy.to.read.bible.R.id.gray) {
            if (!database.setMark(vId, helper.getColorCode("SoftGray")))
                helper.animateBackground(context, sheetView, helper.resolveColor(context, "SoftGray"), vPriorColor, 300, 0);
            else {
                helper.animateBackground(context, sheetView, vPriorColor, helper.resolveColor(context, "SoftGray"), 300, 0);
                helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.gdestructionIsrael)), "SHORT", 3);
            }
        } else if (id == the.easy.to.read.bible.R.id.blue) {
            if (!database.setMark(vId, helper.getColorCode("SoftBlue")))
                helper.animateBackground(context, sheetView, helper.resolveColor(context, "SoftBlue"), vPriorColor, 300, 0);
            else {
                helper.animateBackground(context, sheetView, vPriorColor, helper.resolveColor(context, "SoftBlue"), 300, 0);
                helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.gdestructionIsrael)), "SHORT", 3);
            }
        } else if (id == the.easy.to.read.bible.R.id.pink) {
            if (!database.setMark(vId, helper.getColorCode("SoftPink")))
                helper.animateBackground(context, sheetView, helper.resolveColor(context, "SoftPink"), vPriorColor, 300, 0);
            else {
                helper.animateBackground(context, sheetView, vPriorColor, helper.resolveColor(context, "SoftPink"), 300, 0);
                helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.gdestructionIsrael)), "SHORT", 3);
            }
        } else if (id == the.easy.to.read.bible.R.id.skyblue) {
            if (!database.setMark(vId, helper.getColorCode("SoftSkyblue")))
                helper.animateBackground(context, sheetView, helper.resolveColor(context, "SoftSkyblue"), vPriorColor, 300, 0);
            else {
                helper.animateBackground(context, sheetView, vPriorColor, helper.resolveColor(context, "SoftSkyblue"), 300, 0);
                helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.gdestructionIsrael)), "SHORT", 3);
            }
        } else if (id == the.easy.to.read.bible.R.id.marineblue) {
            if (!database.setMark(vId, helper.getColorCode("SoftMarineblue")))
                helper.animateBackground(context, sheetView, helper.resolveColor(context, "SoftMarineblue"), vPriorColor, 300, 0);
            else {
                helper.animateBackground(context, sheetView, vPriorColor, helper.resolveColor(context, "SoftMarineblue"), 300, 0);
                helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.gdestructionIsrael)), "SHORT", 3);
            }
        } else if (id == the.easy.to.read.bible.R.id.yellow) {
            if (!database.setMark(vId, helper.getColorCode("SoftYellow")))
                helper.animateBackground(context, sheetView, helper.resolveColor(context, "SoftYellow"), vPriorColor, 300, 0);
            else {
                helper.animateBackground(context, sheetView, vPriorColor, helper.resolveColor(context, "SoftYellow"), 300, 0);
                helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.gdestructionIsrael)), "SHORT", 3);
            }
        } else if (id == the.easy.to.read.bible.R.id.orange) {
            if (!database.setMark(vId, helper.getColorCode("SoftOrange")))
                helper.animateBackground(context, sheetView, helper.resolveColor(context, "SoftOrange"), vPriorColor, 300, 0);
            else {
                helper.animateBackground(context, sheetView, vPriorColor, helper.resolveColor(context, "SoftOrange"), 300, 0);
                helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.gdestructionIsrael)), "SHORT", 3);
            }
        } else if (id == the.easy.to.read.bible.R.id.violet) {
            if (!database.setMark(vId, helper.getColorCode("SoftViolet")))
                helper.animateBackground(context, sheetView, helper.resolveColor(context, "SoftViolet"), vPriorColor, 300, 0);
            else {
                helper.animateBackground(context, sheetView, vPriorColor, helper.resolveColor(context, "SoftViolet"), 300, 0);
                helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.gdestructionIsrael)), "SHORT", 3);
            }
        } else if (id == the.easy.to.read.bible.R.id.green) {
            if (!database.setMark(vId, helper.getColorCode("SoftGreen")))
                helper.animateBackground(context, sheetView, helper.resolveColor(context, "SoftGreen"), vPriorColor, 300, 0);
            else {
                helper.animateBackground(context, sheetView, vPriorColor, helper.resolveColor(context, "SoftGreen"), 300, 0);
                helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.gdestructionIsrael)), "SHORT", 3);
            }
        } else if (id == the.easy.to.read.bible.R.id.brown) {
            if (!database.setMark(vId, helper.getColorCode("SoftBrown")))
                helper.animateBackground(context, sheetView, helper.resolveColor(context, "SoftBrown"), vPriorColor, 300, 0);
            else {
                helper.animateBackground(context, sheetView, vPriorColor, helper.resolveColor(context, "SoftBrown"), 300, 0);
                helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.gdestructionIsrael)), "SHORT", 3);
            }
        } else if (id == the.easy.to.read.bible.R.id.jthomasHusband) {
            // tracker is a final field assigned from AnalyticsTracker.INSTANCE, so this check
            // skips tracking only when that instance is null.
            if (tracker != null)
                tracker.trackEvent(context, "Chapter", "Bottom menu", "Favorites");
            // toggleFavorite's return value picks which of two messages appears. The loader
            // restart at the end reloads the favorites query, so the list reflects the new state.
            if (database.toggleFavorite(vId))
                helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.dhananiahIsrael)), "SHORT", 1);
            else
                helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.ulightDeath)), "SHORT", 1);
        } else if (id == the.easy.to.read.bible.R.id.xhassopherethStones) {
            if (tracker != null)
                tracker.trackEvent(context, "Chapter", "Bottom menu", "Notes");
            // The stored verse id is parsed to an int here, so an id that is not an integer throws
            // NumberFormatException.
            NotesManager.INSTANCE.openNote(context, Integer.parseInt(vId), 1);
            // Makes onDestroy call flushNotes for this screen.
            notesChanged = true;
        } else if (id == the.easy.to.read.bible.R.id.itentcirclesNear) {
            if (tracker != null)
                tracker.trackEvent(context, "Chapter", "Menu", "Copy");
            // This branch copies only the verse text. The context-menu copy instead copies the
            // full share text with the reference.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // The clip label is the app name and the content is the stored verse text.
                ClipData clip = ClipData.newPlainText(getResources().getText(the.easy.to.read.bible.R.string.app_name), vText);
                clipboard.setPrimaryClip(clip);
                helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.sbehaviourHardhearted)), "SHORT", 0);
            }
        } else if (id == the.easy.to.read.bible.R.id.tdestructionWorship) {
            if (tracker != null)
                tracker.trackEvent(context, "Chapter", "Menu", "Share");
            // Plain-text ACTION_SEND wrapped in a chooser, so the user picks the target app. The
            // subject comes from string vdanitesIsrael and the chooser title from wfromHelper.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(the.easy.to.read.bible.R.string.vdanitesIsrael));
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareTextFriends);
            sendIntent.setType("text/plain");
            Intent chooser = Intent.createChooser(sendIntent, getResources().getString(the.easy.to.read.bible.R.string.wfromHelper));
            startActivity(chooser);
        } else if (id == the.easy.to.read.bible.R.id.rsinofferingAnswer) {
            if (tracker != null)
                tracker.trackEvent(context, "Chapter", "Menu", "Share as img");
            // Opens VerseShareActivity with the verse details as extras. ChapQuant is the chapter
            // count of the stored book, and the verse number string is parsed to an int.
            Intent intent = new Intent(context, VerseShareActivity.class);
            intent.putExtra("ChapQuant", database.getChapterCount(vBook));
            intent.putExtra("v_text", vText);
            intent.putExtra("b_name", bName);
            intent.putExtra("v_number", Integer.parseInt(vNumber));
            intent.putExtra("c_number", vCapitulo);
            intent.putExtra("b_id", vBook);
            intent.putExtra("imgBg", helper.getImageBackground(context));
            intent.putExtra("ref", "Verses");
            intent.putExtra("from", "verse");
            // Gives each launch an action string built from the current time, so two launch
            // intents never carry the same action.
            intent.setAction(Long.toString(System.currentTimeMillis()));
            startActivity(intent);
        }
        // Marks the pressed sheet button as selected, then reloads the favorites query whichever
        // branch ran, including for an id that matched no branch.
        view.setSelected(true);
        LoaderManager.getInstance(host).restartLoader(112, null, this);
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Queries the provider's favorites URI with no projection, selection or sort order, so the
        // provider decides the columns and their order. getView needs the mark, bis and libro
        // columns besides the three bound ones.
        Uri uri = BibleContentProvider.getInstance().favoritesUri;
        // The CursorLoader runs the query off the main thread and delivers the result to
        // onLoadFinished.
        return new androidx.loader.content.CursorLoader(context, uri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor cursor) {
        // Hides the full-screen loading overlay. INVISIBLE stops it drawing but keeps its place
        // in rootView.
        loadingLayout.setVisibility(View.INVISIBLE);
        // A null cursor leaves the current rows in place and shows no message. An empty result
        // clears the list and shows the hpreacherCaleb message for a long duration.
        if (cursor != null) {
            verseAdapter.swapCursor(cursor);
            if (cursor.getCount() == 0)
                helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.hpreacherCaleb)), "LONG", 0);
        }
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        if (verseAdapter != null) {
            // swapCursor(null) detaches the cursor from the adapter and returns the one it held,
            // which is then closed here.
            Cursor vCursorOld = verseAdapter.swapCursor(null);
            if (vCursorOld != null)
                vCursorOld.close();
        }
    }

    /**
     * Stores the verse under the ver_* keys and opens the color bottom sheet;
     * arestingplaceMusicmaker reads those keys back when a sheet button is clicked. vPositionColor
     * is a list position that counts the header. The work is wrapped in runOnUiThread, so a caller
     * on another thread still gets the dialog built on the main thread.
     */
    public void showColorSheet(final String vId, final int vPositionColor, final int vPriorColor, final String vNumber, final String vText, final String vNombreLibro, final int vCapitulo, final int vIdLibro) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ver_id_color", vId);
                editor.putInt("ver_position_color", vPositionColor);
                editor.putInt("ver_prior_color", vPriorColor);
                editor.putInt("ver_capitulo",vCapitulo);
                editor.putInt("ver_id_libro",vIdLibro);
                editor.putString("ver_number", vNumber);
                editor.putString("ver_text", vText);
                editor.putString("ver_nombre_libro",vNombreLibro);
                // apply updates the in-memory preferences at once and writes to disk later, so a
                // sheet click right afterwards already reads these values.
                editor.apply();
                int colorSheetLayout;
                // LOLLIPOP is API level 21, so devices at 21 or above inflate child_altar and
                // older ones abraham_agreement.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                    colorSheetLayout = the.easy.to.read.bible.R.layout.child_altar;
                }else {
                    colorSheetLayout = the.easy.to.read.bible.R.layout.abraham_agreement;
                }

                View sheetView = getLayoutInflater().inflate(colorSheetLayout, null);

                // The dialog is tied to this activity's window. show is skipped when the activity
                // is finishing, so nothing is shown on a window that is closing.
                bottomSheet = new BottomSheetDialog(FavoritesActivity.this);
                bottomSheet.setContentView(sheetView);
                if(host !=null && !host.isFinishing()) {
                    bottomSheet.show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Lets the menu draw dividers between its item groups.
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(the.easy.to.read.bible.R.menu.salvation_earth, menu);
        MenuItem menu_liked = menu.findItem(the.easy.to.read.bible.R.id.menu_fav);
        MenuItem menu_store = menu.findItem(the.easy.to.read.bible.R.id.menu_store);
        MenuItem menu_video = menu.findItem(the.easy.to.read.bible.R.id.menu_video);
        // The store and video items stay visible only when the helper reports the "str" and "vid"
        // features enabled. The favorites item is always hidden here.
        if (!helper.isFeatureEnabled(context, "str"))
            menu_store.setVisible(false);
        if (!helper.isFeatureEnabled(context, "vid"))
            menu_video.setVisible(false);
        menu_liked.setVisible(false);
        return true;
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only branches that start an activity at the end assign intent. Every other branch
        // returns before reaching startActivity.
        Intent intent;
        int id = item.getItemId();
        if (id == the.easy.to.read.bible.R.id.menu_feedback) {
            if (tracker != null)
                tracker.trackEvent(context, "Fav menu", "Click", "Feedback");
            // ACTION_SEND with type message/rfc822 aims the chooser at email apps. The message is
            // addressed to string qwarhorsesAgreement and its subject is ffaithOffering, then ":
            // ", then the package name.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(the.easy.to.read.bible.R.string.qwarhorsesAgreement)});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(the.easy.to.read.bible.R.string.ffaithOffering) + ": " + getPackageName());
            sendIntent.setType("message/rfc822");
            Intent chooser = Intent.createChooser(sendIntent, getResources().getString(the.easy.to.read.bible.R.string.xhannahIsaiah));
            startActivity(chooser);
            return true;
        } else if (id == the.easy.to.read.bible.R.id.menu_notes) {
            if (tracker != null)
                tracker.trackEvent(context, "Fav menu", "Click", "Notes");
            intent = new Intent(this, BashanCountries.class);
        } else if (id == the.easy.to.read.bible.R.id.menu_high) {
            if (tracker != null)
                tracker.trackEvent(context, "Fav menu", "Click", "Marked");
            intent = new Intent(this, HighlightedVersesActivity.class);
        }  else if (id == the.easy.to.read.bible.R.id.menu_home) {
            if (tracker != null)
                tracker.trackEvent(context, "Fav menu", "Click", "Home");
            intent = new Intent(this, BrassGovernment.class);
        }  else if (id == the.easy.to.read.bible.R.id.menu_ads) {
            if (tracker != null)
                tracker.trackEvent(context, "Fav menu", "Click", "Remove ads");
            // PeoplesPharaoh opens only when both string resources uvinegardenFamilies and
            // pbaalhazorHeritage are non-empty. Otherwise the item is consumed and nothing
            // happens.
            if (!context.getResources().getString(the.easy.to.read.bible.R.string.uvinegardenFamilies).equals("") && !context.getResources().getString(the.easy.to.read.bible.R.string.pbaalhazorHeritage).equals(""))
                intent = new Intent(this, PeoplesPharaoh.class);
            else
                return true;
        } else if (id == the.easy.to.read.bible.R.id.menu_video) {
            if (tracker != null)
                tracker.trackEvent(context, "Fav menu", "Click", "Video");
            // Video and store are handed to the helper with their feature keys and return at once,
            // so they never reach startActivity.
            helper.openFeature(context, "vid");
            return true;
        } else if (id == the.easy.to.read.bible.R.id.menu_store) {
            if (tracker != null)
                tracker.trackEvent(context, "Fav menu", "Click", "Store");
            helper.openFeature(context, "str");
            return true;
        } else if (id == the.easy.to.read.bible.R.id.menu_settings) {
            if (tracker != null)
                tracker.trackEvent(context, "Fav menu", "Click", "Settings");
            intent = new Intent(this, SettingsActivity.class);
        } else if (id == android.R.id.home) {
            // The action bar's up arrow behaves as back, and the item is then still passed to the
            // superclass.
            onBackPressed();
            return super.onOptionsItemSelected(item);
        } else
            return super.onOptionsItemSelected(item);

        startActivity(intent);
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Builds the long-press menu for a verse row from menu evening_lifting and adjusts items
        // to that row's contents.
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(the.easy.to.read.bible.R.menu.evening_lifting, menu);
        MenuItem fav = menu.findItem(the.easy.to.read.bible.R.id.fav);
        MenuItem mark = menu.findItem(the.easy.to.read.bible.R.id.mark);
        MenuItem whats = menu.findItem(the.easy.to.read.bible.R.id.whats);
        MenuItem note = menu.findItem(the.easy.to.read.bible.R.id.note);
        MenuItem copy_com = menu.findItem(the.easy.to.read.bible.R.id.copycom);
        MenuItem listen = menu.findItem(the.easy.to.read.bible.R.id.listen);

        // The cast holds because the menu is registered on listView, an AdapterView. info.id is
        // the adapter's row id, used as the verse id, and targetView is the row whose tag is the
        // VerseHolder set when the row was bound.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        LinearLayout vLista = (LinearLayout) info.targetView;
        VerseCursorAdapter.VerseHolder vHolder = (VerseCursorAdapter.VerseHolder) vLista.getTag();

        TextView vComentario = vHolder.commentary;
        TextView vPieDePagina = vHolder.note;

        String vId = String.valueOf(info.id);
        String vComentarioStr = String.valueOf(vComentario.getText());
        String vPieDePaginaStr = String.valueOf(vPieDePagina.getText());

        // The listen item is always hidden on this screen.
        listen.setVisible(false);

        // String resource mjourneysFigtree set to "0" turns the commentary copy off. The item is
        // also hidden when the row's commentary is empty or equals the text of string
        // sbehaviourHardhearted.
        if(getResources().getString(the.easy.to.read.bible.R.string.mjourneysFigtree).equals("0"))
            copy_com.setVisible(false);
        if (vComentarioStr.equals("") || vComentarioStr.contentEquals(context.getResources().getText(the.easy.to.read.bible.R.string.sbehaviourHardhearted)))
            copy_com.setVisible(false);

        // String iassyrianEvening set to "0" hides the note item. Otherwise, when the row shows a
        // footnote that is non-empty and differs from string ytentcirclesJonathan, the note title
        // becomes ldestructionLanguages and an extra item is added with id 7777 and order 9.
        // onContextItemSelected handles that id by copying the footnote.
        if(getResources().getString(the.easy.to.read.bible.R.string.iassyrianEvening).equals("0"))
            note.setVisible(false);
        else if (!vPieDePaginaStr.equals("") && !vPieDePaginaStr.contentEquals(context.getResources().getText(the.easy.to.read.bible.R.string.ytentcirclesJonathan))) {
            note.setTitle(getResources().getText(the.easy.to.read.bible.R.string.ldestructionLanguages));
            menu.add(0, 7777, 9, context.getResources().getText(the.easy.to.read.bible.R.string.foverturnedNumber));
        }


        // Shown only when the helper reports that app installed.
        whats.setVisible(helper.isWhatsAppInstalled(context));

        // The favorite item gets the phandworkAssyria title when the verse is already a favorite,
        // and keeps its menu title otherwise.
        if(database.isFavorite(vId))
            fav.setTitle(getResources().getText(the.easy.to.read.bible.R.string.phandworkAssyria));
        // The cast relies on getView setting every row background with setBackgroundColor, which
        // yields a ColorDrawable. A row whose color equals backgroundColor exactly is treated as
        // unmarked and gets the bcaesareaJehoiada title.
        ColorDrawable draw = (ColorDrawable) vLista.getBackground();
        int backColor = draw.getColor();
        if(backColor==backgroundColor)
            mark.setTitle(getResources().getText(the.easy.to.read.bible.R.string.bcaesareaJehoiada));
        else
            mark.setTitle(getResources().getText(the.easy.to.read.bible.R.string.qdesiredTalking));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Handles items from the menu built in onCreateContextMenu, taking the verse from that
        // row's views and from the cursor row behind it.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int vPosition = info.position;
        currentCursor = verseAdapter.getCursor();
        // The header view takes list position 0, so cursor row equals list position minus 1. For
        // example, the first verse is at position 1 and maps to cursor row 0.
        currentCursor.moveToPosition(vPosition - 1);

        if (currentCursor.getCount() != 0 && currentCursor != null) {
            LinearLayout vLista = (LinearLayout) info.targetView;
            VerseCursorAdapter.VerseHolder vHolder = (VerseCursorAdapter.VerseHolder) vLista.getTag();
            TextView vNumero = vHolder.verseNumber;
            TextView vTexto = vHolder.verseText;
            TextView vComentario = vHolder.commentary;
            TextView vPieDePagina = vHolder.note;
            TextView vCapitulo = vHolder.chapter;
            TextView vNombreLibro = vHolder.bookName;

            // The text values below are read from the row's views, so they carry getView's
            // formatting.
            String vId = String.valueOf(info.id);
            String vNumeroStr = String.valueOf(vNumero.getText());
            // The chapter is shown with a trailing colon, which is stripped here: "3:" becomes
            // "3", so the later parseInt calls get a bare number.
            String vCapituloStr = String.valueOf(vCapitulo.getText()).replace(":", "");
            String vTextoStr = String.valueOf(vTexto.getText());
            String vNombreLibroStr = String.valueOf(vNombreLibro.getText());
            String vComentarioStr = String.valueOf(vComentario.getText());
            String vPieDePaginaStr = String.valueOf(vPieDePagina.getText());

            // Three share texts with the kinds "FB", "Other" and "WA" are built for every item,
            // whichever one is chosen.
            String shareTextFB = helper.buildShareText(context, "FB", vNombreLibroStr, vCapituloStr, vNumeroStr, vTextoStr);
            String shareTextFriends = helper.buildShareText(context, "Other", vNombreLibroStr, vCapituloStr, vNumeroStr, vTextoStr);
            String myAppShareWA = helper.buildShareText(context, "WA", vNombreLibroStr, vCapituloStr, vNumeroStr, vTextoStr);

            int id = item.getItemId();
            if (id == the.easy.to.read.bible.R.id.fav) {
                if (database.toggleFavorite(vId))
                    helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.dhananiahIsrael)), "SHORT", 1);
                else
                    helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.ulightDeath)), "SHORT", 1);
                // Reloads the favorites query so the list shows the new favorite state.
                LoaderManager.getInstance(host).restartLoader(112, null, this);
                return true;
            } else if (id == the.easy.to.read.bible.R.id.share) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(the.easy.to.read.bible.R.string.vdanitesIsrael));
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareTextFriends);
                sendIntent.setType("text/plain");
                Intent chooser = Intent.createChooser(sendIntent, getResources().getString(the.easy.to.read.bible.R.string.wfromHelper));
                startActivity(chooser);
                return true;
            }  else if (id == the.easy.to.read.bible.R.id.whats) {
                // The send intent is pinned to that app's package, so no chooser appears.
                // ActivityNotFoundException is caught and ignored, so a missing target leaves the
                // screen as it was.
                if (helper.isWhatsAppInstalled(context))
                    try {
                        if (tracker != null)
                            tracker.trackEvent(context, "Chapter", "Menu", "Whatsapp");
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, myAppShareWA);
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                return true;
            } else if (id == the.easy.to.read.bible.R.id.face) {
                if (tracker != null)
                    tracker.trackEvent(context, "Chapter", "Menu", "Facebook");
                // Facebook link share: the quote is the FB share text and the link is the app's
                // store listing URL, with the package name as the id and in the referrer
                // parameters.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setQuote(shareTextFB)
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + this.getPackageName()))
                        .build();

                com.facebook.share.widget.ShareDialog dialog;
                dialog = new com.facebook.share.widget.ShareDialog(this);
                dialog.show(content);
                return true;
            } else if (id == the.easy.to.read.bible.R.id.note) {
                // The verse id is parsed to an int for the note editor, and notesChanged makes
                // onDestroy flush notes.
                NotesManager.INSTANCE.openNote(context, Integer.parseInt(vId), 1);
                notesChanged = true;
                return true;
            } else if (id == the.easy.to.read.bible.R.id.copy) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // This copies the share text with the reference, not just the verse text.
                    ClipData clip = ClipData.newPlainText(getResources().getText(the.easy.to.read.bible.R.string.app_name), shareTextFriends);
                    clipboard.setPrimaryClip(clip);
                    helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.sbehaviourHardhearted)), "SHORT", 0);
                }
                return true;
            } else if (id == the.easy.to.read.bible.R.id.copycom) {
                // An empty commentary copies nothing, but the item is still reported as handled.
                if (!vComentarioStr.equals("")) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData clip = ClipData.newPlainText(getResources().getText(the.easy.to.read.bible.R.string.app_name), vComentarioStr);
                        clipboard.setPrimaryClip(clip);
                        helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.sbehaviourHardhearted)), "SHORT", 0);
                    }
                }
                return true;
            } else if (id == 7777) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(getResources().getText(the.easy.to.read.bible.R.string.app_name), vPieDePaginaStr);
                    clipboard.setPrimaryClip(clip);
                    helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.sbehaviourHardhearted)), "SHORT", 0);
                }
                return true;
            }  else if (id == the.easy.to.read.bible.R.id.mark) {
                // Reads the row's current color for the animation and the mark column from the
                // cursor row. A mark of "0" means unmarked and opens the color sheet with this
                // verse. Any other mark is cleared with setMark(vId, 0), the row fades back to
                // backgroundColor and the mdestructionLiving message is shown.
                ColorDrawable draw = (ColorDrawable) vLista.getBackground();
                int vPriorColor = draw.getColor();
                String vMark = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                String vBook = currentCursor.getString(currentCursor.getColumnIndexOrThrow("libro"));
                int vBookId = Integer.parseInt(vBook);
                if (vMark.equals("0")) {
                    // The list position is passed through unchanged, header included, because
                    // arestingplaceMusicmaker looks the row up by list position.
                    showColorSheet(vId, vPosition, vPriorColor, vNumeroStr, vTextoStr, vNombreLibroStr, Integer.parseInt(vCapituloStr),vBookId);
                } else {
                    database.setMark(vId, 0);
                    helper.animateBackground(context, vLista, vPriorColor, backgroundColor, 300, 0);
                    helper.showMessage(context, rootView, String.valueOf(getResources().getText(the.easy.to.read.bible.R.string.mdestructionLiving)), "SHORT", 3);
                }
                // The reload runs at once on both paths. After a color is chosen, the sheet's
                // handler reloads again.
                LoaderManager.getInstance(host).restartLoader(112, null, this);
                return true;
            }  else if (id == the.easy.to.read.bible.R.id.share_as_img) {
                if (tracker != null)
                    tracker.trackEvent(context, "Chapter", "Menu", "Share with img");

                // The libro column holds the book id as text, parsed here to an int for the
                // chapter count and the extras.
                String vBook = currentCursor.getString(currentCursor.getColumnIndexOrThrow("libro"));
                int vBookId = Integer.parseInt(vBook);
                Intent intent = new Intent(context, VerseShareActivity.class);
                intent.putExtra("ChapQuant", database.getChapterCount(vBookId));
                intent.putExtra("v_text", vTextoStr);
                intent.putExtra("b_name", vNombreLibroStr);
                intent.putExtra("v_number", Integer.parseInt(vNumeroStr));
                intent.putExtra("c_number", Integer.parseInt(vCapituloStr));
                intent.putExtra("b_id", vBookId);
                intent.putExtra("imgBg", helper.getImageBackground(context));
                intent.putExtra("ref", "Verses");
                intent.putExtra("from", "verse");
                intent.setAction(Long.toString(System.currentTimeMillis()));
                startActivity(intent);
                return true;
            }
        }
        // Unhandled items fall through to the superclass. So does every item when the cursor is
        // empty.
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BeforeTemple fields are reset and read before the list exists, because getView uses textMode when
        // it formats every row.
        setContentView(the.easy.to.read.bible.R.layout.eternal_manasseh);

        BeforeTemple.counter = 0;

        // Both are set before anything else uses them. The adapter's getView and the loader
        // callbacks rely on them.
        context = this;
        host = this;

        helper.setupWindow(this, getWindow());
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // The title is a custom view from layout eyes_them, and titleView is taken from it. The
        // standard title is turned off so only the custom view shows.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            View title = LayoutInflater.from(this).inflate(the.easy.to.read.bible.R.layout.eyes_them, null);
            titleView = title.findViewById(the.easy.to.read.bible.R.id.uhelpedHands);
            actionBar.setCustomView(title);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        if (tracker != null)
            tracker.trackScreen(this, "Favorites");

        titleView.setText(getResources().getString(the.easy.to.read.bible.R.string.aunconsciouslFruit));
        preferences = getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);

        // fontSize defaults to 0, which onResume turns into a scale of 1.0.
        fontSize = preferences.getInt("fontSize", 0);
        // Read once here with default "DEFAULT". getView passes it to formatText for the verse
        // text and the book name.
        BeforeTemple.textMode = preferences.getString("pazfshameImages", "DEFAULT");

        // Starts loader 112, or reconnects to an existing one. Its results reach onLoadFinished,
        // which uses loadingLayout and verseAdapter, both built further down in this method.
        LoaderManager.getInstance(this).initLoader(112, null, this);
        backgroundColor = getResources().getColor(the.easy.to.read.bible.R.color.ldestructionHeart);

        // android.R.id.content is the frame that holds the activity's layout. The loading overlay
        // added to it later covers the list until onLoadFinished hides it.
        rootView = findViewById(android.R.id.content);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when "Ver" is missing, which onCreate treats as no scroll.
            requestedVerse = extras.getInt("Ver");
        }

        database = BibleRepository.getInstance(context);
        // Opened before the adapter exists, because getView queries the repository for each row.
        database.open();

        listView = findViewById(the.easy.to.read.bible.R.id.bjerusalemJohn);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Overlay in the list background color with a centered 100 by 100 pixel indeterminate
        // progress bar. The same progress bar is also set as the list's empty view.
        loadingLayout = new RelativeLayout(this);
        loadingLayout.setBackgroundColor(getResources().getColor(the.easy.to.read.bible.R.color.ldestructionHeart));
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar.setIndeterminate(true);
        listView.setEmptyView(progressBar);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.addView(progressBar, layoutParams);

        rootView.addView(loadingLayout);

        // Header row with the screen title at text size 34 and 15 dp padding on the start, top and
        // bottom.
        TextView bookTitle = new TextView(this);
        bookTitle.setText(getResources().getString(the.easy.to.read.bible.R.string.aunconsciouslFruit));
        bookTitle.setTextSize(34);
        bookTitle.setTextColor(getResources().getColor(the.easy.to.read.bible.R.color.wworshippingPrisoner));
        bookTitle.setPadding(helper.dpToPx(context, 15f), helper.dpToPx(context, 15f), 0, helper.dpToPx(context, 15f));
        bookTitle.setGravity(Gravity.START);

        // A freshly created TextView normally has no layout params yet, so the else branch runs. A
        // ListView header needs AbsListView.LayoutParams.
        AbsListView.LayoutParams textParams = (AbsListView.LayoutParams) bookTitle.getLayoutParams();
        if (textParams != null) {
            textParams.width = AbsListView.LayoutParams.MATCH_PARENT;
            textParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
        } else {
            textParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        }
        bookTitle.setLayoutParams(textParams);
        // isSelectable false keeps the header from being clicked or selected. It also shifts every
        // verse's list position up by one.
        listView.addHeaderView(bookTitle, null, false);

        // Created with no cursor; the loader provides one through onLoadFinished. The overridden
        // getView reformats every row the base adapter binds.
        verseAdapter = new VerseCursorAdapter(this, the.easy.to.read.bible.R.layout.people_overcome, null, fromColumns, toViewIds, 0, 0) {
            @SuppressLint("SetTextI18n")
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // The bound values are read back from the holder's views, and the row's extra
                // columns from the cursor. Both rely on super.getView having positioned the cursor
                // at this row and filled the views.
                currentCursor = getCursor();
                View view = super.getView(position, convertView, parent);
                currentHolder = ((VerseCursorAdapter.VerseHolder) view.getTag());

                TextView vTexto = currentHolder.verseText;
                TextView vNumero = currentHolder.verseNumber;
                TextView vCapitulo = currentHolder.chapter;
                TextView vNombreLibro = currentHolder.bookName;
                TextView vComentario = currentHolder.commentary;
                TextView vPieDePagina = currentHolder.note;
                ImageView menuIcon = currentHolder.menuIcon;
                ImageView shareIcon = currentHolder.shareIcon;

                // Raw bound values. cap and num are reused by the share icon below, so it gets the
                // chapter without the colon added further down.
                String rawText = vTexto.getText().toString();
                String cap = vCapitulo.getText().toString();
                String num = vNumero.getText().toString();
                String texto = helper.formatText(rawText, BeforeTemple.textMode);

                String vMark = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                String vBis = currentCursor.getString(currentCursor.getColumnIndexOrThrow("bis"));
                // chapterNumber is the chapter from the "capitulo" column and verseNumber is the
                // verse number from "numero". Both columns must be integers.
                int chapterNumber = Integer.parseInt(cap);
                int verseNumber = Integer.parseInt(num);
                // The libro column holds the book id as text. The integer is used for the name
                // lookup, the chapter count and the click handler.
                int bookID = Integer.parseInt(currentCursor.getString(currentCursor.getColumnIndexOrThrow("libro")));
                // Book number from the repository, used instead of bookID as the key for the
                // commentary and note lookups.
                String modBook = String.valueOf(database.getBookNumber(bookID));
                final String title = helper.formatText(database.getBookName(bookID), BeforeTemple.textMode);

                vTexto.setText(Html.fromHtml(texto));
                // A "bis" of "1" shows the verse in italics. Any other value resets a recycled row
                // to normal.
                vTexto.setTypeface(null, vBis.equals("1") ? Typeface.ITALIC : Typeface.NORMAL);
                vNombreLibro.setText(title);
                // Shows the chapter as, for example, "3:"; onContextItemSelected strips the colon
                // before parsing.
                vCapitulo.setText(String.format("%s:", cap));
                // A non-zero mark colors the row with the color the helper maps to that code. Only
                // when the modType preference is 2 are the icons and labels also recolored for the
                // marked background.
                int mark = Integer.parseInt(vMark);
                if (!vMark.equals("0")) {
                    view.setBackgroundColor(helper.resolveColor(context, helper.getColorName(mark)));
                    if(preferences.getInt("modType", 1) == 2) {
                        shareIcon.setColorFilter(context.getResources().getColor(the.easy.to.read.bible.R.color.bwrongdoingAnother));
                        menuIcon.setColorFilter(context.getResources().getColor(the.easy.to.read.bible.R.color.ttwentythreeBecause));
                        vCapitulo.setTextColor(context.getResources().getColor(the.easy.to.read.bible.R.color.ttwentythreeBecause));
                        vNumero.setTextColor(context.getResources().getColor(the.easy.to.read.bible.R.color.ttwentythreeBecause));
                        vNombreLibro.setTextColor(context.getResources().getColor(the.easy.to.read.bible.R.color.ttwentythreeBecause));
                    }
                 } else {
                    // Unmarked rows reset the background and all label and icon colors, because a
                    // recycled row may still carry a marked verse's colors.
                    view.setBackgroundColor(backgroundColor);
                    shareIcon.setColorFilter(context.getResources().getColor(the.easy.to.read.bible.R.color.goverturningAmong));
                    menuIcon.setColorFilter(context.getResources().getColor(the.easy.to.read.bible.R.color.wworshippingPrisoner));
                    vCapitulo.setTextColor(context.getResources().getColor(the.easy.to.read.bible.R.color.bwrongdoingAnother));
                    vNumero.setTextColor(context.getResources().getColor(the.easy.to.read.bible.R.color.bwrongdoingAnother));
                    vNombreLibro.setTextColor(context.getResources().getColor(the.easy.to.read.bible.R.color.bwrongdoingAnother));
                }

                String comentario;
                // String resource mjourneysFigtree set to "1" turns commentary lookup on.
                // Otherwise, or when no commentary exists, the view is hidden and emptied, so a
                // recycled row shows none.
                if (getResources().getString(the.easy.to.read.bible.R.string.mjourneysFigtree).equals("1")) {
                    comentario = database.getCommentary(Integer.parseInt(modBook), chapterNumber, verseNumber);
                    if (comentario != null) {
                        vComentario.setVisibility(View.VISIBLE);
                        vComentario.setText(Html.fromHtml(comentario));
                    } else {
                        vComentario.setVisibility(View.GONE);
                        vComentario.setText("");
                    }
                } else {
                    vComentario.setVisibility(View.GONE);
                    vComentario.setText("");
                }

                // A recycled row may still hold another verse's note, which the context menu would
                // offer to copy, so it is cleared before this verse's note is looked up.
                vPieDePagina.setText("");
                // Notes are looked up only when string iassyrianEvening is "1". Only the part
                // before the first "|" is shown: "abc|def" shows "abc".
                if (getResources().getString(the.easy.to.read.bible.R.string.iassyrianEvening).equals("1")) {
                    String vPieDePaginaStr = database.getNoteText(Integer.parseInt(modBook), chapterNumber, verseNumber);
                    if (vPieDePaginaStr != null) {
                        vPieDePagina.setVisibility(View.VISIBLE);
                        String[] vPieDePaginaArray = vPieDePaginaStr.split("\\|");
                        vPieDePaginaStr = vPieDePaginaArray[0];
                        vPieDePagina.setText(vPieDePaginaStr);
                    } else vPieDePagina.setVisibility(View.GONE);
                } else vPieDePagina.setVisibility(View.GONE);

                // Tapping a row opens its chapter at this verse. The book's chapter count is
                // looked up at tap time.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.openChapter(context, title, chapterNumber, bookID, verseNumber, database.getChapterCount(bookID), 0);
                    }
                });
                // The row's menu icon opens the context menu from the icon's view.
                menuIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openContextMenu(v);
                    }
                });
                // The share icon shares to Facebook with the row's formatted text and the book
                // title. It uses cap, num and texto as they were captured when the row was bound.
                shareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String shareTextFB = helper.buildShareText(context, "FB", title, cap, num, texto);
                        if (tracker != null)
                            tracker.trackEvent(context, "Verse", "Menu", "Facebook");
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(shareTextFB)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                .build();

                        com.facebook.share.widget.ShareDialog dialog;
                        dialog = new com.facebook.share.widget.ShareDialog(FavoritesActivity.this);
                        dialog.show(content);

                    }
                });
                return view;
            }
        };
        // The context menu is registered on the list, so a long press on a row opens the menu
        // built in onCreateContextMenu.
        listView.setAdapter(verseAdapter);
        registerForContextMenu(listView);
        // An item click marks the row as selected and reloads the favorites query.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                v.setSelected(true);
                LoaderManager.getInstance(host).restartLoader(112, null, FavoritesActivity.this);
            }
        });

        // Posted so the selection runs once the list has been laid out. requestedVerse is a list
        // position, and position 0 is the header.
        if (requestedVerse != 0) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(requestedVerse);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the scale from the stored step: fontSize 2 gives "1.2f", which parses to 1.2, and
        // 0 gives 1.0. Float.parseFloat accepts the trailing f.
        String size = "1." + fontSize + "f";
        helper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(size));
        // Clears the ExtraData preference on every resume.
        preferences.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Closes any open color sheet so it does not stay shown over a paused screen.
        if(bottomSheet!=null){
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet =null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (verseAdapter != null) {
            // Detaches the cursor from the adapter before the cursor is closed below.
            verseAdapter.swapCursor(null);
        }
        // On a recreate the kept loader hands the cursor to the new screen, so it stays open.
        if (currentCursor != null && !isChangingConfigurations())
            currentCursor.close();
        // Drops the adapter so the list no longer holds it.
        if (listView != null)
            listView.setAdapter(null);
        if(currentHolder!=null)
            currentHolder =null;

        // Drops an open note editor only if it was opened from this screen.
        if (notesChanged)
            NotesManager.INSTANCE.flushNotes();

        // Closes any color sheet still held when the screen is destroyed.
        if(bottomSheet!=null){
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet =null;
        }
        // Passes this activity's simple class name, "FavoritesActivity", to the repository's
        // close.
        if (database != null)
            database.close(host.getClass().getSimpleName());
    }
}
