/*
 * News screen. It fetches the category list once behind the progress dialog, then builds a pager
 * adapter over that list and links the tab strip to the pager. Each page is a NewsFragment built
 * from its category's id, name and thumb. A failed fetch shows the network error toast and leaves
 * the pager without an adapter.
 */
package com.velvinex.earuser;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.fragment.NewsFragment;
import com.velvinex.earuser.model.NewsCategory;

import java.util.ArrayList;

/**
 * 资讯: one NewsFragment per news category, with the category names as tabs.
 */
public class NewsIndexActivity extends BaseNewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("资讯");
        setContentView(R.layout.activity_newsindex);
        ViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tabs);

        showProgressDialog("载入中 ...");
        NetworkController.getNewsCategory(this, taskResult -> {
            dismissProgressDialog();
            if (taskResult == null || taskResult.retObj == null) {
                showToast(getString(R.string.networkerror));
                return;
            }
            // The cast is unchecked. The adapter keeps this list, so the list must not change
            // after setAdapter, or the page count and the pages would disagree.
            final ArrayList<NewsCategory> NewsCategoryLists = (ArrayList<NewsCategory>) taskResult.retObj;
            viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // FragmentPagerAdapter calls getItem only when the fragment manager has no
                    // fragment for that position yet, so pages are created as they are first
                    // needed.
                    NewsCategory mNewsCategory = NewsCategoryLists.get(position);
                    return NewsFragment.newInstance(mNewsCategory.getId(), mNewsCategory.getName(), mNewsCategory.getThumb());
                }

                @Override
                public int getCount() {
                    return NewsCategoryLists.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return NewsCategoryLists.get(position).getName();
                }
            });
            // Called after setAdapter so the tabs are built from getPageTitle; an empty list gives
            // no tabs.
            tabLayout.setupWithViewPager(viewPager);
        });
    }
}
