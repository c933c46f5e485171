/*
 * Empty ViewPager.OnPageChangeListener, so a subclass overrides only the page-change callbacks it
 * needs and inherits empty bodies for the rest.
 */
package com.obviza.yixiche.View;

import android.support.v4.view.ViewPager;

public class BasePagerListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
