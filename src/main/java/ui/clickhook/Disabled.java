/*
 * Always reports the click hook as not disabled.
 */
package ui.clickhook;

public class Disabled {

    public static boolean isDisabled() {
        return false;
    }
}
