/*
 * Tests the per-hand render helpers, each test in a new game through InGame. It checks the slime
 * deform through a jump, a fall, the landing and rest, including at below 10 fps, and the
 * different slime ball and block transforms under camera roll. It also checks the in-hand fall
 * nudge rising and settling, the lid's rise, drop and timing per hand, and that the pipeline
 * snippet is built once.
 */
package punchy.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import example.Example;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import punchy.InGame;

@ExtendWith(InGame.class)
class HandPhysicsTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    private static final InteractionHand OFF = InteractionHand.OFF_HAND;
    private final Minecraft mc = Minecraft.getInstance();
    /**
     * get() returns one shared instance, so slime state carries over between the scene calls
     * within a test.
     */
    private final SlimeInHandPhysics slime = SlimeInHandPhysics.get();

    /** Runs ticks of three real-time frames each, sampling both hands; returns the main hand's slime deform each frame. */
    private List<Float> frames(int ticks) throws InterruptedException {
        List<Float> deform = new ArrayList<>();
        for (int frame = 0; frame < ticks * 3; frame++) {
            if (frame % 3 == 0) {
                mc.tick();
            }
            Thread.sleep(16);
            slime.updateFrame(mc.player);
            // The off hand is sampled every frame too, so both hands advance as they would in a
            // real render.
            slime.sampleSlimeBlockDeform(OFF, 1f);
            deform.add(slime.sampleSlimeBlockDeform(MAIN, 1f));
        }
        return deform;
    }

    @Test
    void slimeSquashesOnTakeoffStretchesFallingIsKickedOnLandingAndRestsAtZero() throws Exception {
        mc.options.keyJump.setDown(true);
        Example.scene(6, false);
        // With jump held for 3 ticks, the lowest deform is the takeoff squash, which must fall
        // below -0.05.
        float jumpSquash = Collections.min(frames(3));
        mc.options.keyJump.setDown(false);
        List<Float> fall = frames(22);
        assertTrue(jumpSquash < -0.05f);
        assertTrue(Collections.max(fall) > 0.4f);
        float landingDrop = 0;
        // The largest drop between consecutive frames captures the landing kick, which must exceed
        // 0.08.
        for (int frame = 1; frame < fall.size(); frame++) {
            landingDrop = Math.max(landingDrop, fall.get(frame - 1) - fall.get(frame));
        }
        assertTrue(landingDrop > 0.08f);
        List<Float> rest = frames(40);
        // After 40 more ticks the deform must rest at exactly 0.
        assertEquals(0f, rest.get(rest.size() - 1));

        Example.scene(6, false);
        // A plain step off without jumping must squash less than the jump did.
        assertTrue(Collections.min(frames(3)) > jumpSquash);
        for (int frame = 0; frame < 40; frame++) {
            mc.tick();
            // 110 ms per frame is about 9 frames per second. Only the off hand is sampled here,
            // and it must still settle to within 0.05.
            Thread.sleep(110);
            slime.updateFrame(mc.player);
            slime.sampleSlimeBlockDeform(OFF, 1f);
        }
        assertTrue(Math.abs(slime.sampleSlimeBlockDeform(OFF, 1f)) < 0.05f, "settles below 10 fps");
    }

    @Test
    void theSlimeBallPivotsBelowTheBlockScalesAboutTheOriginAlongTheCameraAndHandsResetAlone() throws Exception {
        Example.scene(12, false);
        frames(8);
        slime.sampleSlimeBlockDeform(OFF, 1f);
        float deform = slime.sampleSlimeBlockDeform(MAIN, 1f);
        assertTrue(deform > 0.1f);
        PoseStack ball = new PoseStack();
        PoseStack block = new PoseStack();
        slime.applySlimeBall(ball, MAIN, 1f);
        slime.applySlimeBlock(block, MAIN, 1f);
        // The ball scales about y = -0.5, so that point stays fixed while the rest stretches
        // upward. For example, a deform of 0.2 gives a scale of (0.9, 1.2, 0.9). The block scales
        // about the origin with the same factors.
        assertEquals(new Matrix4f().translate(0, -0.5f, 0).scale(1 - deform / 2, 1 + deform, 1 - deform / 2).translate(0, 0.5f, 0), ball.pose());
        assertEquals(new Matrix4f().scale(1 - deform / 2, 1 + deform, 1 - deform / 2), block.pose());

        // A 90-degree camera roll about Z moves the stretch onto X, so m00 becomes 1 + deform.
        mc.gameRenderer.mainCamera().rotation().rotationZ((float) Math.PI / 2);
        PoseStack rolled = new PoseStack();
        slime.applySlimeBlock(rolled, MAIN, 1f);
        assertEquals(1 + deform, rolled.pose().m00(), 1e-5f);

        // Resetting the main hand zeroes only its deform; the off hand keeps its value above 0.1.
        slime.resetHand(MAIN);
        assertEquals(0f, slime.sampleSlimeBlockDeform(MAIN, 0f));
        assertTrue(slime.sampleSlimeBlockDeform(OFF, 0f) > 0.1f);
    }

    @Test
    void theInHandNudgeEasesTowardItsCapWhileFallingBackOnTheGroundAndResetsOneHand() {
        Example.scene(12, false);
        float main = 0;
        for (int frame = 0; frame < 36; frame++) {
            if (frame % 3 == 0) {
                mc.tick();
            }
            main = InHandFallPhysics.update(mc.player, MAIN);
            InHandFallPhysics.update(mc.player, OFF);
        }
        // After 12 ticks of falling, the main hand's nudge sits between 0.6 and 0.65.
        assertTrue(main > 0.6f && main < 0.65f);
        InHandFallPhysics.reset(MAIN);
        // The first update after reset starts again from zero and gives 0.065, while the off hand
        // is untouched.
        assertEquals(0.065f, InHandFallPhysics.update(mc.player, MAIN), 1e-5f);
        assertTrue(InHandFallPhysics.update(mc.player, OFF) > 0.6f);
        // 60 ticks is enough to land, and the nudge then eases back below 0.01.
        for (int tick = 0; tick < 60; tick++) {
            mc.tick();
            main = InHandFallPhysics.update(mc.player, MAIN);
        }
        assertTrue(mc.player.onGround() && main < 0.01f);
    }

    @Test
    void theLidRisesSlowlyDropsFastIndependentOfFrameRateAndKeepsEachHandsTiming() {
        // Before the fall the target is 0. After 4 ticks of falling it is 1.
        assertEquals(0f, InHandLidPhysics.computeFallTarget(mc.player));
        Example.scene(12, false);
        for (int tick = 0; tick < 4; tick++) {
            mc.tick();
        }
        assertEquals(1f, InHandLidPhysics.computeFallTarget(mc.player));

        // Over the same 5-unit interval, the lid rises from 0 only to 0.05 but drops from 1 all
        // the way to 0.3.
        assertEquals(0.05f, InHandLidPhysics.updateLid(0f, 1f, 0L, 5L), 1e-5f);
        assertEquals(0.3f, InHandLidPhysics.updateLid(1f, 0f, 0L, 5L), 1e-5f);
        // Two 25,000,000-unit steps land where one 50,000,000-unit step does, so the result does
        // not depend on frame rate.
        float twoSteps = InHandLidPhysics.updateLid(InHandLidPhysics.updateLid(0f, 1f, 1L, 25_000_001L), 1f, 25_000_001L, 50_000_001L);
        assertEquals(InHandLidPhysics.updateLid(0f, 1f, 1L, 50_000_001L), twoSteps, 1e-5f);
        // 100,000,000 units and 5,000,000,000 units give the same value, so a long gap counts only
        // up to a cap.
        assertEquals(InHandLidPhysics.updateLid(0f, 1f, 1L, 100_000_001L), InHandLidPhysics.updateLid(0f, 1f, 1L, 5_000_000_001L));
        // Zero elapsed time leaves the value unchanged.
        assertEquals(0.5f, InHandLidPhysics.updateLid(0.5f, 1f, 7L, 7L));

        EnumMap<InteractionHand, Float> open = new EnumMap<>(InteractionHand.class);
        EnumMap<InteractionHand, Long> last = new EnumMap<>(InteractionHand.class);
        // With empty maps, a hand's first call gives 0.05. The OFF hand then starts fresh at 0.05
        // even after MAIN's two calls, because each hand has its own entry.
        assertEquals(0.05f, InHandLidPhysics.updateLid(open, last, MAIN, 1f), 1e-5f);
        assertEquals(0.05f, InHandLidPhysics.updateLid(open, last, MAIN, 1f), 0.01f);
        assertEquals(0.05f, InHandLidPhysics.updateLid(open, last, OFF, 1f), 1e-5f);
    }

    @Test
    void thePipelineSnippetAddsLightingToTheMatricesAndFogSnippetOnce() {
        // The lighting layout is appended after matrices and fog, and repeated calls return the
        // same snippet.
        assertEquals(List.of("matrices", "fog", "lighting"), RenderPipelinesBridge.getMatricesFogLightDirSnippet().bindGroupLayouts());
        assertSame(RenderPipelinesBridge.getMatricesFogLightDirSnippet(), RenderPipelinesBridge.getMatricesFogLightDirSnippet());
    }
}
