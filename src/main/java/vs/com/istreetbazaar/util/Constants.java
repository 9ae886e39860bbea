/*
 * Holds one app-wide base URL string for other code to read.
 */
package vs.com.istreetbazaar.util;

public class Constants {
    /**
     * Not final, so any code may reassign it at runtime.
     */
    public static String BASE_URL = "http://app.vendorshop.example";
}
