/* Stand-in for the SpatialGUI mod: records what it is told. */
package spatialgui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class SpatialGui {
    public static final List<List<Object>> TOLD = new ArrayList<>();

    public static void cursorChanged(AbstractContainerScreen<?> screen, Slot slot, ItemStack before, ItemStack after, ContainerInput type) {
        TOLD.add(Arrays.asList("cursor", slot, before, after, type));
    }

    /** Records the tab the screen shows as it is told. */
    public static void tabClicked(CreativeModeInventoryScreen screen) {
        TOLD.add(List.of("tab", screen.selectedTab));
    }
}
