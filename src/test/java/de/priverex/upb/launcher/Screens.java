/*
 * Turns a laid-out view tree into things a test or the launcher can print or save: a bitmap of the
 * drawn views, a copy with a dialog drawn over it behind a dim, a PNG file, a rough count of
 * colours, and the list of texts on screen. Each function works on views the caller already laid
 * out, and only capture() drains the main looper first.
 */
package de.priverex.upb.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Helpers shared by the screenshot test and the launcher. */
public final class Screens {
    private Screens() {}

    public static Bitmap capture(View root) {
        // Idling first runs posted main-thread work, so the drawing shows the screen after queued
        // updates have been applied.
        shadowOf(Looper.getMainLooper()).idle();
        // The bitmap takes the view's own size; createBitmap throws if the view was never laid out
        // and its width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws a dialog's window over an activity screenshot, centred, behind a dim. */
    public static Bitmap overlay(Bitmap screen, View dialogDecor) {
        // copy(..., true) gives a mutable bitmap, which a Canvas needs, and leaves the source
        // untouched.
        Bitmap out = screen.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(out);
        // 0x99000000 is black at alpha 0x99 (153 of 255, about 60 %), laid over the whole screen
        // before the dialog is drawn.
        c.drawColor(0x99000000);
        c.save();
        // Centring offset: for a 720 px wide screen and a 600 px wide dialog the dialog starts at
        // x = 60; a dialog wider than the screen gets a negative offset and is clipped on both
        // sides.
        c.translate((out.getWidth() - dialogDecor.getWidth()) / 2f, (out.getHeight() - dialogDecor.getHeight()) / 2f);
        dialogDecor.draw(c);
        c.restore();
        return out;
    }

    public static File save(Bitmap bitmap, String path) throws Exception {
        File file = new File(path).getAbsoluteFile();
        // An existing folder is fine here, since mkdirs() then only returns false.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static int distinctColours(Bitmap bitmap) {
        Set<Integer> colours = new HashSet<>();
        // Every second pixel in both directions is sampled, a quarter of all pixels; a 720x1280
        // bitmap gives 360x640 = 230400 samples, and a result of 1 means every sampled pixel has
        // the same colour.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                colours.add(bitmap.getPixel(x, y));
            }
        }
        return colours.size();
    }

    /** Texts of all visible TextViews (and subclasses: buttons, tabs' labels, toolbar title). */
    public static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;   // hidden, or laid out off screen (e.g. the ViewPager's other page)
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // Empty texts add no entry, so an unlabelled view leaves no trace in the list.
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        // Children are visited depth first in index order, so texts come out in view-tree order,
        // not sorted by screen position; a hidden parent's whole subtree is skipped by the early
        // return above.
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
