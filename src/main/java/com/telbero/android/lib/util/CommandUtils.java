package com.telbero.android.lib.util;

/**
 * Helpers for sources that carry telbero commands instead of a page, written "sgcmd:" followed
 * by the command collection.
 */
public final class CommandUtils {

    public static final String SG_COMMAND_SCHEME = "sgcmd:";

    private CommandUtils() {
    }

    public static boolean isSgCommand(String source) {
        // The check is case-sensitive, so "SGCMD:" is not a command.
        return source != null && source.startsWith(SG_COMMAND_SCHEME);
    }

    /**
     * Returns the command collection of an sgcmd: source, without the scheme.
     */
    public static String extractCommand(String source) {
        // Check isSgCommand first, because a shorter source throws
        // StringIndexOutOfBoundsException; "sgcmd:[...]" gives "[...]".
        return source.substring(SG_COMMAND_SCHEME.length());
    }
}
