/*
 * Keeps one smoothed vertical offset per hand in a static map shared by every caller. Each update
 * moves that offset toward a target built from the player's downward speed and fall distance, and
 * reset zeroes one hand's stored offset.
 */
package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;

import punchy.util.PMth;

/**
 * Shared fall-based nudge for in-hand items.
 */
public final class InHandFallPhysics {
  private static final float FLOAT_MAX = 0.65f;
  private static final float RISE_LERP = 0.10f;
  private static final float FALL_LERP = 0.12f;

  private static final EnumMap<InteractionHand, Float> OFFSETS = new EnumMap<>(InteractionHand.class);

  private InHandFallPhysics() {
  }

  /**
   * Updates the in-hand offset toward the fall target.
   */
  public static float update(LocalPlayer player, InteractionHand hand) {
    if (player == null || hand == null) {
      return 0f;
    }
    float current = OFFSETS.getOrDefault(hand, 0f);
    float target = 0f;

    if (!player.onGround()) {
      float fallSpeed = PMth.clamp((float) -player.getDeltaMovement().y, 0f, 0.3f);
      float speedFactor = fallSpeed / 0.3f;
      float distanceFactor = PMth.clamp((float) player.fallDistance / 2f, 0f, 1f);
      // Example: falling at 0.15 per tick after 1 block gives 0.5 + 0.5 * 0.75 = 0.875, and times
      // 0.65 that is about 0.57. A fall speed of 0.3 alone already reaches the cap.
      target = FLOAT_MAX * PMth.clamp(speedFactor + distanceFactor * 0.75f, 0f, 1f);
    }

    float lerp = target > current ? RISE_LERP : FALL_LERP;
    float next = PMth.lerp(lerp, current, target);
    OFFSETS.put(hand, next);
    return next;
  }

  public static void reset(InteractionHand hand) {
    if (hand == null) {
      return;
    }
    OFFSETS.put(hand, 0f);
  }
}
