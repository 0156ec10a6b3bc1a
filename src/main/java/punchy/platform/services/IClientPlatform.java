package punchy.platform.services;

import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * What the mod registers with the loader it runs on; the loader's implementation is found through
 * META-INF/services.
 */
public interface IClientPlatform {
    void registerKeyMapping(KeyMapping mapping);

    void registerClientTickEnd(Consumer<Minecraft> handler);

    void registerReloadListener(Identifier id, Consumer<ResourceManager> handler);
}
