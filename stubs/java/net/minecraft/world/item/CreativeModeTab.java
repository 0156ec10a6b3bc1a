/* Stand-in for the game's creative tab: a name. */
package net.minecraft.world.item;

public record CreativeModeTab(String name) {
}
