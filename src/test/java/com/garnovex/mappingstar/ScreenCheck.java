/*
 * Walks a laid-out view tree to find controls a user could not see or press, and can also write
 * the tree and a picture of it to files. faults starts check at the root, and check recurses
 * through the visible views. For each leaf control, check compares its window rectangle with the
 * nearest scrolling ancestor found by scroller, or with the root, and then asks target which view
 * a touch at its centre would reach. name labels views in every message, and dump reuses faults so
 * its text ends with the same findings. All places come from getLocationInWindow, and a control
 * with no scrolling ancestor is bounded by the root from 0,0 to its width and height.
 */
package com.garnovex.mappingstar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/** Test support: where a shown window puts its views, and which of its controls can't be seen or touched. */
public final class ScreenCheck {
    /**
     * Only static helpers live here, so the private constructor keeps the class from being
     * instantiated.
     */
    private ScreenCheck() {
    }

    /**
     * The faults of the controls the window shows: a control or text 0 px in size, out of the window
     * (or out of the list or scroll view that holds it), or under another view at its centre.
     */
    public static List<String> faults(View root) {
        List<String> out = new ArrayList<>();
        // root is passed twice: once as the fixed bound and hit-test start, and once as the first
        // view to visit, so messages come out in depth-first tree order.
        check(root, root, out);
        return out;
    }

    private static void check(View root, View v, List<String> out) {
        // A view that is invisible or gone is skipped along with its whole subtree, since nothing
        // under it is shown.
        if (v.getVisibility() != View.VISIBLE) return;
        // a list is no control of its own: its rows are checked
        boolean control = v.isClickable() && !(v instanceof android.widget.AdapterView)
                && !(v instanceof android.support.v7.widget.RecyclerView)
                || v instanceof TextView && ((TextView) v).getText().length() > 0;
        // Only leaves are measured: a group with children, even a clickable one, is judged through
        // its children, while an empty clickable group still counts as a control.
        if (control && !(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0)) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            View box = scroller(v);
            int[] in = new int[2];
            if (box != null) box.getLocationInWindow(in);
            // With no scrolling ancestor the bounds are the root's 0,0 to width,height; otherwise
            // they are the scroller's own rectangle in the window.
            int left = box == null ? 0 : in[0], top = box == null ? 0 : in[1];
            int right = box == null ? root.getWidth() : left + box.getWidth();
            int bottom = box == null ? root.getHeight() : top + box.getHeight();
            // The single | is evaluated before &&, so both canScroll calls apply only to a
            // RecyclerView, which lifts a limit only if it can scroll that way now; a ScrollView,
            // list or HorizontalScrollView always lifts it, since content beyond it is reached by
            // scrolling.
            boolean scrollsDown = box instanceof ScrollView || box instanceof AbsListView
                    || box instanceof android.support.v7.widget.RecyclerView && box.canScrollVertically(1) | box.canScrollVertically(-1);
            boolean scrollsAcross = box instanceof HorizontalScrollView
                    || box instanceof android.support.v7.widget.RecyclerView && box.canScrollHorizontally(1) | box.canScrollHorizontally(-1);
            // The cases are tried in order: no size, then out of bounds, then what covers the
            // centre. The right and bottom edges get one pixel of slack: in a 0 to 360 box, a 61
            // px view at x 300 ends at 361 and passes, while a 62 px one fails. An axis the box
            // scrolls along is not checked.
            if (v.getWidth() <= 0 || v.getHeight() <= 0) {
                out.add(name(v) + " is " + v.getWidth() + "x" + v.getHeight() + " px");
            } else if ((at[0] < left || at[0] + v.getWidth() > right + 1) && !scrollsAcross || at[1] < top && !scrollsDown
                    || at[1] >= bottom && !scrollsDown || at[1] + v.getHeight() > bottom + 1 && !scrollsDown) {
                out.add(name(v) + " at " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight()
                        + " is out of " + left + "," + top + "-" + right + "," + bottom);
            } else if (v.isClickable() && at[1] >= top && at[1] + v.getHeight() <= bottom) {
                // The hit test starts from the root, so an overlap by any other view in the window
                // is found, not only one by a sibling.
                View hit = target(root, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
                // The control passes if it takes the touch itself, or if it is disabled and
                // nothing else claims the touch. An enabled control that nothing takes, or one
                // that another view takes, is reported.
                if (hit != v && !(hit == null && !v.isEnabled())) {
                    out.add(name(v) + " is under " + (hit == null ? "nothing that takes the touch" : name(hit)));
                }
            }
        }
        // Children are visited even when their parent was reported, so one finding never stops the
        // walk.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                // a pager shows one page: the others are checked when they are shown
                if (v instanceof android.support.v4.view.ViewPager && child.getLeft() - v.getScrollX() != 0) continue;
                check(root, child, out);
            }
        }
    }

    private static View scroller(View v) {
        // The climb ends at the first parent that isn't a View, such as the view root, and then
        // gives null.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView
                    || p instanceof android.support.v7.widget.RecyclerView) return (View) p;
        }
        return null;
    }

    /** The view that takes a touch at x,y of the window, as ViewGroup hands it on: top child first. */
    private static View target(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Bounds are half-open: a point on the right or bottom edge is outside, so two views side
        // by side never both claim it.
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are tried from the last index down, the order in which ViewGroup dispatches
            // touches by default, so the topmost sibling wins over those beneath it.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View hit = target(g.getChildAt(i), x, y);
                if (hit != null) return hit;
            }
        }
        // Only a view that would act on the touch is returned; null lets the caller go on to the
        // next child or take the touch itself.
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    /**
     * Builds labels of the form Button#ok "OK": the simple class name, the id's entry name when
     * there is one, and the text of any TextView.
     */
    public static String name(View v) {
        String id = "";
        try {
            if (v.getId() != View.NO_ID) id = "#" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException ignored) {
            // An id with no resource entry makes getResourceEntryName throw
            // Resources.NotFoundException, a RuntimeException, so the bare number is used instead.
            id = "#" + v.getId();
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        return v.getClass().getSimpleName() + id + text;
    }

    /** Writes each view's place and size, and a picture of the window. */
    public static void dump(View root, File dir, String screen) throws Exception {
        // The result of mkdirs isn't checked, so a directory that can't be made only shows up when
        // the writer opens its file.
        dir.mkdirs();
        try (PrintWriter w = new PrintWriter(new File(dir, screen + ".txt"), "UTF-8")) {
            dump(root, w, "");
            for (String f : faults(root)) w.println("FAULT " + f);
        }
        // Bitmap.createBitmap rejects a zero width or height, so a root that hasn't been laid out
        // gets the text file only.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream png = new FileOutputStream(new File(dir, screen + ".png"))) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                b.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
    }

    private static void dump(View v, PrintWriter w, String indent) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        w.println(indent + name(v) + " " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight()
                + (v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE")
                + (v.isClickable() ? " clickable" : ""));
        // Each level is indented two more spaces; a view that isn't VISIBLE is listed with its
        // state, but its children are not.
        if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), w, indent + "  ");
        }
    }
}
