/*
 * Walks the app from its main screen to every screen within three touches and gathers each
 * ScreenCheck finding on the way. For each pager page it taps the bottom-bar button, then each
 * grid button on that page, then each clickable on the screen that opens, and checks any new
 * dialog or next screen. Each control is pressed on a screen reopened from the main activity. The
 * clickables are collected again each time, so index i names the same view in the same depth-first
 * order. Findings pile up in one list and fail the test together at the end.
 */
package com.garnovex.mappingstar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** On a phone of 360 by 740 dp, each screen within three touches of the start shows its controls where a touch reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLayoutTest {
    /**
     * Shared across the whole walk: every check appends messages prefixed with the screen's path,
     * so one bad screen does not hide the others.
     */
    private final List<String> faults = new ArrayList<>();
    private EGStarMainActivity main;
    private ViewPager pager;

    @Test
    public void screensWithinThreeTouchesShowEachControl() {
        // main and pager are set here first, because showPage, open and grid all read them.
        main = AppStartTest.startApp();
        pager = (ViewPager) main.findViewById(R.id.viewPager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            showPage(page);
            // Proves the bar tap really moved the pager; otherwise the checks below would look at
            // the wrong page.
            assertEquals(page, pager.getCurrentItem());
            check("page " + page, main.getWindow().getDecorView());
            for (int button = 0; button < grid(page).getAdapter().getItemCount(); button++) {
                Activity screen = open(page, button);
                if (screen == null) continue; // a receiver page without a receiver only says so
                String name = "page " + page + " button " + button + " " + screen.getClass().getSimpleName();
                check(name, screen.getWindow().getDecorView());
                List<View> controls = new ArrayList<>();
                clickables(screen.getWindow().getDecorView(), controls);
                for (int i = 0; i < controls.size(); i++) {
                    // each control is pressed on the screen opened afresh from the main page
                    Activity fresh = i == 0 ? screen : open(page, button);
                    View control = clickableAt(fresh, i);
                    if (control == null) continue; // an earlier touch changed what the screen holds
                    // The latest dialog is noted before the tap, so opened can tell a dialog shown
                    // by this tap from an older one.
                    Dialog before = ShadowDialog.getLatestDialog();
                    tap(control);
                    opened(name + " > " + ScreenCheck.name(control), fresh, before);
                }
            }
        }
        // An empty list joins to "", so the test passes only when nothing was found, and otherwise
        // prints each finding on its own line.
        assertEquals("", String.join("\n", faults));
    }

    private RecyclerView grid(int page) {
        // Callers show the page first, so the RecyclerView with id rv in that page's fragment view
        // is laid out.
        return (RecyclerView) ((MainPageFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(page)).getView().findViewById(R.id.rv);
    }

    /** Shows a main page by its button in the bottom bar. */
    private void showPage(int page) {
        // Indexes 0 to 3 map to the bar's four buttons in order; a page index past 3 throws
        // ArrayIndexOutOfBoundsException.
        int[] pageButtons = {R.id.radioBtnProject, R.id.radioBtnConfigure, R.id.radioBtnMeasure, R.id.radioBtnTool};
        tap(main.findViewById(pageButtons[page]));
        // Moves the main looper's clock on by one second, so the pager's page change runs.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        draw(main.getWindow().getDecorView()); // a frame ends the pager's scroll
    }

    private static void draw(View root) {
        // createBitmap throws on a zero width or height, so a root that was never laid out fails
        // here.
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** Presses a main page's button and returns the screen it starts, if any. */
    private Activity open(int page, int button) {
        // After the page is shown, intents still queued from earlier taps are drained, so the one
        // read at the end comes from this tap alone.
        showPage(page);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        RecyclerView grid = grid(page);
        // Scrolling to the row and idling lays it out; findViewHolderForAdapterPosition gives null
        // for a row that isn't laid out, and the tap would then fail on itemView.
        grid.scrollToPosition(button);
        ShadowLooper.idleMainLooper();
        tap(grid.findViewHolderForAdapterPosition(button).itemView);
        return start(shadowOf(main).getNextStartedActivity());
    }

    private static Activity start(Intent started) {
        // An implicit intent has no component and can't be built here, so it counts as no screen,
        // just like a missing intent.
        if (started == null || started.getComponent() == null) return null;
        try {
            // setup takes the activity through create, start, postCreate and resume and makes its
            // window visible, so it can be laid out, drawn and tapped.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            ShadowLooper.idleMainLooper();
            return screen;
        } catch (ClassNotFoundException e) {
            // A class named by the intent but absent from the classpath fails the test.
            throw new AssertionError(e);
        }
    }

    /** What a touch on a control opened: a dialog or a screen. */
    private void opened(String name, Activity screen, Dialog before) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only if it differs from before and is still showing; dismissing it keeps
        // it from covering the screen in later checks.
        if (dialog != null && dialog != before && dialog.isShowing()) {
            check(name + " dialog", dialog.getWindow().getDecorView());
            dialog.dismiss();
        }
        // Reads what this screen, not main, started in response to the tap.
        Activity next = start(shadowOf(screen).getNextStartedActivity());
        if (next != null) check(name + " > " + next.getClass().getSimpleName(), next.getWindow().getDecorView());
    }

    private void check(String screen, View root) {
        draw(root); // a screen that can't be drawn fails here
        for (String fault : ScreenCheck.faults(root)) faults.add(screen + ": " + fault);
    }

    private static void clickables(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        // A zero-width view can't be tapped at its centre, so it isn't listed.
        if (v.isClickable() && v.getWidth() > 0) out.add(v);
        // Rows inside lists and grids are not collected, so their items are never pressed here.
        if (v instanceof ViewGroup && !(v instanceof android.widget.AdapterView) && !(v instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickables(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static View clickableAt(Activity screen, int index) {
        List<View> controls = new ArrayList<>();
        if (screen != null) clickables(screen.getWindow().getDecorView(), controls);
        return index < controls.size() ? controls.get(index) : null;
    }

    /** A finger down and up at the middle of the view, handed to its window as the screen would. */
    private void tap(View v) {
        // With immediate true, scrolling parents bring the whole view onto the screen at once;
        // idling then lets layout settle before the view's place is read.
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        // Both events share one down time and the up follows 50 ms later, a short press that gives
        // a click rather than a long press.
        long down = SystemClock.uptimeMillis();
        View window = v.getRootView();
        // Dispatching from the root view sends the touch through normal hit-testing, so a control
        // covered by another view does not get clicked.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
