package com.rallelix.newsoffline.Controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.z;

class FragmentAdapter extends z
{
    final FragmentController controller;

    public FragmentAdapter(FragmentController controller, android.support.v4.app.s fm)
    {
        super(fm);

        this.controller = controller;
    }

    @Override
    public Fragment a(int position)
    {
        // Pages come straight from the controller's list, which initFragments must fill before the
        // adapter is queried.
        return (Fragment)controller.fragments.get(position);
    }

    @Override
    public int b() {

        return controller.fragments.size();
    }
}
