/*
 * Client entrypoint: it finds the loader's IClientPlatform through ServiceLoader once, when the
 * class loads. At client start it loads the tuning config, registers an end-of-tick handler that
 * ticks MacePhysics for the player, and registers a client reload listener that re-reads the
 * physics attachables.
 */
package punchy;

import java.util.ServiceLoader;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.resources.Identifier;

import punchy.client.bedrockitems.PhysicsAttachables;
import punchy.client.render.MacePhysics;
import punchy.config.PunchyTuningConfig;
import punchy.platform.services.IClientPlatform;

/**
 * The client entrypoint named in fabric.mod.json.
 */
public class PunchyClient implements ClientModInitializer {
    /**
     * The first IClientPlatform implementation found is used. If there is none, orElseThrow fails,
     * and class initialization fails with it.
     */
    public static final IClientPlatform PLATFORM = ServiceLoader.load(IClientPlatform.class).findFirst().orElseThrow();

    @Override
    public void onInitializeClient() {
        PunchyTuningConfig.load();
        // The handler runs at the end of every client tick and receives the Minecraft instance.
        PLATFORM.registerClientTickEnd(client -> MacePhysics.get().tick(client.player));
        PLATFORM.registerReloadListener(Identifier.fromNamespaceAndPath("punchy", "physics_attachables"), PhysicsAttachables::reload);
    }
}
