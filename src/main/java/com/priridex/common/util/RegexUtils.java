package com.priridex.common.util;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegexUtils {

    private RegexUtils() {
    }

    /**
     * Whether the whole input matches regex. A null or empty regex sets no rule (true); a null
     * input never matches a rule, and neither does any input for a regex that does not compile.
     */
    public static boolean matches(String input, String regex) {
        if (regex == null || regex.isEmpty()) {
            return true;
        }
        if (input == null) {
            return false;
        }
        try {
            // Pattern.matches compiles regex on every call and must match the whole input. For
            // example, "\d+" matches "123" but not "12a".
            return Pattern.matches(regex, input);
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
