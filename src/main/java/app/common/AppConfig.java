package app.common;

/**
 * Holds the product id passed to purchase calls; it is mutable and static.
 */
public class AppConfig {

    public static String apiHost = "gemini.yearly.com";

    public static String getApiHost() {
        return apiHost;
    }

}
