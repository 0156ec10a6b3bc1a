/*
 * Drives a spring-damped squash and stretch for slime items held in hand. updateFrame snapshots
 * the player's ground state, vertical motion, fall distance and jump key with a capped real-time
 * step, and bumps a frame counter. Each hand's State steps itself lazily the first time it is
 * sampled in a new frame, so sampling twice does not advance it twice. The deform value stretches
 * the item vertically and shrinks it by half as much horizontally along the camera's axes. A null
 * player clears everything.
 */
package punchy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import punchy.util.PMth;

public final class SlimeInHandPhysics {
  private static final SlimeInHandPhysics INSTANCE = new SlimeInHandPhysics();

  private static final float STIFFNESS = 192.375f;
  private static final float DAMPING = 32.90625f;
  private static final float JUMP_IMPULSE = -1.8f;
  private static final float LAND_IMPULSE = -9.6f;
  private static final float FALL_STRETCH_MAX = 0.60f;
  private static final float FALL_SPEED_MAX = 0.60f;
  private static final float FALL_DISTANCE_MAX = 6.0f;
  private static final float RISE_SQUASH_MAX = 0.45f;
  private static final float RISE_SPEED_MAX = 0.60f;
  private static final float MAX_DEFORM = 0.90f;
  private static final float XZ_COMP = 0.50f;
  private static final float MAX_STEP = 0.05f;

  private long lastUpdateTime;
  private float frameDt;
  private boolean frameOnGround;
  private boolean frameNoGravity;
  private float frameDeltaY;
  private float frameFallDistance;
  private boolean frameJumpPressed;
  private boolean frameValid;
  private long frameId;

  private final EnumMap<InteractionHand, State> states = new EnumMap<>(InteractionHand.class);

  public static SlimeInHandPhysics get() {
    return INSTANCE;
  }

  private SlimeInHandPhysics() {
    this.lastUpdateTime = System.nanoTime();
  }

  public void updateFrame(LocalPlayer player) {
    if (player == null) {
      reset();
      return;
    }
    long now = System.nanoTime();
    // dt is measured between updateFrame calls, not per hand. A non-positive step keeps the
    // previous snapshot and frameId, so no hand advances.
    float dt = (now - lastUpdateTime) / 1_000_000_000f;
    lastUpdateTime = now;
    if (dt <= 0f) {
      return;
    }
    // Capping dt at 0.1 s keeps one long pause from producing a huge spring step.
    if (dt > 0.1f) {
      dt = 0.1f;
    }

    frameDt = dt;
    frameOnGround = player.onGround();
    frameNoGravity = player.isNoGravity();
    frameDeltaY = (float) player.getDeltaMovement().y;
    frameFallDistance = (float) player.fallDistance;
    frameJumpPressed = Minecraft.getInstance().options.keyJump.isDown();
    frameValid = true;
    frameId++;
  }

  public void applySlimeBall(PoseStack poseStack, InteractionHand hand, float partialTicks) {
    if (poseStack == null || hand == null) {
      return;
    }
    float value = sampleDeform(hand, partialTicks);
    if (Math.abs(value) < 0.0001f) {
      return;
    }
    float scaleV = 1f + value;
    float scaleH = 1f - value * XZ_COMP;
    // The ball is shifted down half a unit, scaled, and shifted back, so its scale pivots around
    // that point; the block version scales about the pose origin.
    poseStack.translate(0f, -0.5f, 0f);
    applyCameraAlignedScale(poseStack, scaleH, scaleV);
    poseStack.translate(0f, 0.5f, 0f);
  }

  public void applySlimeBlock(PoseStack poseStack, InteractionHand hand, float partialTicks) {
    if (poseStack == null || hand == null) {
      return;
    }
    float value = sampleDeform(hand, partialTicks);
    if (Math.abs(value) < 0.0001f) {
      return;
    }
    float scaleV = 1f + value;
    float scaleH = 1f - value * XZ_COMP;
    applyCameraAlignedScale(poseStack, scaleH, scaleV);
  }

  public float sampleSlimeBlockDeform(InteractionHand hand, float partialTicks) {
    return sampleDeform(hand, partialTicks);
  }

  public static float horizontalScaleForDeform(float value) {
    return 1f - value * XZ_COMP;
  }

  public static float verticalScaleForDeform(float value) {
    return 1f + value;
  }

  private float sampleDeform(InteractionHand hand, float partialTicks) {
    if (hand == null) {
      return 0f;
    }
    if (!frameValid) {
      return 0f;
    }
    State state = states.computeIfAbsent(hand, ignored -> new State());
    if (state.lastFrameId != frameId) {
      state.update(frameDt, frameOnGround, frameNoGravity, frameDeltaY, frameFallDistance, frameJumpPressed);
      state.lastFrameId = frameId;
    }
    return PMth.lerp(partialTicks, state.prevValue, state.value);
  }

  private void reset() {
    lastUpdateTime = System.nanoTime();
    frameValid = false;
    frameId = 0L;
    states.clear();
  }

  public void resetHand(InteractionHand hand) {
    if (hand == null) {
      return;
    }
    State state = states.get(hand);
    // Only an existing hand's state is cleared. Its lastFrameId of -1 makes its next sample step
    // again even within the current frame.
    if (state != null) {
      state.reset();
    }
  }

  private static final class State {
    float value;
    float velocity;
    float prevValue;
    float lastFallSpeed;
    float lastFallDistance;
    /**
     * prevOnGround starts true, so the first airborne update counts as a takeoff.
     */
    boolean prevOnGround = true;
    long lastFrameId = -1L;

    void reset() {
      value = 0f;
      velocity = 0f;
      prevValue = 0f;
      lastFallSpeed = 0f;
      lastFallDistance = 0f;
      prevOnGround = true;
      lastFrameId = -1L;
    }

    void update(float dt, boolean onGround, boolean noGravity, float deltaY, float fallDistance, boolean jumpPressed) {
      prevValue = value;

      if (prevOnGround && !onGround) {
        // Leaving the ground gives a negative (squash) kick: -1.8 with jump held, or -1.17
        // otherwise, as when walking off a ledge.
        float impulse = jumpPressed ? JUMP_IMPULSE : (JUMP_IMPULSE * 0.65f);
        velocity += impulse;
      } else if (!prevOnGround && onGround) {
        // The landing impact uses the larger of the peak fall distance and peak fall speed
        // recorded while airborne. A 3-block fall at 0.3 speed gives a factor of 0.5 and a kick of
        // -9.6 * 0.95 = -9.12. The peaks are then cleared.
        float impactFactor = Math.max(
            PMth.clamp(lastFallDistance / FALL_DISTANCE_MAX, 0f, 1f),
            PMth.clamp(lastFallSpeed / FALL_SPEED_MAX, 0f, 1f)
        );
        velocity += LAND_IMPULSE * (0.6f + 0.7f * impactFactor);
        lastFallSpeed = 0f;
        lastFallDistance = 0f;
      }

      prevOnGround = onGround;

      float target = 0f;
      if (!onGround && !noGravity) {
        if (deltaY < -0.001f) {
          float fallSpeed = PMth.clamp(-deltaY, 0f, FALL_SPEED_MAX);
          float speedFactor = fallSpeed / FALL_SPEED_MAX;
          float distanceFactor = PMth.clamp(fallDistance / FALL_DISTANCE_MAX, 0f, 1f);
          // Falling stretches toward up to 0.6, from speed or distance, whichever is larger, and
          // raises the peaks the landing kick uses. Rising squashes toward up to -0.45. Deltas
          // within ±0.001 leave the target at 0.
          target = FALL_STRETCH_MAX * Math.max(speedFactor, distanceFactor);
          lastFallSpeed = Math.max(lastFallSpeed, fallSpeed);
          lastFallDistance = Math.max(lastFallDistance, fallDistance);
        } else if (deltaY > 0.001f) {
          float riseSpeed = PMth.clamp(deltaY, 0f, RISE_SPEED_MAX);
          float speedFactor = riseSpeed / RISE_SPEED_MAX;
          target = -RISE_SQUASH_MAX * speedFactor;
        }
      }

      // Velocity is updated first, and the new velocity then moves value, in equal steps of at
      // most MAX_STEP so the spring stays stable at low frame rates.
      int steps = (int) Math.ceil(dt / MAX_STEP);
      float step = dt / steps;
      for (int i = 0; i < steps; i++) {
        float accel = (-STIFFNESS * (value - target)) - (DAMPING * velocity);
        velocity += accel * step;
        value += velocity * step;
      }

      value = PMth.clamp(value, -MAX_DEFORM, MAX_DEFORM);

      // Tiny residual motion is snapped to exact zero once at rest, so a resting hand holds
      // exactly 0.
      if (Math.abs(value) < 0.0001f && Math.abs(velocity) < 0.0001f && target == 0f) {
        value = 0f;
        velocity = 0f;
      }
    }
  }

  private static void applyCameraAlignedScale(PoseStack poseStack, float xzScale, float yScale) {
    Minecraft mc = Minecraft.getInstance();
    if (mc == null || mc.gameRenderer == null || mc.gameRenderer.mainCamera() == null) {
      poseStack.scale(xzScale, yScale, xzScale);
      return;
    }
    Quaternionf rot = mc.gameRenderer.mainCamera().rotation();
    if (rot == null) {
      poseStack.scale(xzScale, yScale, xzScale);
      return;
    }

    // Rotating into camera space, scaling, and rotating back makes the squash follow the camera's
    // vertical axis rather than the item's local axes.
    poseStack.mulPose(new Matrix4f().rotation(rot));
    poseStack.scale(xzScale, yScale, xzScale);
    poseStack.mulPose(new Matrix4f().rotation(new Quaternionf(rot).invert()));
  }
}
