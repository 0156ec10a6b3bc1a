/*
 * Stand-in for the game's level: full solid and water blocks placed by the host. clip walks the ray in
 * sixteenth-block steps and stops where it enters the first block that the fluid mode lets it hit.
 */
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    /** true: water, false: solid. */
    private final Map<List<Integer>, Boolean> blocks = new HashMap<>();

    public void setBlock(int x, int y, int z, boolean water) {
        blocks.put(List.of(x, y, z), water);
    }

    public boolean isWater(Vec3 at) {
        return Boolean.TRUE.equals(blocks.get(cell(at)));
    }

    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.from();
        Vec3 ray = new Vec3(context.to().x - from.x, context.to().y - from.y, context.to().z - from.z);
        int steps = (int) Math.ceil(Math.sqrt(ray.x * ray.x + ray.y * ray.y + ray.z * ray.z) * 16);
        for (int i = 0; i <= steps; i++) {
            double along = (double) i / Math.max(steps, 1);
            List<Integer> cell = cell(from.add(ray.x * along, ray.y * along, ray.z * along));
            Boolean water = blocks.get(cell);
            if (water != null && (!water || context.fluid() == ClipContext.Fluid.ANY)) {
                double enter = Math.max(0, Math.max(enter(from.x, ray.x, cell.get(0)),
                        Math.max(enter(from.y, ray.y, cell.get(1)), enter(from.z, ray.z, cell.get(2)))));
                return new BlockHitResult(HitResult.Type.BLOCK, from.add(ray.x * enter, ray.y * enter, ray.z * enter));
            }
        }
        return new BlockHitResult(HitResult.Type.MISS, context.to());
    }

    /** Where along the ray (0..1) it crosses into the cell on one axis. */
    private static double enter(double start, double length, int cell) {
        return length > 0 ? (cell - start) / length : length < 0 ? (cell + 1 - start) / length : 0;
    }

    private static List<Integer> cell(Vec3 at) {
        return List.of((int) Math.floor(at.x), (int) Math.floor(at.y), (int) Math.floor(at.z));
    }
}
