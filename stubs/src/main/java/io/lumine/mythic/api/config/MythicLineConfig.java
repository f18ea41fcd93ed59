// Stand-in for MythicMobs' MythicLineConfig: one config line "key{a=1;b=x} ...": its key and its {} options
// (option names are not case-sensitive).
package io.lumine.mythic.api.config;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MythicLineConfig {
    private final String line;
    private final String key;
    private final Map<String, String> options = new HashMap<>();

    public MythicLineConfig(String line) {
        this.line = line.trim();
        int brace = this.line.indexOf('{');
        int space = this.line.indexOf(' ');
        int end = brace >= 0 && (space < 0 || brace < space) ? brace : space;
        key = end < 0 ? this.line : this.line.substring(0, end);
        if (end == brace && brace >= 0) {
            int depth = 0;
            int start = brace + 1;
            for (int i = brace; i < this.line.length(); i++) {
                char c = this.line.charAt(i);
                depth += c == '{' ? 1 : c == '}' ? -1 : 0;
                if ((c == ';' && depth == 1) || depth == 0) {
                    String option = this.line.substring(start, i);
                    int eq = option.indexOf('=');
                    if (eq > 0) {
                        options.put(option.substring(0, eq).trim().toLowerCase(Locale.ROOT), option.substring(eq + 1).trim());
                    }
                    start = i + 1;
                    if (depth == 0) {
                        break;
                    }
                }
            }
        }
    }

    public String getLine() {
        return line;
    }

    public String getKey() {
        return key;
    }

    /**
     * MythicMobs' own line config can also look an option up by a list of aliases; this stub only
     * takes a single option name.
     */
    public String getString(String option) {
        return options.get(option.toLowerCase(Locale.ROOT));
    }

    public String getString(String option, String def) {
        String value = getString(option);
        return value == null ? def : value;
    }

    public int getInteger(String option) {
        return getInteger(option, 0);
    }

    public int getInteger(String option, int def) {
        String value = getString(option);
        return value == null ? def : Integer.parseInt(value);
    }

    public boolean getBoolean(String option) {
        return getBoolean(option, false);
    }

    public boolean getBoolean(String option, boolean def) {
        String value = getString(option);
        return value == null ? def : Boolean.parseBoolean(value);
    }

    @Override
    public String toString() {
        return line;
    }
}
