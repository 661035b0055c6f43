/*
 * Tests the logging facade: Logger writes through the tree the application planted, and
 * DefaultLogManager formats messages, appends stack traces and rejects null trees and messages.
 * last() returns the newest entry captured by Robolectric's ShadowLog, so each assertion checks
 * the call just before it.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.jalmetix.camera.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class LoggerTest extends AppTestBase {

    public static ShadowLog.LogItem last() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        return logs.get(logs.size() - 1);
    }

    @Test
    public void debugMessageReachesLogcatThroughThePlantedTree() {
        Logger.debug("photo taken");

        ShadowLog.LogItem item = last();
        assertEquals(Log.DEBUG, item.type);
        // With no tag given, the entry is logged under "NO_TAG".
        assertEquals("NO_TAG", item.tag);
        assertEquals("photo taken", item.msg);
    }

    @Test
    public void formatsOnlyWithArgsAndAppendsOrUsesTheStackTrace() {
        DefaultLogManager manager = new DefaultLogManager();
        // A separate manager with its own tree chain, so these results do not depend on Logger's
        // global state.
        manager.plant(new ForwardingLogTree(new AndroidLogTree()));
        Exception error = new IllegalStateException("boom");

        manager.error(null, "%d files", 3);
        assertEquals("3 files", last().msg);
        assertEquals(Log.ERROR, last().type);
        // Without arguments the message is not formatted, so a bare % stays as written.
        manager.error(null, "100% done");
        assertEquals("100% done", last().msg);
        manager.error(error, "failed");
        assertTrue(last().msg.startsWith("failed : java.lang.IllegalStateException: boom"));
        // A null message leaves the stack trace alone as the logged text, under the given tag.
        manager.dispatchLog(Log.WARN, "tag", null, error);
        assertTrue(last().msg.startsWith("java.lang.IllegalStateException: boom"));
        assertEquals("tag", last().tag);
        manager.debug("");
        // An empty message is replaced by a fixed placeholder text.
        assertEquals("Empty/NULL log message", last().msg);
    }

    @Test
    public void refusesNullTreesAndMessages() {
        DefaultLogManager manager = new DefaultLogManager();
        assertThrows(NullPointerException.class, () -> Logger.plant(null));
        assertThrows(NullPointerException.class, () -> manager.error(null, null));
        assertThrows(NullPointerException.class, () -> new ForwardingLogTree(null));
        // The tree itself refuses a null message, apart from the manager's check.
        assertThrows(NullPointerException.class, () -> new AndroidLogTree().log(Log.INFO, "tag", null));
    }
}
