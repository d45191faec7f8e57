/*
 * Supplies a pager with one tab per title in tabTitles. Every page is a new ShopListFragment with
 * no arguments, so position changes only the title.
 */
package com.lorlezo.bolorhuu.bdealler.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorlezo.bolorhuu.bdealler.ShopListActivity;
import com.lorlezo.bolorhuu.bdealler.fragments.ShopListFragment;

public class CategoryPageAdapter extends FragmentPagerAdapter {

    /**
     * getCount and getPageTitle both read this array, so it fixes the number and order of tabs.
     */
    private String tabTitles[] = new String[] { "6 нэр", "8 нэр", "Сонин", "Супермаркет", "Түц", "Эмийн сан", "Бусад" };

    public CategoryPageAdapter(ShopListActivity context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Return a new ShopListFragment
        return new ShopListFragment();
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
