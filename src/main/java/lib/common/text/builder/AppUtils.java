package lib.common.text.builder;

/**
 * Small text helpers for the OTP screen.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** The text with the suffix appended, built in the given builder. */
    public static String concat(StringBuilder builder, String text, String suffix) {
        return builder.append(text).append(suffix).toString();
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
