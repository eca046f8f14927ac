// Stand-in for the core library's ConfigOption (small working replacement).
package de.peldedor.core.config;

/** One option: path, default, optional int range, comment; holds the value read by PeldedorConfig.register(). */
public final class ConfigOption<T> {
    final String path, comment;
    final T def;
    final Integer min, max;
    final boolean client;
    T value;

    ConfigOption(String path, T def, Integer min, Integer max, String comment, boolean client) {
        this.path = path; this.def = def; this.min = min; this.max = max; this.comment = comment; this.client = client;
        this.value = def;
    }

    public T get() { return value; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    T parse(String s) {
        if (s == null) return def;
        s = s.trim();
        try {
            if (def instanceof Boolean) {
                return s.equalsIgnoreCase("true") ? (T) Boolean.TRUE : s.equalsIgnoreCase("false") ? (T) Boolean.FALSE : def;
            }
            if (def instanceof Integer) {
                return (T) (Integer) Math.max(min, Math.min(max, Integer.parseInt(s)));
            }
            if (def instanceof Enum<?> e) {
                return (T) Enum.valueOf((Class) e.getDeclaringClass(), s.toUpperCase(java.util.Locale.ROOT));
            }
        } catch (IllegalArgumentException bad) {
            // NumberFormatException included: unreadable values keep the default
        }
        return def;
    }
}
