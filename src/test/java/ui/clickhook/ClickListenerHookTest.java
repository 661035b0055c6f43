/*
 * Checks ClickListenerHook through the order its filter and the views' own listeners write to one
 * log. The filter writes "filter-" and returns false, and the original listener still runs after
 * it.
 */
package ui.clickhook;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.jalmetix.camera.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ClickListenerHookTest extends AppTestBase {

    private final StringBuilder log = new StringBuilder();

    @Test
    public void hookWrapsListenersOnceSkipsHiddenSubtreesAndForcesBelowDepthZero() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        View shown = view(root, "s"), plain = view(root, "p");
        plain.setClickable(false);
        FrameLayout hidden = new FrameLayout(root.getContext());
        hidden.setVisibility(View.GONE);
        root.addView(hidden);
        View inHidden = view(hidden, "h");
        ClickListenerHook hook = new ClickListenerHook();
        hook.setFilter((listener, v) -> { log.append("filter-"); return false; });

        // Hooking twice at depth 0 still gives one "filter-" for the shown view. At this depth the
        // non-clickable view and the view in the GONE subtree are left unwrapped.
        hook.hookViewTree(root, 0);
        hook.hookViewTree(root, 0);
        shown.performClick();
        plain.callOnClick();
        inHidden.performClick();
        assertEquals("filter-s p h ", log.toString());

        log.setLength(0);
        // At depth 1 the non-clickable view is wrapped as well, so its click now goes through the
        // filter.
        hook.hookViewTree(root, 1);
        plain.callOnClick();
        assertEquals("filter-p ", log.toString());
    }

    private View view(FrameLayout parent, String name) {
        View v = new View(parent.getContext());
        v.setOnClickListener(x -> log.append(name).append(' '));
        parent.addView(v);
        return v;
    }
}
