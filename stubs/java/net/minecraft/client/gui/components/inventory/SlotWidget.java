/* Stand-in for the game's slot widget: the slot it shows. */
package net.minecraft.client.gui.components.inventory;

import net.minecraft.world.inventory.Slot;

public record SlotWidget(Slot slot) {
}
