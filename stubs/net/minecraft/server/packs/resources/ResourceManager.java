// Stand-in for Minecraft's ResourceManager (the real one is not on Maven Central).
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/** The server data: every data/<ns>/... file on the class path (folders and jars) is one resource. */
public class ResourceManager {
    public static final ResourceManager CLASSPATH = new ResourceManager();
    /** Host hook: datapack folders (each holding data/...), read after the class path so their files win. */
    public final List<Path> packs = new ArrayList<>();

    /** data/<ns>/<folder>/<path>.json files, keyed ns:path (path without .json). */
    public Map<ResourceLocation, URL> listJson(String folder) {
        Map<ResourceLocation, URL> out = new TreeMap<>();
        try {
            Set<String> seen = new HashSet<>();
            Enumeration<URL> roots = ResourceManager.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (!seen.add(root.toString())) continue;
                if (root.getProtocol().equals("jar")) {
                    JarURLConnection c = (JarURLConnection) root.openConnection();
                    c.setUseCaches(false);
                    try (JarFile jar = c.getJarFile()) {
                        String base = c.getJarFileURL().toString();
                        for (JarEntry e : Collections.list(jar.entries())) add(out, e.getName(), folder, new URL("jar:" + base + "!/" + e.getName()));
                    }
                } else {
                    addDir(out, Paths.get(root.toURI()), folder);
                }
            }
            for (Path pack : packs) if (Files.isDirectory(pack.resolve("data"))) addDir(out, pack.resolve("data"), folder);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static void addDir(Map<ResourceLocation, URL> out, Path dir, String folder) throws IOException {
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) files::iterator)
                add(out, "data/" + dir.relativize(p).toString().replace('\\', '/'), folder, p.toUri().toURL());
        }
    }

    private static void add(Map<ResourceLocation, URL> out, String name, String folder, URL url) {
        if (!name.startsWith("data/") || !name.endsWith(".json")) return;
        String[] parts = name.split("/", 3);
        String prefix = folder + "/";
        // The keys drop the folder and ".json", as vanilla's JSON reload listeners do, whereas
        // vanilla's listResources keeps both in its ids. A file name that is not a valid path
        // throws here and ends the whole listing, where vanilla logs and skips that file.
        if (parts.length == 3 && parts[2].startsWith(prefix))
            out.put(new ResourceLocation(parts[1], parts[2].substring(prefix.length(), parts[2].length() - 5)), url);
    }
}
