/*
 * Opens Login_Syncroteam_Old under Robolectric with native graphics, prints its visible view tree
 * and saves a PNG rendering. The launch method starts the server first, then builds the activity.
 * The print method walks the decor view depth first, indenting two spaces per level.
 */
package com.talvidor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvidor.talvidor.Login_Syncroteam_Old;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part of a start (README): launches the launcher activity under Robolectric, prints
 * the views and texts on its screen, and writes a picture of it to target/login.png.
 * Run it with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginLauncher {

    @Test
    public void launch() throws Exception {
        // The server must be up before the activity is built.
        StandIn.start();
        Activity login = Robolectric.buildActivity(Login_Syncroteam_Old.class).setup().get();
        View screen = login.getWindow().getDecorView();
        print(screen, "");
        // The size comes from the layout done by setup(); a zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, so a target directory must exist there.
        try (FileOutputStream out = new FileOutputStream("target/login.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/login.png");
    }

    private static void print(View view, String indent) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only views with an id get " #" followed by the resource entry name.
        String name = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = "";
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // Prints the text in quotes when it is not empty, otherwise the hint in parentheses,
            // otherwise nothing.
            text = t.getText().length() > 0 ? " \"" + t.getText() + "\"" : t.getHint() != null ? " (hint \"" + t.getHint() + "\")" : "";
        }
        System.out.println(indent + view.getClass().getSimpleName() + name + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
