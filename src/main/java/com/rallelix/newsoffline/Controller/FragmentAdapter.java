/*
 * Pager adapter that reads the controller's fragments list directly. The page count is the list
 * size, and each page is the list entry cast to Fragment, so the list must exist before the pager
 * asks for pages.
 */
package com.rallelix.newsoffline.Controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

class FragmentAdapter extends FragmentPagerAdapter
{
    final FragmentController controller;

    public FragmentAdapter(FragmentController controller, android.support.v4.app.FragmentManager fm)
    {
        super(fm);

        this.controller = controller;
    }

    @Override
    public Fragment getItem(int position)
    {
        return (Fragment)controller.fragments.get(position);
    }

    @Override
    public int getCount() {

        return controller.fragments.size();
    }
}
