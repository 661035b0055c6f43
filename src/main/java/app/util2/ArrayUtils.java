/*
 * Thin wrapper over Arrays.asList, giving a fixed-size list view backed by the passed array.
 */
package app.util2;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

    public static <T> List<T> asList(T[] pts) {
        return Arrays.asList(pts);
    }
}
