/*
 * Checks when NetEditText calls its popup listener. The field is laid out alone in a bare
 * activity, and its on-screen rectangle gives the touch coordinates. Raw MotionEvents are passed
 * straight to onTouchEvent. A press released near the right edge calls the listener once. A
 * release at the left edge and a press alone near the right edge do not call it.
 */
package com.melvitro.ybbdw.others;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.melvitro.ybbdw.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetEditTextTest {

    @Test
    public void aTouchReleasedOnTheIconShowsThePopup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetEditText editText = new NetEditText(activity);
        activity.setContentView(editText);
        // Idling lets layout finish, so the visible rectangle read below has real bounds rather
        // than zero size.
        Phone.idle(100);
        // A one-element array lets the anonymous listener count its calls, because the
        // lambda-style inner class cannot assign a local variable.
        final int[] shown = {0};
        editText.setOnPopListener(new NetEditText.onPopListener() {
            @Override
            public void showPop() {
                shown[0]++;
            }
        });
        Rect rect = new Rect();
        editText.getGlobalVisibleRect(rect);

        // A release 5 px inside the left edge is away from the right-hand icon, so it must not
        // show the popup.
        touch(editText, MotionEvent.ACTION_UP, rect.left + 5, rect.centerY());
        touch(editText, MotionEvent.ACTION_DOWN, rect.right - 5, rect.centerY());
        // A press on the icon is not enough; only the release triggers the listener.
        assertEquals(0, shown[0]);
        touch(editText, MotionEvent.ACTION_UP, rect.right - 5, rect.centerY());
        assertEquals(1, shown[0]);
    }

    private static void touch(NetEditText view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both the down time and the event time are the current uptime, and meta state 0 means no
        // modifier keys.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
