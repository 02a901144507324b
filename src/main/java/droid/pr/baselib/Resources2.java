package droid.pr.baselib;

/**
 * Resource attribute ids used by the library.
 */
public final class Resources2 {

    /**
     * Holds one id; the value is used as given and is not resolved here.
     */
    public static final class IdArrays {

        public static final int[] ids = new int[] {
            2130771968
        };
    }
}
