/*
 * Passes creative screen reports to SpatialGui: cursor stack changes from slot clicks and tab
 * clicks. Whether a mod with the id "spatialgui" is loaded is checked once, when the class loads;
 * when it is not loaded, every report is dropped.
 */
package punchy.compat;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import spatialgui.SpatialGui;

/**
 * Hands creative-screen reports to SpatialGUI when that mod is installed; without it they are dropped.
 */
public final class SpatialGuiCompat {
    /**
     * Read once at class load. The SpatialGui class is only called inside the branches that this
     * flag guards.
     */
    private static final boolean LOADED = FabricLoader.getInstance().isModLoaded("spatialgui");

    private SpatialGuiCompat() {
    }

    public static void onCursorChanged(AbstractContainerScreen<?> screen, Slot slot, ItemStack before, ItemStack after, ContainerInput type) {
        if (LOADED) {
            SpatialGui.cursorChanged(screen, slot, before, after, type);
        }
    }

    public static void onTabClicked(CreativeModeInventoryScreen screen) {
        if (LOADED) {
            SpatialGui.tabClicked(screen);
        }
    }
}
