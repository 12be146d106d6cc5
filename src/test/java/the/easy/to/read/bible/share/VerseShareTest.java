/*
 * Exercises the verse image screen under Robolectric from each way it is opened: the reader's
 * share intent, home's Daily and Random actions, and call mode. Helpers build the intents, start
 * the activity and idle the main looper, read the shown text and background resource, and check a
 * shown verse against the text BibleRepository stores. Other tests register image handlers in the
 * shadow package manager, click share buttons and inspect the send intent inside the chooser. That
 * covers the JPEG the file provider serves, targeting a package, a permission round trip with
 * SDK_INT set to Android 9, and text sizing.
 */
package the.easy.to.read.bible.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;

import data.BibleRepository;
import the.easy.to.read.bible.BrassGovernment;
import the.easy.to.read.bible.R;
import the.easy.to.read.bible.common.AppHelper;
import the.easy.to.read.bible.mountainsloose.FigtreeUnwise;

@RunWith(RobolectricTestRunner.class)
public class VerseShareTest {

    /**
     * Passed in as v_text; the screen is expected to show it back wrapped in double quotes.
     */
    private static final String GENESIS_1_1 = "In the beginning God created the heaven and the earth.";
    /**
     * Indexed like the stored background number, so an imgBg or dailyImgBg of 2 means the shown
     * background must be created from verse_bg_2.
     */
    private static final int[] BACKGROUNDS = {R.drawable.verse_bg_0, R.drawable.verse_bg_1,
            R.drawable.verse_bg_2, R.drawable.verse_bg_3};

    private final Context app = RuntimeEnvironment.getApplication();
    private final AppHelper helper = AppHelper.INSTANCE;

    /**
     * FileProvider keeps each authority's folders for the life of the process, but every
     * Robolectric test has a new cache folder: forget the folders of the test before.
     */
    /** The intent the reader's "share as image" builds; the background comes from the helper as there. */
    private Intent readerIntent(String text) {
        // The first test expects these extras to show as "Genesis 1:1" and to come back unchanged,
        // with ChapQuant 50, in the reader intent a tap starts.
        return new Intent(app, VerseShareActivity.class).putExtra("ChapQuant", 50).putExtra("v_text", text)
                .putExtra("b_name", "Genesis").putExtra("v_number", 1).putExtra("c_number", 1)
                .putExtra("b_id", 1).putExtra("imgBg", helper.getImageBackground(app))
                .putExtra("ref", "Verses").putExtra("from", "verse");
    }

    private static VerseShareActivity start(Intent intent) {
        VerseShareActivity activity = Robolectric.buildActivity(VerseShareActivity.class, intent).setup().get();
        // Idling runs whatever the activity posted to the main looper during setup, so the views
        // hold their final text, background and size when a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The screen home opens for its "Daily" or "Random" action (pref "ExtraData"). */
    private Intent intentFromHome(String action) {
        // commit writes before returning, so home reads the action when it is created on the next
        // line.
        helper.getPreferences(app, "").edit().putString("ExtraData", action).commit();
        BrassGovernment home = Robolectric.buildActivity(BrassGovernment.class).setup().get();
        // Home may start more than one activity. The loop drains Robolectric's queue of started
        // intents until it finds the verse screen, and fails once getNextStartedActivity returns
        // null.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(VerseShareActivity.class.getName())) {
                return next;
            }
        }
        throw new AssertionError("home did not open the verse screen");
    }

    private static String text(VerseShareActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int background(VerseShareActivity activity) {
        // Compares backgrounds by the drawable resource they were created from, so two different
        // backgrounds give two different ids.
        return shadowOf(activity.findViewById(R.id.auprightSabbaths).getBackground()).getCreatedFromResId();
    }

    /** Taps the verse and checks that text, reference and the reader's extras all name one stored verse. */
    private void assertShowsStoredVerse(VerseShareActivity activity) {
        activity.findViewById(R.id.hmeasuringDisease).performClick();
        // The reader intent's extras are taken as the verse the screen claims to show, and
        // everything below is checked against them.
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(FigtreeUnwise.class.getName(), reader.getComponent().getClassName());
        int book = reader.getIntExtra("Book", 0), chapter = reader.getIntExtra("Chap", 0), verse = reader.getIntExtra("Ver", 0);
        BibleRepository repository = BibleRepository.getInstance(app);
        // The chapter count must come from the repository for that book, not from the starting
        // intent, because the Random and call modes start with no extras.
        assertEquals(repository.getChapterCount(book), reader.getIntExtra("ChapQuant", -1));
        assertEquals(reader.getStringExtra("BookName") + " " + chapter + ":" + verse, text(activity, R.id.vjonathanTheir));
        try (Cursor cursor = repository.getVerses(book, chapter)) {
            while (cursor.moveToNext() && cursor.getInt(cursor.getColumnIndexOrThrow("numero")) != verse) ;
            assertEquals("\"" + cursor.getString(cursor.getColumnIndexOrThrow("texto")) + "\"", text(activity, R.id.hmeasuringDisease));
        }
    }

    private void addImageHandler(String packageName) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + ".Send");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        packages.addIntentFilterForActivity(component, filter);
    }

    /** Clicks a share button and returns the intent the chooser was given. */
    private static Intent share(VerseShareActivity activity, int button) {
        activity.findViewById(button).performClick();
        // The button starts a chooser, and the real send intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void readerShareShowsTheQuotedVerseOverItsBackgroundAndTapsOpenTheReader() {
        Intent intent = readerIntent(GENESIS_1_1);
        VerseShareActivity activity = start(intent);
        assertEquals("\"" + GENESIS_1_1 + "\"", text(activity, R.id.hmeasuringDisease));
        assertEquals("Genesis 1:1", text(activity, R.id.vjonathanTheir));
        // imgBg comes from the helper, so the test looks up whichever index was chosen instead of
        // fixing one.
        assertEquals(BACKGROUNDS[intent.getIntExtra("imgBg", -1)], background(activity));
        // Both the verse text and its reference must open the reader on the same book, chapter,
        // verse and chapter count.
        for (int id : new int[]{R.id.hmeasuringDisease, R.id.vjonathanTheir}) {
            activity.findViewById(id).performClick();
            Intent reader = shadowOf(activity).getNextStartedActivity();
            assertEquals(FigtreeUnwise.class.getName(), reader.getComponent().getClassName());
            assertEquals("Genesis", reader.getStringExtra("BookName"));
            assertEquals(1, reader.getIntExtra("Book", 0));
            assertEquals(1, reader.getIntExtra("Chap", 0));
            assertEquals(1, reader.getIntExtra("Ver", 0));
            assertEquals(50, reader.getIntExtra("ChapQuant", 0));
        }
    }

    @Test
    public void changeBackgroundPicksAnotherOneAndKeepsTheVerse() {
        VerseShareActivity activity = start(readerIntent(GENESIS_1_1));
        int before = background(activity);
        activity.findViewById(R.id.wbithyniaAgreement).performClick();
        assertNotEquals(before, background(activity));
        // The second control is checked against the background the first one left, so each click
        // must change it again.
        before = background(activity);
        activity.findViewById(R.id.acertainlyFathers).performClick();
        assertNotEquals(before, background(activity));
        assertEquals("\"" + GENESIS_1_1 + "\"", text(activity, R.id.hmeasuringDisease));
    }

    @Test
    public void shareToAllSendsTheShownLayoutAsAJpegWithTheShareText() throws Exception {
        addImageHandler("com.example.gallery");
        VerseShareActivity activity = start(readerIntent(GENESIS_1_1));
        Intent send = share(activity, R.id.mclothingTogether);
        assertEquals("image/jpeg", send.getType());
        // No package means the chooser may list every image handler instead of one app.
        assertNull(send.getPackage());
        // The share text comes from the helper with "Other" as the target, so any change to its
        // format is followed here automatically.
        assertEquals(helper.buildShareText(app, "Other", "Genesis", "1", "1", GENESIS_1_1),
                send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("the.easy.to.read.bible.fileprovider", uri.getAuthority());
        // The no-handler test checks that the same name under images/ in the cache folder is not
        // written.
        assertEquals("the.easy.to.read.bible_111.jpg", uri.getLastPathSegment());
        // Not closed: closing a provider stream needs java.io opened to Robolectric on this JDK.
        InputStream in = app.getContentResolver().openInputStream(uri);
        byte[] jpeg = in.readAllBytes();
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the bytes really are JPEG and not just
        // labelled image/jpeg.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        View shown = activity.findViewById(R.id.auprightSabbaths);
        // The decoded size equals the laid-out size of the shown view, so the image is that view
        // drawn at its own size without scaling.
        assertEquals(shown.getWidth(), image.getWidth());
        assertEquals(shown.getHeight(), image.getHeight());
    }

    @Test
    public void shareToWhatsAppTargetsItOnlyWhenInstalled() throws Exception {
        addImageHandler("com.example.gallery");
        VerseShareActivity activity = start(readerIntent(GENESIS_1_1));
        Intent send = share(activity, R.id.ibabylonAwaking);
        // Without com.whatsapp installed this button's share still goes to the chooser with no
        // package set.
        assertNull(send.getPackage());
        assertEquals("image/jpeg", send.getType());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Once the package is installed and has an image handler, the share from aeverRamothgilead
        // targets com.whatsapp.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        addImageHandler("com.whatsapp");
        send = share(activity, R.id.aeverRamothgilead);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void onAndroid9TheShareWaitsForTheStorageAnswerAndGoesToTheChosenApp() throws Exception {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        addImageHandler("com.whatsapp");
        VerseShareActivity activity = start(readerIntent(GENESIS_1_1));
        int sdk = Build.VERSION.SDK_INT;
        // The SDK is changed only after the activity has started. The old value is restored in
        // finally so later tests do not run as Android 9 when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            activity.findViewById(R.id.ibabylonAwaking).performClick();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
            // The first started activity is the permission request; no chooser may follow before
            // the answer arrives.
            assertNull(shadowOf(activity).getNextStartedActivity());
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            // Answers with the request code and permissions the activity itself asked for,
            // granted, which should let the waiting share go ahead.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        // The grant must start exactly one chooser, not one per tap or per answer.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withNoHandlerForImagesOnlyTheTextIsShared() {
        VerseShareActivity activity = start(readerIntent(GENESIS_1_1));
        // No image handler is registered in this test, so the screen falls back to text/plain with
        // no stream.
        Intent send = share(activity, R.id.tdestructionWorship);
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(helper.buildShareText(app, "Other", "Genesis", "1", "1", GENESIS_1_1),
                send.getStringExtra(Intent.EXTRA_TEXT));
        // The text fallback must not leave the JPEG behind in the cache folder either.
        assertFalse(new File(app.getCacheDir(), "images/the.easy.to.read.bible_111.jpg").exists());
    }

    @Test
    public void homeButtonOpensTheHomeScreen() {
        VerseShareActivity activity = start(readerIntent(GENESIS_1_1));
        activity.findViewById(R.id.uinstrumentsKings).performClick();
        assertEquals(BrassGovernment.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dailyActionFromHomeShowsTheDaysVerse() {
        Intent intent = intentFromHome("Daily");
        VerseShareActivity activity = start(intent);
        SharedPreferences prefs = helper.getPreferences(app, "");
        assertEquals("\"" + prefs.getString("dailyText", null) + "\"", text(activity, R.id.hmeasuringDisease));
        // dailyImgBg is stored as a string and parsed back to the background index.
        assertEquals(BACKGROUNDS[Integer.parseInt(prefs.getString("dailyImgBg", null))], background(activity));
        assertShowsStoredVerse(activity);
    }

    @Test
    public void randomActionFromHomeShowsAStoredVerseAnotherOnChangeAndKeepsItOnRecreation() {
        Intent intent = intentFromHome("Random");
        // The Random intent carries no extras, so the screen picks and loads a verse on its own.
        assertNull(intent.getExtras());
        ActivityController<VerseShareActivity> controller = Robolectric.buildActivity(VerseShareActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertShowsStoredVerse(controller.get());

        controller.get().findViewById(R.id.wbithyniaAgreement).performClick();
        assertShowsStoredVerse(controller.get());
        String verse = text(controller.get(), R.id.hmeasuringDisease);
        String reference = text(controller.get(), R.id.vjonathanTheir);
        int shownBackground = background(controller.get());

        // recreate destroys and rebuilds the activity. The values were taken after a change, so
        // the screen must restore that verse and background rather than pick again.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(verse, text(controller.get(), R.id.hmeasuringDisease));
        assertEquals(reference, text(controller.get(), R.id.vjonathanTheir));
        assertEquals(shownBackground, background(controller.get()));
    }

    @Test
    public void callModeShowsAStoredVerseAndBackClearsTheCallFlagAndCloses() {
        // The call flag is set first, as the phone receiver does before it opens this screen in
        // call mode.
        helper.setFromCall(app, true);
        VerseShareActivity activity = start(new Intent(app, VerseShareActivity.class).putExtra("from", "call"));
        assertShowsStoredVerse(activity);
        activity.findViewById(R.id.acertainlyFathers).performClick();
        assertShowsStoredVerse(activity);

        activity.onBackPressed();
        // The default of true makes a missing key fail too; only a stored false passes.
        assertFalse(helper.getPreferences(app, "").getBoolean("fromCall", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void verseTextSizeFollowsTheFreeHeightAndShrinksForLongVerses() {
        float shortVerse = ((TextView) start(readerIntent(GENESIS_1_1)).findViewById(R.id.hmeasuringDisease)).getTextSize();
        // 400 letters 'a', long enough that the screen must pick a smaller text size than for the
        // short verse.
        String longText = new String(new char[400]).replace('\0', 'a');
        float longVerse = ((TextView) start(readerIntent(longText)).findViewById(R.id.hmeasuringDisease)).getTextSize();
        assertTrue(longVerse < shortVerse);

        // The qualifier applies to activities started afterwards, giving them a 900dp tall screen
        // with more free height, so the same verse must get a larger size.
        RuntimeEnvironment.setQualifiers("+h900dp");
        float tallScreen = ((TextView) start(readerIntent(GENESIS_1_1)).findViewById(R.id.hmeasuringDisease)).getTextSize();
        assertTrue(tallScreen > shortVerse);
    }
}
