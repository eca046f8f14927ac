// Stand-in for Minecraft's SimpleJsonResourceReloadListener (the real one is not on Maven Central).
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reads every data/<ns>/<directory>/<path>.json into a map keyed ns:path. */
public abstract class SimpleJsonResourceReloadListener extends SimplePreparableReloadListener<Map<ResourceLocation, JsonElement>> {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    @Override
    protected Map<ResourceLocation, JsonElement> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, URL> e : manager.listJson(directory).entrySet()) {
            try (Reader r = new InputStreamReader(e.getValue().openStream(), StandardCharsets.UTF_8)) {
                out.put(e.getKey(), gson.fromJson(r, JsonElement.class));
            } catch (IOException ex) {
                // A read failure ends the whole load here, while Minecraft logs it and skips the
                // file, as this code does for parse errors.
                throw new UncheckedIOException(ex);
            } catch (JsonParseException ex) {
                LOGGER.error("Couldn't parse data file {} from {}", e.getKey(), e.getValue(), ex);
            }
        }
        return out;
    }
}
