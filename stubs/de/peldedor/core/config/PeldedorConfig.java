// Stand-in for the core library's PeldedorConfig (small working replacement).
package de.peldedor.core.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A mod's options. register() reads &lt;dir&gt;/&lt;modid&gt;-server.properties and &lt;modid&gt;-client.properties
 * (dir = system property peldedor.configDir, else ./config) and writes a missing file with defaults and comments.
 */
public final class PeldedorConfig {
    private final String modId;
    private final List<ConfigOption<?>> options = new ArrayList<>();

    private PeldedorConfig(String modId) { this.modId = modId; }

    public static PeldedorConfig create(String modId) { return new PeldedorConfig(modId); }

    private <T> ConfigOption<T> add(ConfigOption<T> o) { options.add(o); return o; }

    public <E extends Enum<E>> ConfigOption<E> serverEnum(String path, E def, String comment) {
        return add(new ConfigOption<>(path, def, null, null, comment, false));
    }

    public ConfigOption<Boolean> serverBool(String path, boolean def, String comment) {
        return add(new ConfigOption<>(path, def, null, null, comment, false));
    }

    public ConfigOption<Integer> serverInt(String path, int def, int min, int max, String comment) {
        return add(new ConfigOption<>(path, def, min, max, comment, false));
    }

    /** The trailing flag of the client options is accepted as the callers pass it; it changes nothing here. */
    public ConfigOption<Boolean> clientBool(String path, boolean def, String comment, boolean flag) {
        return add(new ConfigOption<>(path, def, null, null, comment, true));
    }

    public ConfigOption<Integer> clientInt(String path, int def, int min, int max, String comment, boolean flag) {
        return add(new ConfigOption<>(path, def, min, max, comment, true));
    }

    public void register() {
        Path dir = Path.of(System.getProperty("peldedor.configDir", "config"));
        load(dir.resolve(modId + "-server.properties"), false);
        load(dir.resolve(modId + "-client.properties"), true);
    }

    private void load(Path file, boolean client) {
        List<ConfigOption<?>> side = options.stream().filter(o -> o.client == client).toList();
        if (side.isEmpty()) return;
        Properties p = new Properties();
        if (Files.isRegularFile(file)) {
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                p.load(r);
            } catch (IOException | IllegalArgumentException e) {
                p.clear();
            }
        } else {
            StringBuilder sb = new StringBuilder("# " + modId + (client ? " client" : " server") + " options\n");
            for (ConfigOption<?> o : side) {
                sb.append("\n# ").append(o.comment.replace("\n", "\n# ")).append('\n');
                if (o.min != null) sb.append("# Range: ").append(o.min).append(" .. ").append(o.max).append('\n');
                if (o.def instanceof Enum<?> e) {
                    sb.append("# Allowed: ").append(java.util.Arrays.toString(e.getDeclaringClass().getEnumConstants())).append('\n');
                }
                sb.append(o.path).append('=').append(o.def).append('\n');
            }
            try {
                Files.createDirectories(file.getParent());
                Files.writeString(file, sb.toString(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // read-only place: the defaults stay in effect
            }
        }
        for (ConfigOption<?> o : side) read(o, p);
    }

    private static <T> void read(ConfigOption<T> o, Properties p) {
        o.value = o.parse(p.getProperty(o.path));
    }
}
