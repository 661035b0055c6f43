/*
 * Holds a single global Filter; isAllowed asks it and returns false when no filter is set.
 */
package ui.clickhook;

public class FilterRegistry {

    public static Filter filter;

    public interface Filter {
        boolean allow();
    }

    public static void setFilter(Filter f) {

        filter = f;
    }

    public static boolean isAllowed() {

        if (filter != null) {
            return filter.allow();
        }
        return false;
    }
}
