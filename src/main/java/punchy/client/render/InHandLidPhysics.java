/*
 * Holds the fall-nudge math for hand renderers that keep their own per-hand state.
 * computeFallTarget turns the player's downward speed and fall distance into a 0..1 target, and
 * updateLid moves a caller-owned open value toward it using real elapsed time. The map overload
 * reads and writes the caller's open and timestamp maps, so the same maps must be passed every
 * frame for the timing to stay continuous.
 */
package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

import punchy.util.PMth;

/**
 * Shared smoothing and fall-response logic for hand render systems that use a "lid open" style
 * downward nudge.
 */
public final class InHandLidPhysics {
  private static final float FALL_SPEED_MAX = 0.3f;
  private static final float FALL_DISTANCE_MAX = 2.0f;
  private static final float FALL_DISTANCE_FACTOR = 0.75f;

  private static final float LID_RISE_LERP = 0.05f;
  private static final float LID_DROP_LERP = 0.70f;

  private InHandLidPhysics() {
  }

  /**
   * Computes a 0..1 "fall target" where 0 is no downward nudge and 1 is full nudge.
   *
   * Keep these clamps aligned between in-hand render systems so they move together.
   */
  public static float computeFallTarget(Player player) {
    if (player == null || player.onGround()) {
      return 0f;
    }

    float fallSpeed = PMth.clamp((float) -player.getDeltaMovement().y, 0f, FALL_SPEED_MAX);
    float speedFactor = fallSpeed / FALL_SPEED_MAX;
    float distanceFactor = PMth.clamp((float) player.fallDistance / FALL_DISTANCE_MAX, 0f, 1f);
    return PMth.clamp(speedFactor + distanceFactor * FALL_DISTANCE_FACTOR, 0f, 1f);
  }

  /**
   * Timestamp-based lerp update (frame-rate independent). Uses a slow rise and fast drop so the lid eases upward.
   */
  public static float updateLid(
      EnumMap<InteractionHand, Float> openMap,
      EnumMap<InteractionHand, Long> lastUpdateMap,
      InteractionHand hand,
      float target
  ) {
    if (hand == null || openMap == null || lastUpdateMap == null) {
      return 0f;
    }

    long now = System.nanoTime();
    long last = lastUpdateMap.getOrDefault(hand, 0L);
    float current = openMap.getOrDefault(hand, 0f);
    float next = updateLid(current, target, last, now);
    openMap.put(hand, next);
    lastUpdateMap.put(hand, now);
    return next;
  }

  public static float updateLid(float current, float target, long lastNanos, long nowNanos) {
    float dt;
    if (lastNanos == 0L) {
      // A hand with no stored timestamp gets one tick's worth of time (0.05 s), so its first
      // update still moves.
      dt = 0.05f;
    } else {
      dt = (nowNanos - lastNanos) / 1_000_000_000f;
    }
    if (dt <= 0f) {
      return current;
    }
    if (dt > 0.1f) {
      dt = 0.1f;
    }

    // dt is converted to ticks (20 per second) and the per-tick factor is compounded. At 60 fps
    // tickLerp is about 0.33, so the drop factor is 1 - 0.3^0.33, roughly 0.33, and the rise
    // factor is about 0.017.
    float tickLerp = dt * 20f;
    float riseLerp = 1f - (float) Math.pow(1f - LID_RISE_LERP, tickLerp);
    float dropLerp = 1f - (float) Math.pow(1f - LID_DROP_LERP, tickLerp);
    float lerp = target > current ? riseLerp : dropLerp;
    return PMth.lerp(lerp, current, target);
  }
}
