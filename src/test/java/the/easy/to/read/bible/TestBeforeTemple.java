package the.easy.to.read.bible;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import notes.NotesManager;
import org.robolectric.TestLifecycleApplication;
import r8.ChapterDialog;
import textsize.TextSizeManager;
import the.easy.to.read.bible.common.AdmobInterstitialManager;
import the.easy.to.read.bible.common.AnalyticsTracker;
import the.easy.to.read.bible.common.AppHelper;
import the.easy.to.read.bible.common.FacebookInterstitialManager;
import the.easy.to.read.bible.mountainsloose.FigtreeUnwise;

/**
 * The application under Robolectric (robolectric.properties). All tests share one JVM, so after
 * each test what lives in statics is put back as a new process has it: the app's own flags and
 * singletons, and the library caches that keep screens of the finished test.
 */
public class TestBeforeTemple extends BeforeTemple implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // Runs first, so no background query is still using the state reset below.
        awaitLoaders();
        NotesManager.INSTANCE.flushNotes();
        TextSizeManager.INSTANCE.release();
        ChapterDialog.INSTANCE.release();
        AppHelper.INSTANCE.updateState(false, null);
        AdmobInterstitialManager.INSTANCE.interstitialAd = null;
        FacebookInterstitialManager.INSTANCE.interstitialAd = null;
        BillingClient.setAnswerPaidForTest(false);
        // The night-mode test changes this process-wide default.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // These statics are inherited from BeforeTemple and shared by every test in the JVM.
        counter = 0;
        textMode = "DEFAULT";
        lastLocation = null;
        admobEnabled = facebookEnabled = false;
        analyticsInitialized = adsInitialized = admobInterstitialLoaded = false;
        admobLoadRetries = facebookLoadRetries = launchCount = backPressCount = 0;
        try {
            set(FigtreeUnwise.class, "ttsRef", null);
            set(AnalyticsTracker.class, "facebookLogger", null);
            // firebaseAnalytics is an instance field of the singleton, not a static, so it is
            // cleared on INSTANCE.
            field(AnalyticsTracker.class, "firebaseAnalytics").set(AnalyticsTracker.INSTANCE, null);
            set(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
            ((Map<?, ?>) get(FileProvider.class, "sCache")).clear();
            ((Collection<?>) get(AppCompatDelegate.class, "sActivityDelegates")).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the run here rather than leaving stale state
            // behind.
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for the loaders' background queries. The content provider is made on the first query,
     * for the application current then, so a query still running into the next test could leave
     * it a provider bound to this test's database.
     */
    private static void awaitLoaders() {
        try {
            ThreadPoolExecutor loaders = (ThreadPoolExecutor) get(
                    Class.forName("androidx.loader.content.ModernAsyncTask"), "THREAD_POOL_EXECUTOR");
            // Up to 1000 checks 10 ms apart, about 10 s. After that it returns without failing,
            // even if work remains.
            for (int i = 0; i < 1000 && (loaders.getActiveCount() > 0 || !loaders.getQueue().isEmpty()); i++) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        // Needed because the reset fields are private.
        field.setAccessible(true);
        return field;
    }

    private static Object get(Class<?> type, String name) throws ReflectiveOperationException {
        // The null target means get and set work only on static fields.
        return field(type, name).get(null);
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        field(type, name).set(null, value);
    }
}
