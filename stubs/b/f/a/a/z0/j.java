// Stand-in for the picture selector's result callback: b gets the picked items, a tells of a cancel.
package b.f.a.a.z0;

import java.util.List;

/**
 * Answer of a pick, given on the main thread.
 */
public interface j<T> {

    /** The picked items. */
    void b(List<T> result);

    /** Nothing was picked. */
    void a();
}
