/*
 * Stand-in for the game's player: held items, main arm and a plain fall. tick() jumps from the ground while the
 * jump key is held, moves by the vertical motion, lands on the first solid block below, slows in water, and
 * applies gravity the way the game does ((dy - 0.08) * 0.98).
 */
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * This is concrete and built from a level alone, unlike the game's abstract Player.
 */
public class Player {
    private final Level level;
    private final Abilities abilities = new Abilities();
    private final Map<InteractionHand, ItemStack> items = new EnumMap<>(InteractionHand.class);
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    private Vec3 position = new Vec3(0, 0, 0);
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private boolean onGround;
    private boolean inWater;
    public double fallDistance;

    public Player(Level level) {
        this.level = level;
    }

    public void tick() {
        double dy = onGround && Minecraft.getInstance().options.keyJump.isDown() ? 0.42 : deltaMovement.y;
        Vec3 to = position.add(0, dy, 0);
        BlockHitResult hit = level.clip(new ClipContext(position, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        onGround = dy < 0 && hit.getType() != HitResult.Type.MISS;
        position = hit.getLocation();
        inWater = level.isWater(position);
        fallDistance = onGround || inWater ? 0 : fallDistance - Math.min(dy, 0);
        dy = onGround ? 0 : dy;
        deltaMovement = new Vec3(0, inWater ? dy * 0.8 - 0.02 : (dy - 0.08) * 0.98, 0);
    }

    public Level level() {
        return level;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public Vec3 position() {
        return position;
    }

    public double getY() {
        return position.y;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isInWater() {
        return inWater;
    }

    /**
     * Always false here; the game's entities return their stored no-gravity flag.
     */
    public boolean isNoGravity() {
        return false;
    }

    /**
     * Always false here, even while gliding, unlike the game.
     */
    public boolean isFallFlying() {
        return false;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return items.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        items.put(hand, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public HumanoidArm getMainArm() {
        return mainArm;
    }

    public void setMainArm(HumanoidArm mainArm) {
        this.mainArm = mainArm;
    }
}
