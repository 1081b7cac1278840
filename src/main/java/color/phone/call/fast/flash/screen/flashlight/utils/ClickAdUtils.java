package color.phone.call.fast.flash.screen.flashlight.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The click ad's key and the date rule MyKeyMainActivity uses for its click records.
 */
public class ClickAdUtils {
    /**
     * Stays null until initialize runs.
     */
    private static SimpleDateFormat dateFormat;

    /**
     * Builds the parser for the "yyyyy-MM-dd" dates that compareDates reads; the splash calls it
     * at every start, and compareDates itself when the main screen was opened without the splash.
     */
    public static void initialize() {
        // A count other than two y's makes the parser read the year as a plain number.
        dateFormat = new SimpleDateFormat("yyyyy-MM-dd");
    }

    public static String getClickAd() {
        return "click_ad";
    }

    /**
     * True when today is a later day than other; an unreadable date gives false.
     */
    public static boolean compareDates(String today, String other) {
        if (dateFormat == null) {
            initialize();
        }
        try {
            // The same day on both sides gives false, because after is strict.
            return dateFormat.parse(today).after(dateFormat.parse(other));
        } catch (ParseException e) {
            return false;
        }
    }
}
