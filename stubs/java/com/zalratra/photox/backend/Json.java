// Stand-in for the app's backend server (test and start helper, not app code): a tiny JSON writer,
// so the stand-in needs nothing beyond the JDK.
package com.zalratra.photox.backend;

import java.util.List;
import java.util.Map;

final class Json {

    private Json() {
    }

    /** Quotes and escapes a string; null becomes "". */
    static String quote(String pValue) {
        String lValue = pValue == null ? "" : pValue;
        StringBuilder lOut = new StringBuilder(lValue.length() + 2).append('"');
        for (int i = 0; i < lValue.length(); i++) {
            char c = lValue.charAt(i);
            switch (c) {
                case '"': lOut.append("\\\""); break;
                case '\\': lOut.append("\\\\"); break;
                case '\n': lOut.append("\\n"); break;
                case '\r': lOut.append("\\r"); break;
                case '\t': lOut.append("\\t"); break;
                case '\b': lOut.append("\\b"); break;
                case '\f': lOut.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        lOut.append(String.format("\\u%04x", (int) c));
                    } else {
                        lOut.append(c);
                    }
            }
        }
        return lOut.append('"').toString();
    }

    /** An object from ordered pairs: Numbers and Booleans are written bare, anything else as a string. */
    static String object(Map<String, ?> pFields) {
        StringBuilder lOut = new StringBuilder("{");
        for (Map.Entry<String, ?> lEntry : pFields.entrySet()) {
            if (lOut.length() > 1) {
                lOut.append(',');
            }
            lOut.append(quote(lEntry.getKey())).append(':');
            Object lValue = lEntry.getValue();
            if (lValue instanceof Number || lValue instanceof Boolean) {
                lOut.append(lValue);
            } else {
                lOut.append(quote(lValue == null ? "" : lValue.toString()));
            }
        }
        return lOut.append('}').toString();
    }

    /** An array of already written JSON values. */
    static String array(List<String> pItems) {
        return "[" + String.join(",", pItems) + "]";
    }

    /** The {"list":[...]} envelope the app parses. */
    static String list(List<String> pItems) {
        return "{\"list\":" + array(pItems) + "}";
    }
}
