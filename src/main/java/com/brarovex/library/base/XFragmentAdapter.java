package com.brarovex.library.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class XFragmentAdapter extends FragmentPagerAdapter {

    private final FragmentManager fm;
    private final List<Fragment> fragments;

    public XFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fm = fm;
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Pages that are no longer in the list are dropped by the ViewPager.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return fragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    /**
     * Empties the pager and removes its fragments from the fragment manager, so that a new
     * adapter on the same ViewPager does not get the old pages back.
     */
    public void removeAllFragment() {
        List<Fragment> old = new ArrayList<>(fragments);
        fragments.clear();
        notifyDataSetChanged();
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : old) {
            transaction.remove(fragment);
        }
        transaction.commitNowAllowingStateLoss();
    }
}
