/* Stand-in for the game's item stack: an item, or empty. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    public boolean isEmpty() {
        return item == null;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item);
    }

    @Override
    public String toString() {
        // Path only; the game's toString also shows the count.
        return isEmpty() ? "empty" : BuiltInRegistries.ITEM.getKey(item).getPath();
    }
}
