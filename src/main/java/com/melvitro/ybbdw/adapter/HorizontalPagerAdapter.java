/*
 * Feeds a ViewPager three image pages from a fixed drawable array. Each page is inflated from one
 * layout, given the drawable at its position and added to the container. The inflated view itself
 * is the key the pager keeps, so isViewFromObject compares by identity and destroyItem removes
 * that same view.
 */
package com.melvitro.ybbdw.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvitro.ybbdw.R;

/**
 * 功能：主界面轮播的页面
 */
public class HorizontalPagerAdapter extends PagerAdapter {
    private static final int[] PAGES = {R.drawable.page_one, R.drawable.page_two, R.drawable.page_three};
    private Context mContext;
    private boolean mIsTwoWay;

    public HorizontalPagerAdapter(Context context, boolean isTwoWay) {
        mContext = context;
        mIsTwoWay = isTwoWay;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager asks only for positions below getCount(), which keeps PAGES[position] in
        // range. Inflating with attachToRoot false applies the container's layout params, and
        // addView below attaches the page exactly once.
        ImageView page = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_page, container, false);
        page.setImageResource(PAGES[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
