/*
 * Tests the remove-ads purchase path under Robolectric. The reader is opened on Genesis 1 and its
 * ads menu item is picked. The started intent is built into the purchase screen, Buy is tapped,
 * and the main looper is idled so the billing client's posted answer arrives. One test keeps the
 * billing client's unpaid answer and checks the failed status. The other makes the answer paid,
 * checks the stored flag, then reopens the reader and chapter list and checks that no ad network
 * starts, shows or retries.
 */
package the.easy.to.read.bible.mountainsloose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

import the.easy.to.read.bible.BeforeTemple;
import the.easy.to.read.bible.R;
import the.easy.to.read.bible.common.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    /**
     * The tests read these preferences after the purchase flow to see whether the purchase screen
     * stored the isPurchased flag.
     */
    private final SharedPreferences prefs = AppHelper.INSTANCE.getPreferences(RuntimeEnvironment.getApplication(), "");

    /** Static state outlives a test in the shared sandbox; a new process starts with these. */
    private static FigtreeUnwise openGenesisOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FigtreeUnwise.class);
        intent.putExtra("BookName", "Genesis");
        intent.putExtra("Chap", 1);
        intent.putExtra("Book", 1);
        intent.putExtra("ChapQuant", 50);
        // setup() drives create, start and resume, so the menu and views exist before the caller
        // uses the activity.
        return Robolectric.buildActivity(FigtreeUnwise.class, intent).setup().get();
    }

    /** Opens the remove-ads screen from the reader's menu and taps Buy. */
    private static PeoplesPharaoh buyFromReaderMenu() {
        FigtreeUnwise reader = openGenesisOne();
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ads));
        // Robolectric records a started activity instead of launching it, so the recorded intent
        // has to be built into the purchase screen by hand.
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(PeoplesPharaoh.class.getName(), next.getComponent().getClassName());
        PeoplesPharaoh screen = Robolectric.buildActivity(PeoplesPharaoh.class, next).setup().get();
        screen.findViewById(R.id.remove_ads_buy).performClick();
        // The billing client posts its answer to the main looper through a Handler; without this
        // idle the status text would not be set yet when the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String status(PeoplesPharaoh screen) {
        return ((TextView) screen.findViewById(R.id.remove_ads_status)).getText().toString();
    }

    @Test
    public void buyingFromTheReaderMenuIsAnsweredUnpaid() {
        PeoplesPharaoh screen = buyFromReaderMenu();
        // Here the billing client answers ITEM_UNAVAILABLE with no products, so the screen must
        // show the failed text, keep Buy enabled for another try and store nothing.
        assertEquals(screen.getString(R.string.remove_ads_screen_failed), status(screen));
        assertTrue(((Button) screen.findViewById(R.id.remove_ads_buy)).isEnabled());
        assertFalse(prefs.contains("isPurchased"));
    }

    @Test
    public void aPaidAnswerStoresThePurchaseAndNoAdsLoadAfterwards() {
        // The flag is read when launchBillingFlow runs, so it must be set before Buy is tapped;
        // the answer is then OK with the product id.
        BillingClient.setAnswerPaidForTest(true);
        PeoplesPharaoh screen = buyFromReaderMenu();
        assertEquals(screen.getString(R.string.remove_ads_screen_done), status(screen));
        assertFalse(screen.findViewById(R.id.remove_ads_buy).isEnabled());
        assertTrue(prefs.getBoolean("isPurchased", false));

        // Clearing the init flag and the log means the checks below see only what the reopened
        // screens do once a purchase is stored.
        BeforeTemple.adsInitialized = false;
        ShadowLog.clear();
        FigtreeUnwise reader = openGenesisOne();
        Intent chapters = new Intent(reader, ElijahShamir.class).putExtra("Book", 1).putExtra("BookName", "Genesis");
        Robolectric.buildActivity(ElijahShamir.class, chapters).setup().get()
                .getSupportActionBar().getCustomView().findViewById(R.id.uhelpedHands).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Every ad sign must be absent: both network flags off, both ad views GONE, no
        // AppEventsLogger log lines, and the two retry counters adding up to 0.
        assertFalse(BeforeTemple.admobEnabled || BeforeTemple.facebookEnabled);
        assertEquals(View.GONE, reader.findViewById(R.id.fundertakingsDisease).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.xaijelethhashDeath).getVisibility());
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").isEmpty());
        assertEquals(0, BeforeTemple.admobLoadRetries + BeforeTemple.facebookLoadRetries);
    }
}
