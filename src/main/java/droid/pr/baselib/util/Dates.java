package droid.pr.baselib.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class Dates {

    /**
     * Ten zero-padded characters in the default time zone; a new formatter per call, as
     * SimpleDateFormat is not thread-safe.
     */
    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Hours and minutes on the 24-hour clock, zero-padded, in the default time zone. */
    public static String time() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }
}
