/*
 * Stand-in for com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager, a library that no
 * registry here serves: a plain ViewPager that a layout can inflate and that takes the adapter. It has
 * none of the library's endless cycling or page scaling. The build compiles it with the app.
 */
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class HorizontalInfiniteCycleViewPager extends ViewPager {
    public HorizontalInfiniteCycleViewPager(Context context) {
        super(context);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
