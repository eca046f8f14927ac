// Stand-in for Forge's ModList (the real one is not on Maven Central).
package net.minecraftforge.fml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;

/** The mods named by every META-INF/mods.toml on the class path ([[mods]] modId / version lines). */
public class ModList {
    private static ModList instance;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    /**
     * Built lazily from the class path, unlike Forge, whose loader fills the list.
     */
    public static synchronized ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    private ModList() {
        try {
            Enumeration<URL> files = ModList.class.getClassLoader().getResources("META-INF/mods.toml");
            while (files.hasMoreElements()) read(files.nextElement());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void read(URL url) throws IOException {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            String section = "", id = null, version = null, line;
            while ((line = r.readLine()) != null) {
                line = line.strip();
                if (line.startsWith("[")) {
                    if (id != null) add(id, version);
                    section = line;
                    id = version = null;
                } else if (section.equals("[[mods]]") && line.contains("=")) {
                    String key = line.substring(0, line.indexOf('=')).strip();
                    String value = line.substring(line.indexOf('=') + 1).strip();
                    // Unlike real TOML parsing, an unquoted value keeps any trailing # comment.
                    if (value.startsWith("\"")) value = value.substring(1, value.indexOf('"', 1));
                    if (key.equals("modId")) id = value;
                    else if (key.equals("version")) version = value;
                }
            }
            if (id != null) add(id, version);
        }
    }

    /** A version taken from the jar (${file.jarVersion}) reads as 0.0NONE when run from classes. */
    private void add(String id, String version) {
        // Stored as a string, unlike Forge's ArtifactVersion.
        mods.put(id, new ModContainer(id, version == null || version.startsWith("${") ? "0.0NONE" : version));
    }

    public Optional<ModContainer> getModContainerById(String modId) { return Optional.ofNullable(mods.get(modId)); }
}
