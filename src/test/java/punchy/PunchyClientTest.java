/*
 * Checks, in a new game per test through InGame, how the loader starts the mod. The platform
 * service should be the Fabric one, with one end-of-tick handler, one client reload listener, no
 * server data listener, and both mixins applied. A second test checks that the platform service
 * wires keys, tick handlers and resource reloads into the running game.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import punchy.mixin.client.accessor.ItemInHandRendererInvoker;
import punchy.platform.FabricClientPlatform;

@ExtendWith(InGame.class)
class PunchyClientTest {
    private final Minecraft mc = Minecraft.getInstance();

    @Test
    void theLoaderStartsTheModAndAppliesBothMixins() {
        assertInstanceOf(FabricClientPlatform.class, PunchyClient.PLATFORM);
        // The single handler is the MacePhysics tick that onInitializeClient registers.
        assertEquals(1, ClientTickEvents.END_CLIENT_TICK.listeners.size());
        assertEquals(List.of(Identifier.fromNamespaceAndPath("punchy", "physics_attachables")),
                ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).listeners.stream().map(l -> l.getFabricId()).toList());
        assertTrue(ResourceManagerHelper.get(PackType.SERVER_DATA).listeners.isEmpty());
        assertTrue(new FirstPersonHandsAndItemsRenderer() instanceof ItemInHandRendererInvoker);
        assertTrue(Arrays.stream(CreativeModeInventoryScreen.class.getDeclaredMethods()).anyMatch(m -> m.getName().endsWith("punchy$onCreativeTabClick")));
    }

    @Test
    void thePlatformServiceRegistersKeysTickHandlersAndClientReloads() {
        KeyMapping key = new KeyMapping("key.test");
        PunchyClient.PLATFORM.registerKeyMapping(key);
        assertTrue(mc.options.keyMappings.contains(key));

        List<Minecraft> ticks = new ArrayList<>();
        PunchyClient.PLATFORM.registerClientTickEnd(ticks::add);
        mc.tick();
        mc.tick();
        // Each of the two ticks calls the handler once with the same Minecraft instance.
        assertEquals(List.of(mc, mc), ticks);

        List<ResourceManager> reloads = new ArrayList<>();
        Identifier id = Identifier.fromNamespaceAndPath("test", "reload");
        PunchyClient.PLATFORM.registerReloadListener(id, reloads::add);
        mc.reloadResourcePacks();
        // One reload calls the new listener exactly once.
        assertEquals(1, reloads.size());
        // Index 1, because index 0 is punchy:physics_attachables, registered at client start.
        assertEquals(id, ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).listeners.get(1).getFabricId());
        assertTrue(ResourceManagerHelper.get(PackType.SERVER_DATA).listeners.isEmpty());
    }
}
