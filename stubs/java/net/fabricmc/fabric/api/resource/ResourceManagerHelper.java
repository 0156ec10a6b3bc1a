/* Stand-in for Fabric API's resource manager helper: the reload listeners of each pack type. */
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.packs.PackType;

public final class ResourceManagerHelper {
    private static final Map<PackType, ResourceManagerHelper> HELPERS = new EnumMap<>(PackType.class);
    public final List<SimpleSynchronousResourceReloadListener> listeners = new ArrayList<>();

    public static ResourceManagerHelper get(PackType type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    /**
     * Keeps listeners with duplicate ids; Fabric API skips an id already registered.
     */
    public void registerReloadListener(SimpleSynchronousResourceReloadListener listener) {
        listeners.add(listener);
    }
}
