/*
 * Tests the text screen whose title and body come from intent extras. start() builds the intent
 * from alternating key and value strings, and text() reads the body view. The cases cover inline
 * content taking precedence over a path, a plain file path and an asset URL. They also cover the
 * fallbacks to the app name, to a layout string, and to empty text when the path cannot be read.
 */
package com.jalmetix.camera.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.jalmetix.camera.AppTestBase;
import com.jalmetix.camera.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UserProtocolActivityTest extends AppTestBase {

    /**
     * Arguments pair up as key then value, so their count must be even; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    public UserProtocolActivity start(String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProtocolActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        UserProtocolActivity activity = Robolectric.buildActivity(UserProtocolActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    public static String text(UserProtocolActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_display_content)).getText().toString();
    }

    /**
     * Returns the top edge in window coordinates, so views under different parents can be
     * compared.
     */
    private static int top(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    @Test
    public void showsContentOrTheFileAtPathUnderItsTitle() throws Exception {
        // Content given alongside a path wins, and the unreadable path is never consulted for
        // display.
        UserProtocolActivity activity = start("title", "Terms", "content", "Be kind.", "path", "/nowhere");
        assertEquals("Terms", activity.getActionBar().getTitle());
        assertEquals("Be kind.", text(activity));
        // The body starts no higher than the bottom of the framework's action bar container, so it
        // is not drawn under the bar.
        assertTrue(top(activity.findViewById(R.id.text_display_content)) >= top(activity.getWindow().getDecorView()
                .findViewById(Resources.getSystem().getIdentifier("action_bar_container", "id", "android"))) + activity.getActionBar().getHeight());

        File file = File.createTempFile("protocol", ".txt");
        Files.write(file.toPath(), "Rules on file".getBytes(StandardCharsets.UTF_8));
        assertEquals("Rules on file", text(start("path", file.getPath())));

        // The expected text is the asset file from the source tree decoded as UTF-8, so the screen
        // must decode it the same way.
        String asset = new String(Files.readAllBytes(new File("src/main/assets/plurText.ttf").toPath()), StandardCharsets.UTF_8);
        assertEquals(asset, text(start("path", "file:///android_asset/plurText.ttf")));
    }

    @Test
    public void fallsBackToAppNameLayoutTextAndEmptyText() throws Exception {
        UserProtocolActivity plain = start();
        assertEquals(plain.getString(R.string.app_name), plain.getActionBar().getTitle());
        assertEquals(plain.getString(R.string.user_protocol_text), text(plain));

        // An unreadable file path and a missing asset both give empty text rather than the
        // layout's default string.
        assertEquals("", text(start("path", "/no/such/file.txt")));
        assertEquals("", text(start("path", "file:///android_asset/missing.txt")));
    }
}
