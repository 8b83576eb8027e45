/*
 * Feeds a ViewPager a list of fragments and a parallel list of titles. The same position indexes
 * both lists, so they must have equal length. setPages swaps both lists and tells the pager to
 * redraw.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Pages of a ViewPager with their titles (the main screen's pages, the Search page's tabs). */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public MainPagerAdapter(FragmentManager fm) {
        // Only the page on screen is moved to the resumed state; the other pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setPages(List<Fragment> fragments, List<String> titles) {
        // The caller's lists are kept as given, so later changes to them show through.
        this.fragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A titles list shorter than fragments throws IndexOutOfBoundsException here.
        return titles.get(position);
    }
}
