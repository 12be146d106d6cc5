/*
 * Launches SplashActivity as Android would and follows its intent to BrassGovernment. It then
 * checks that the home grid lists books from the database, with Genesis first, and that the launch
 * counts one run.
 */
package the.easy.to.read.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import the.easy.to.read.bible.common.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeWithBooksFromTheDatabase() {
        // "numRun" is seeded at 1, so this "Splash" launch must raise it to 2.
        AppHelper.INSTANCE.getPreferences(RuntimeEnvironment.getApplication(), "").edit().putInt("numRun", 1).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BrassGovernment.class.getName(), next.getComponent().getClassName());
        assertEquals("Splash", next.getStringExtra("Ref"));

        BrassGovernment home = Robolectric.buildActivity(BrassGovernment.class, next).setup().get();
        GridView grid = home.findViewById(R.id.zbaalmeonPunishments);
        Wait.until(() -> grid.getAdapter().getCount() == 66);
        // Measuring with unspecified specs and then laying out at 1080 by 1920 makes the grid
        // create its child cells, which it lacks before layout.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        TextView first = grid.getChildAt(0).findViewById(R.id.wfeelingMaster);
        assertEquals("Genesis", first.getText().toString());
        assertTrue(AppHelper.INSTANCE.getPreferences(home, "").getInt("numRun", 0) == 2);
    }
}
