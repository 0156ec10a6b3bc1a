/* Stand-in for the game's mace. */
package net.minecraft.world.item;

public class MaceItem extends Item {
}
