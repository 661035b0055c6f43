/*
 * Holds a mutable static product id that the purchase flow reads.
 */
package app.common;

public class AppConfig {

    public static String productId = "gemini.yearly.com";

    public static String getProductId() {
        return productId;
    }

}
