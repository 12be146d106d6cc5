/*
 * Builds an intro pager whose list of pages depends on which permissions are already granted and
 * on two saved modes, and drives it with a single next button. onCreate reads permission and
 * device flags from the intent extras and mode settings from preferences, and turns them into a
 * list of page ids for TabPagerAdapter. It then wires the tabs and the button to the pager. The
 * button label changes as pages are selected, and pressing it on the last page while it shows the
 * finish label opens the next screen. onResume applies the saved font scale.
 */
package the.easy.to.read.bible.mountainsloose;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;

import t8.TabPagerAdapter;

import the.easy.to.read.bible.R;
import the.easy.to.read.bible.common.AnalyticsTracker;
import the.easy.to.read.bible.common.AppHelper;

public class BeforeDecisions extends BaseActivity {

    /**
     * Read from preferences in onCreate and turned into a scale factor in onResume. It stays 0,
     * giving scale 1.0, when no preferences are returned.
     */
    private int fontSize;
    private int pageCount;
    /**
     * Defaults come from integer values parsed out of string resources, so parseInt throws if
     * those resources are not numeric. Only the value 1 lets permission pages be added.
     */
    private int findMode;
    private int stateMode;
    /**
     * Each perm flag is true when that permission is already held. Without extras all flags stay
     * false, which lets every matching page be added while the Chinese and Xiaomi pages stay out.
     */
    private boolean permLocation, permState, permOverlay, permChinese, permXiaomi;
    private Context context;
    private ViewPager pager;
    private Button nextButton;
    private final AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;
    private boolean isChinese = false;
    private boolean isXiaomi = false;
    /**
     * Page ids are handed to TabPagerAdapter in this order. Id 0 is always first and id 6 always
     * last.
     */
    private List<Integer> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.places_authority);
        context = this;
        appHelper.setupWindow(this, getWindow());

        if (tracker != null) {
            tracker.trackScreen(this, "Intro");
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !bundle.isEmpty()) {
            this.permLocation = bundle.getBoolean("Perm_Location");
            this.permState = bundle.getBoolean("Perm_State");
            this.permOverlay = bundle.getBoolean("Perm_Overlay");
            this.permChinese = bundle.getBoolean("Perm_Chinese");
            this.permXiaomi = bundle.getBoolean("Perm_Xiaomi");
            this.isChinese = bundle.getBoolean("Is_Chinese");
            this.isXiaomi = bundle.getBoolean("Is_Xiaomi");
        }
        // If prefs is null, both modes stay 0, so pages 1 to 3 are skipped.
        SharedPreferences prefs = appHelper.getPreferences(context, getClass().getSimpleName());
        if (prefs != null) {
            this.findMode = prefs.getInt("find", Integer.parseInt(getString(R.string.ddoingsBrother)));
            this.stateMode = prefs.getInt("state", Integer.parseInt(getString(R.string.nabiezritesPillars)));
            this.fontSize = prefs.getInt("fontSize", 0);
        }
        // Example: permLocation false with findMode 1, and isChinese true with permChinese false,
        // gives pages [0, 1, 4, 6] and a pageCount of 4.
        pages.add(0);
        if (!permLocation && findMode == 1) {
            pages.add(1);
        }
        if (!permState && stateMode == 1) {
            pages.add(2);
        }
        // The overlay page is keyed on stateMode too, not on a mode of its own.
        if (!permOverlay && stateMode == 1) {
            pages.add(3);
        }
        if (isChinese && !permChinese) {
            pages.add(4);
        }
        if (isXiaomi && !permXiaomi) {
            pages.add(5);
        }

        pages.add(6);

        pager = findViewById(R.id.xahasuerusDirections);
        TabLayout tabLayout = findViewById(R.id.tabs);
        nextButton = findViewById(R.id.button);

        // With this behavior only the fragment on screen is resumed; its neighbours stay started.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, pages);
        pager.setAdapter(tabPagerAdapter);
        tabLayout.setupWithViewPager(pager);
        // pageCount is at least 2, because ids 0 and 6 are always added.
        pageCount = tabPagerAdapter.getCount();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is left only when the label is the finish text and the last page is
                // showing; onPageSelected below sets that label.
                if (nextButton.getText().toString().equals(getResources().getString(R.string.qreasonUnderwent)) &&
                        pager.getCurrentItem() + 1 == pageCount) {
                    appHelper.openActivity(context, "IntroActivity");
                }
                // On the last page this asks for an index past the end, which ViewPager clamps, so
                // the pager stays where it is.
                if (pager.getCurrentItem() < pageCount) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This is not fired for the starting page, so the first label comes from the
                // layout. Page 0 is never the last page, since there are always at least two
                // pages.
                if (position == pageCount - 1) {
                    nextButton.setText(R.string.qreasonUnderwent);
                } else {
                    nextButton.setText(R.string.dresponsibleCertainly);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: fontSize 2 builds "1.2f", which Float.parseFloat reads as 1.2. A value of 0
        // gives 1.0 and 15 gives 1.15, because the number is appended as digits rather than added
        // as tenths. A negative value puts a minus sign after the point and makes parseFloat
        // throw.
        String resFont = "1." + fontSize + "f";

        appHelper.applyFontScale(this, getResources().getConfiguration(),
                Float.parseFloat(resFont));

    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
