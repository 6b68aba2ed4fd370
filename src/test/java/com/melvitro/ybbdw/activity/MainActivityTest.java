/*
 * Checks the main screen. The intro clip plays first; once it is over, the intro layer gives way
 * to the main layer with the three-page carousel, its links and a guide mask. The mask stays gone
 * on later launches once dismissed. Media players are given a 2 s clip length and recorded as they
 * are created, and tests advance 12 s of looper time so the intro has finished.
 */
package com.melvitro.ybbdw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.melvitro.ybbdw.Phone;
import com.melvitro.ybbdw.R;
import com.melvitro.ybbdw.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every player Robolectric creates during a test, in creation order, added by the create
     * listener set before each test.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // a device's decoder would read the clip's length from the file; Robolectric's player is told
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private MainActivity openAndWait() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 12 s of looper time, well past the 2 s clip, so the intro has ended and the main layer
        // shows.
        Phone.idle(12000);
        return activity;
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void playsTheIntroThenShowsTheCarouselAndItsLinks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric does not create the surface by itself, so the test fires surfaceCreated on
        // each registered callback. The single playing player checked next shows the intro starts
        // from that callback.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.sfv)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        assertEquals(View.VISIBLE, visibility(activity, R.id.fl_into));
        assertEquals(View.GONE, visibility(activity, R.id.fl_main));

        Phone.idle(12000);
        assertEquals(View.GONE, visibility(activity, R.id.fl_into));
        assertEquals(View.VISIBLE, visibility(activity, R.id.fl_main));
        assertEquals(View.VISIBLE, visibility(activity, R.id.fl_move));
        ViewPager carousel = activity.findViewById(R.id.hcv);
        // Three pages match the carousel adapter's fixed drawable list. A child count above zero
        // shows pages were actually instantiated.
        assertEquals(3, carousel.getAdapter().getCount());
        assertTrue(carousel.getChildCount() > 0);

        activity.findViewById(R.id.tv_user_back).performClick();
        assertEquals(UserBackActivity.class.getName(), Phone.nextScreen(activity));
        activity.findViewById(R.id.tv_reconfig_net).performClick();
        assertEquals(ConfNetOneActivity.class.getName(), Phone.nextScreen(activity));
    }

    @Test
    public void theMaskShowsUntilItIsDismissedOnce() {
        MainActivity first = openAndWait();
        first.findViewById(R.id.bt_mask).performClick();
        assertEquals(View.GONE, visibility(first, R.id.fl_move));
        // Dismissing the mask stores add_mask as true, and the second launch reads it and keeps
        // the mask hidden while the main layer shows.
        assertTrue(SPUtil.getBoolean(first, "add_mask"));

        MainActivity second = openAndWait();
        assertEquals(View.VISIBLE, visibility(second, R.id.fl_main));
        assertEquals(View.GONE, visibility(second, R.id.fl_move));
    }
}
