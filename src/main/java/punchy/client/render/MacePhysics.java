/*
 * Tilts a held mace upward while the player drops from a height. tick runs once per tick on the
 * shared instance: it detects a fall, remembers the height where the fall started, adds a downward
 * ray distance to the floor, and eases pitch toward -50 degrees or back to 0, saving the previous
 * pitch first. applyTo blends prevPitch and pitch with the partial tick and rotates either a
 * PoseStack or a raw matrix about X. It does this only for an arm whose stack is a mace that
 * neither the config nor FallOverWater excludes.
 */
package punchy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import punchy.client.state.FallOverWater;
import punchy.config.PunchyTuningConfig;
import punchy.util.PMth;

public class MacePhysics {
    private static final MacePhysics INSTANCE = new MacePhysics();

    // Threshold to trigger tilt
    private static final float FALL_THRESHOLD = -0.15f;

    // The pitch rotation value (degrees)
    private static final float TARGET_PITCH_UP = -50.0f;

    // Animation speed
    private static final float BLEND_SPEED = 0.25f;

    // Minimum distance to begin tilting
    private static final double MIN_FALL_DIST = 5.0;

    private float pitch;
    private float prevPitch;
    private float targetPitch;

    private double fallStartY = Double.NaN;

    public static MacePhysics get() {
        return INSTANCE;
    }

    public void tick(LocalPlayer player) {
        // prevPitch must be saved before any change so that applyTo can blend between the last two
        // tick values.
        prevPitch = pitch;

        if (player == null) {
            pitch = 0.0f;
            targetPitch = 0.0f;
            fallStartY = Double.NaN;
            return;
        }

        // 1. Detect Falling State
        boolean falling = player.getDeltaMovement().y < FALL_THRESHOLD
                && !player.onGround()
                && !player.isNoGravity();

        // 2. Track Fall Start Height
        if (falling) {
            // The start height is captured only on the first falling tick and is cleared as soon
            // as the fall condition lapses, so a brief upward bump restarts the measurement.
            if (Double.isNaN(fallStartY)) {
                fallStartY = player.getY();
            }
        } else {
            fallStartY = Double.NaN;
        }

        // 3. Distance fallen so far and distance to the floor below
        double currentFallDist = Double.isNaN(fallStartY) ? 0.0 : fallStartY - player.getY();
        double distToGround = getDistanceToGround(player);

        // Total distance from the very first fall tick to the block below
        double totalPotentialFall = currentFallDist + distToGround;

        // A mace in either hand counts here; which arm actually rotates is decided later, per arm,
        // in shouldApplyToArm.
        boolean holdingMace = isHoldingMace(player);

        // Use the total distance instead of the threshold to trigger the pitch
        if (holdingMace && falling && totalPotentialFall > MIN_FALL_DIST) {
            targetPitch = TARGET_PITCH_UP;
        } else {
            targetPitch = 0.0f;
        }

        pitch = PMth.lerp(BLEND_SPEED, pitch, targetPitch);
    }

    private double getDistanceToGround(LocalPlayer player) {
        Vec3 start = player.position();
        Vec3 end = start.add(0, -20, 0); // Look 20 blocks down

        BlockHitResult result = player.level().clip(new ClipContext(
                start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));

        if (result.getType() == HitResult.Type.MISS) {
            // A miss is reported as the full 20-block ray length, so open air below still counts
            // toward the total.
            return 20.0; // Nothing within 20 blocks
        }
        return start.y - result.getLocation().y;
    }

    public void applyTo(
            PoseStack poseStack,
            LocalPlayer player,
            HumanoidArm arm,
            float partialTicks
    ) {
        float interpolatedPitch = PMth.lerp(partialTicks, prevPitch, pitch);
        // Pitches below 0.01 degrees are skipped, so no near-identity rotation is pushed.
        if (player == null || Math.abs(interpolatedPitch) < 0.01f) return;
        if (!shouldApplyToArm(player, arm)) return;
        poseStack.mulPose(new Matrix4f().rotation(Axis.XP.rotationDegrees(interpolatedPitch)));
    }

    public void applyTo(
            Matrix4f matrix,
            LocalPlayer player,
            HumanoidArm arm,
            float partialTicks
    ) {
        float interpolatedPitch = PMth.lerp(partialTicks, prevPitch, pitch);
        if (player == null || Math.abs(interpolatedPitch) < 0.01f) return;
        if (!shouldApplyToArm(player, arm)) return;
        matrix.rotateX((float) Math.toRadians(interpolatedPitch));
    }

    private boolean isHoldingMace(LocalPlayer player) {
        return player.getMainHandItem().getItem() instanceof MaceItem
                || player.getOffhandItem().getItem() instanceof MaceItem;
    }

    private boolean shouldApplyToArm(LocalPlayer player, HumanoidArm arm) {
        ItemStack stack = getStackForArm(player, arm);
        return !stack.isEmpty()
                && stack.getItem() instanceof MaceItem
                && !PunchyTuningConfig.isMaceFallAnimationDisabledForStack(stack)
                && !FallOverWater.suppressed(player, stack);
    }

    private ItemStack getStackForArm(LocalPlayer player, HumanoidArm arm) {
        if (player == null || arm == null) {
            return ItemStack.EMPTY;
        }
        boolean mainArm = player.getMainArm() == HumanoidArm.RIGHT;
        // This parses as (arm == RIGHT) == mainArm. For a left-handed player, a LEFT arm gives
        // false == false, so it maps to the main hand.
        boolean usesMainHand = arm == HumanoidArm.RIGHT == mainArm;
        InteractionHand hand = usesMainHand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        return player.getItemInHand(hand);
    }
}
