/*
 * Stand-in for the game's creative screen: a pickup swaps the carried stack with the slot's, a clone carries a
 * copy of the slot's, a click off the slots drops the carried stack, and a tab click changes the tab.
 */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.components.inventory.SlotWidget;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    public CreativeModeTab selectedTab;

    public CreativeModeInventoryScreen(CreativeModeTab tab) {
        super(new ItemPickerMenu());
        selectedTab = tab;
    }

    public void slotClicked(SlotWidget widget, int slotId, int button, ContainerInput type) {
        ItemStack carried = menu.getCarried();
        if (widget == null) {
            menu.setCarried(ItemStack.EMPTY);
        } else if (type == ContainerInput.CLONE) {
            menu.setCarried(widget.slot().getItem().copy());
        } else {
            menu.setCarried(widget.slot().getItem());
            widget.slot().set(carried);
        }
    }

    public void showTab(CreativeModeTab tab) {
        selectedTab = tab;
    }

    public static class ItemPickerMenu extends AbstractContainerMenu {
    }
}
