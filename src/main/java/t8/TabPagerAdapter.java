package t8;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the intro. pages holds page ids, not positions: 0 welcome, 1 location, 2 phone state,
 * 3 overlay, 4 autostart, 5 Xiaomi autostart, 6 ready.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Integer> pages;

    public TabPagerAdapter(FragmentManager fragmentManager, int behavior, List<Integer> pages) {
        super(fragmentManager, behavior);
        // The list is kept as passed, not copied. Changing it later needs notifyDataSetChanged to
        // show.
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // position indexes the list, and the value is the page id. For example, [0, 3, 6] shows
        // welcome, overlay and ready at positions 0 to 2.
        return IntroPageFragment.newInstance(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
