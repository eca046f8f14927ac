// Stand-in for Minecraft's Component (the real one is not on Maven Central).
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public interface Component {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }

    /** The plain text, with translation keys resolved through assets/<ns>/lang/en_us.json. */
    String getString();

    /** The en_us language files found on the class path (all namespaces), merged in class path order. */
    final class Lang {
        private static Map<String, String> table;
        private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

        private Lang() {}

        static synchronized Map<String, String> table() {
            if (table == null) table = load();
            return table;
        }

        private static Map<String, String> load() {
            ClassLoader cl = Thread.currentThread().getContextClassLoader() != null
                    ? Thread.currentThread().getContextClassLoader() : Component.class.getClassLoader();
            Map<String, String> m = new HashMap<>();
            try {
                Set<String> namespaces = new TreeSet<>();
                for (URL u : Collections.list(cl.getResources("assets"))) scan(u, namespaces);
                for (String e : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator))
                    if (!e.isEmpty()) scan(Paths.get(e).toUri().toURL(), namespaces);
                for (String ns : namespaces) {
                    for (Enumeration<URL> en = cl.getResources("assets/" + ns + "/lang/en_us.json"); en.hasMoreElements(); ) {
                        try (Reader r = new InputStreamReader(en.nextElement().openStream(), StandardCharsets.UTF_8)) {
                            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
                                m.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return m;
        }

        /** Adds the namespaces having assets/<ns>/lang/en_us.json under a class path root or an "assets" URL. */
        private static void scan(URL u, Set<String> out) throws IOException {
            if (u.getProtocol().equals("jar")) {
                JarURLConnection c = (JarURLConnection) u.openConnection();
                c.setUseCaches(false);
                try (JarFile jar = c.getJarFile()) { scan(jar, out); }
                return;
            }
            if (!u.getProtocol().equals("file")) return;
            Path p = Paths.get(java.net.URI.create(u.toString()));
            if (Files.isRegularFile(p)) {
                if (p.toString().endsWith(".jar")) try (JarFile jar = new JarFile(p.toFile())) { scan(jar, out); }
                return;
            }
            Path assets = p.endsWith("assets") ? p : p.resolve("assets");
            if (!Files.isDirectory(assets)) return;
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(assets)) {
                for (Path ns : ds) if (Files.isRegularFile(ns.resolve("lang/en_us.json"))) out.add(ns.getFileName().toString());
            }
        }

        private static void scan(JarFile jar, Set<String> out) {
            for (JarEntry e : Collections.list(jar.entries())) {
                String[] n = e.getName().split("/");
                if (n.length == 4 && n[0].equals("assets") && n[2].equals("lang") && n[3].equals("en_us.json")) out.add(n[1]);
            }
        }

        /** Vanilla-style formatting: %s takes the next argument, %n$s argument n, %% is a percent sign. */
        static String format(String fmt, Object[] args) {
            Matcher m = ARG.matcher(fmt);
            StringBuilder sb = new StringBuilder();
            int next = 0, last = 0;
            // In this stub, % followed by any letter consumes an argument, so %d formats like %s,
            // and a lone % at the end is copied as it stands. Vanilla accepts only s and %% and
            // shows the whole format string unformatted for any other conversion or a trailing %.
            while (m.find()) {
                sb.append(fmt, last, m.start());
                last = m.end();
                if (m.group(2).equals("%")) { sb.append('%'); continue; }
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (i < 0 || i >= args.length) return fmt;
                sb.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
            }
            return sb.append(fmt.substring(last)).toString();
        }
    }
}
