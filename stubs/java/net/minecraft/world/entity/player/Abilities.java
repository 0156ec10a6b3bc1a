/* Stand-in for the game's player abilities: whether the player flies. */
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying;
}
