/*
 * Checks that the creative inventory screen reports slot clicks and tab switches to SpatialGui,
 * whose TOLD list gains one entry per report, and that clicks still work without SpatialGui. A
 * click entry holds the kind, the slot, the carried stack before and after, and the click type. A
 * tab entry holds the tab that was open before the switch. A third test reaches the renderer's map
 * method through the ItemInHandRendererInvoker cast.
 */
package punchy.mixin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import example.Example;

import java.util.List;

import net.minecraft.client.gui.components.inventory.SlotWidget;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import punchy.InGame;
import punchy.mixin.client.accessor.ItemInHandRendererInvoker;

import spatialgui.SpatialGui;

@ExtendWith(InGame.class)
class CreativeScreenTest {
    private final CreativeModeInventoryScreen screen = new CreativeModeInventoryScreen(new CreativeModeTab("building_blocks"));
    private final Slot slot = new Slot(Example.stack("mace"));

    @Test
    void slotClicksAndTabClicksReachSpatialGui() {
        // Two pickups on one slot: the first lifts the mace onto the cursor and the second puts it
        // back, so before and after swap between entries 0 and 1.
        screen.slotClicked(new SlotWidget(slot), 0, 0, ContainerInput.PICKUP);
        screen.slotClicked(new SlotWidget(slot), 0, 0, ContainerInput.PICKUP);
        // A click with no slot is still reported, with a null slot and an empty cursor both before
        // and after.
        screen.slotClicked(null, -999, 1, ContainerInput.CLONE);
        screen.showTab(new CreativeModeTab("combat"));

        List<List<Object>> told = SpatialGui.TOLD;
        assertEquals("[cursor, empty, mace, PICKUP]", List.of(told.get(0).get(0), told.get(0).get(2), told.get(0).get(3), told.get(0).get(4)).toString());
        assertEquals("[cursor, mace, empty, PICKUP]", List.of(told.get(1).get(0), told.get(1).get(2), told.get(1).get(3), told.get(1).get(4)).toString());
        assertSame(slot, told.get(1).get(1));
        // The stack recorded after the first click and the one recorded before the second must be
        // distinct objects, so a change to one cannot alter the other.
        assertNotSame(told.get(0).get(3), told.get(1).get(2));
        assertEquals("[cursor, null, empty, empty, CLONE]", told.get(2).toString());
        // The tab entry names the tab open before showTab, and the next check shows the switch
        // still takes place.
        assertEquals(List.of("tab", new CreativeModeTab("building_blocks")), told.get(3));
        assertEquals("combat", screen.selectedTab.name());
    }

    @Test
    @Tag("no-spatialgui")
    void withoutSpatialGuiAClickStillGoesThrough() {
        screen.slotClicked(new SlotWidget(slot), 0, 0, ContainerInput.PICKUP);
        assertEquals("mace", screen.getMenu().getCarried().toString());
        assertTrue(SpatialGui.TOLD.isEmpty());
    }

    @Test
    void theInvokerRendersAMapThroughSubmitMap() {
        SubmitNodeCollector nodes = new SubmitNodeCollector();
        ((ItemInHandRendererInvoker) new FirstPersonHandsAndItemsRenderer()).punchy$renderMap(new PoseStack(), nodes, 240, true, new FirstPersonHandsAndItemsRenderState());
        // The map is submitted once, carrying the light value 240 and the mirrored flag that were
        // passed in.
        assertEquals(List.of("map light=240 mirrored=true"), nodes.submitted);
    }
}
