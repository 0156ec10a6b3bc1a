package punchy.client.state;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Tells whether the fall below the player ends in water.
 */
public final class FallOverWater {
    private static final double RANGE = 20.0;

    private FallOverWater() {
    }

    /**
     * True while the player is in water, or the ray down that stops at water hits higher than the one that
     * only sees solid blocks.
     */
    public static boolean suppressed(LocalPlayer player, ItemStack stack) {
        if (player.isInWater()) {
            return true;
        }
        Vec3 start = player.position();
        Vec3 end = start.add(0, -RANGE, 0);
        BlockHitResult water = player.level().clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, player));
        BlockHitResult solid = player.level().clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return water.getType() != HitResult.Type.MISS && water.getLocation().y > solid.getLocation().y;
    }
}
