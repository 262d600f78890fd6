package com.welletec.android.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program: MainActivity under Robolectric, through the real startup, with the engine
 * stand-in. It prints the engine's lines and the views on screen, and saves the window as
 * target/screens/cover.png while the cover shows and target/screens/game.png once it is hidden.
 * Run it with the README's start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cover is saved only once waitingForNative clears, so the first shot shows the cover
        // after native startup.
        App.waitFor(() -> !activity.waitingForNative);
        screen(activity, "cover");

        // Three seconds of main-looper time let the splash time pass, so the second shot shows the
        // game without the cover.
        App.idleFor(3000);
        screen(activity, "game");
    }

    /**
     * Prints the view tree, then draws the whole window into a PNG named after the shot.
     */
    static void screen(MainActivity activity, String name) throws Exception {
        View window = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": views on screen");
        print(activity.gameView, "  ");
        // A window not yet laid out has zero size, and createBitmap rejects a zero width or
        // height, so each side is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first run. The result is not checked because an existing
        // directory also returns false.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + file.getAbsolutePath());
    }

    /**
     * Walks the tree depth first, two more spaces of indent per level.
     */
    static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
