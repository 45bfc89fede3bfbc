/*
 * Shows full-screen, swipeable pages for a list of image URLs from the intent extra INTENT_URLS,
 * opening at INTENT_POSITION. The adapter creates one ImageFragment per position and tells it to
 * load that URL. onPageSelected keeps index and the "n/total" label in step with the visible page.
 */
package com.velvinex.earuser;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.velvinex.earuser.fragment.ImageFragment;

import java.util.ArrayList;

public class ImageViewerActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    public final static String INTENT_URLS = "intent_urls";
    public final static String INTENT_POSITION = "intent_position";

    private int index;
    /**
     * The index is zero-based, so position 2 of 5 URLs shows "3/5".
     */
    private static final String INDEX_FORMATER = "%d/%d";
    private TextView indexTxt;

    private ArrayList<String> urls;

    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_image_view);

        HideActionBar();

        // onCreate and onPageSelected call urls.size() directly, so this extra must be present.
        this.urls = (ArrayList<String>) getIntent().getSerializableExtra(INTENT_URLS);

        this.indexTxt = (TextView) findViewById(R.id.image_viewer_txt);

        index = getIntent().getIntExtra(INTENT_POSITION, 0);
        ViewPager viewPager = (ViewPager) findViewById(R.id.image_pager);
        viewPager.setOnPageChangeListener(this);
        ImagePageAdapter adapter = new ImagePageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        indexTxt.setText(String.format(INDEX_FORMATER, index + 1, urls.size()));
    }

    protected void HideActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem only
     * for positions that have no fragment yet.
     */
    private class ImagePageAdapter extends FragmentPagerAdapter {

        ImagePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            String url = urls.get(position);
            ImageFragment imageFragment = new ImageFragment();
            imageFragment.loadImage(url);
            return imageFragment;
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager.
            return urls != null ? urls.size() : 0;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onPageSelected(int index) {
        this.index = index;
        this.indexTxt.setText(String.format(INDEX_FORMATER, this.index + 1, urls.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
