// Stand-in for Forge's ModContainer (the real one is not on Maven Central).
package net.minecraftforge.fml;

public class ModContainer {
    /** The mod's entry from META-INF/mods.toml. */
    public record Info(String getModId, String getVersion) {}

    /**
     * getVersion is a String in this stub; Forge returns an ArtifactVersion.
     */
    private final Info info;

    public ModContainer(String modId, String version) { this.info = new Info(modId, version); }

    public Info getModInfo() { return info; }
}
