// Part of the store replacement, which stands in for the store's server:
// a tiny JSON reader/writer for Map/List/String/Number/Boolean/null.
package storestub;

import java.util.*;

final class Json {
    private final String s;
    private int i;

    private Json(String s) { this.s = s; }

    /**
     * Reads one value from the start of the text; any text after that value is left unread.
     */
    static Object parse(String text) { return new Json(text).value(); }

    private char next() {
        while (Character.isWhitespace(s.charAt(i))) i++;
        return s.charAt(i);
    }

    private Object value() {
        char c = next();
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            i++;
            if (next() == '}') { i++; return m; }
            do {
                next();
                String k = string();
                next();
                i++; // ':'
                m.put(k, value());
                next();
            } while (s.charAt(i++) == ',');
            return m;
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            i++;
            if (next() == ']') { i++; return l; }
            do { l.add(value()); next(); } while (s.charAt(i++) == ',');
            return l;
        }
        if (c == '"') return string();
        for (Object w : new Object[] {true, false, null}) {
            String t = String.valueOf(w);
            if (s.startsWith(t, i)) { i += t.length(); return w; }
        }
        int st = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String n = s.substring(st, i);
        // Digits with an optional leading minus become a Long, so "42" gives 42L. Text with a
        // point, an exponent or a plus sign becomes a Double, so "2.5e1" gives 25.0.
        return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : Double.parseDouble(n);
    }

    private String string() {
        StringBuilder b = new StringBuilder();
        i++;
        for (char c; (c = s.charAt(i++)) != '"'; b.append(c)) {
            if (c != '\\') continue;
            c = s.charAt(i++);
            if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
            else if (c == 'n') c = '\n';
            else if (c == 't') c = '\t';
            else if (c == 'r') c = '\r';
            else if (c == 'b') c = '\b';
            else if (c == 'f') c = '\f';
        }
        return b.toString();
    }

    static String write(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    private static void write(StringBuilder b, Object o) {
        String sep = "";
        if (o instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep);
                quote(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            for (Object x : (Collection<?>) o) { b.append(sep); write(b, x); sep = ","; }
            b.append(']');
        } else if (o instanceof String) {
            quote(b, (String) o);
        } else {
            b.append(o); // Number, Boolean or null
        }
    }

    private static void quote(StringBuilder b, String v) {
        b.append('"');
        for (char c : v.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }
}
