/* Stand-in for the game's block hit. */
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
    public BlockHitResult(Type type, Vec3 location) {
        super(type, location);
    }
}
