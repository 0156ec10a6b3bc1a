/*
 * Tests the attachable path end to end. ship writes a mace attachable into a pack beside the
 * config folder and reloads resources. fall drops the player from an 8-block ledge holding a mace
 * and samples the bone poses three times per tick. The tests cover poses while falling, the empty
 * map once landed, move and landing sounds, spec parsing with aliases, clamps and fallbacks, and
 * texture fetching limited to one fetch on the client thread.
 */
package punchy.client.bedrockitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import example.Example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import punchy.InGame;

@ExtendWith(InGame.class)
class BedrockItemsTest {
    private static final Identifier MACE = Identifier.withDefaultNamespace("mace");
    private final Minecraft mc = Minecraft.getInstance();

    /**
     * Each call overwrites the same mace.json and reloads, so a later ship fully replaces the
     * earlier attachable.
     */
    private void ship(String attachable) throws Exception {
        Path pack = FabricLoader.getInstance().getConfigDir().resolveSibling("pack");
        Files.createDirectories(pack.resolve("assets/minecraft/attachables"));
        Files.writeString(pack.resolve("assets/minecraft/attachables/mace.json"), attachable);
        mc.reloadResourcePacks(pack);
    }

    /** Steps off an 8-block ledge holding a mace; returns the bones' poses at each of three real-time frames a tick. */
    private List<Map<String, Matrix4f>> fall(int ticks) throws InterruptedException {
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, Example.stack("mace"));
        Example.scene(8, false);
        List<Map<String, Matrix4f>> poses = new ArrayList<>();
        // The game ticks on frames 0, 3, 6 and so on, with a 16 ms sleep before every sample, so
        // the time-based bone physics see about 48 ms per tick.
        for (int frame = 0; frame < ticks * 3; frame++) {
            if (frame % 3 == 0) {
                mc.tick();
            }
            Thread.sleep(16);
            poses.add(PhysicsAttachables.poses(MACE, InteractionHand.MAIN_HAND));
        }
        return poses;
    }

    @Test
    void bonesOpenWhileFallingAndSlamShutOnLandingWithTheirSounds() throws Exception {
        ship("{\"texture\": \"minecraft:textures/item/mace.png\", \"physics\": {\"lid\": \"hinge\", \"plunger\": {\"mode\": \"piston\", \"height\": 2, \"slam\": 900,"
                + " \"fall_sound\": \"minecraft:whoosh\", \"land_sound\": \"minecraft:clang\"}}}");
        assertEquals(Identifier.withDefaultNamespace("textures/item/mace.png"), PhysicsAttachables.texture(MACE));
        List<Map<String, Matrix4f>> poses = fall(40);
        // Frame 36 is the first frame of the 13th tick, while the player is still falling.
        Map<String, Matrix4f> falling = poses.get(36);
        // The hinge lid is opened to about 70 degrees about X, within 10 degrees.
        assertEquals(70f, Math.toDegrees(falling.get("lid").getEulerAnglesXYZ(new Vector3f()).x), 10f);
        // The piston with height 2 has moved up by about 2.
        assertEquals(2f, falling.get("plunger").getTranslation(new Vector3f()).y, 0.3f);
        // By the last frame the mace has landed and every bone is back at rest, so no pose is
        // reported.
        assertEquals(Map.of(), poses.get(poses.size() - 1));
        List<SimpleSoundInstance> played = mc.getSoundManager().played;
        assertEquals(List.of("minecraft:whoosh", "minecraft:clang"), played.stream().map(s -> s.sound().location().toString()).toList());
        // The move sound plays at pitch 1.5 and the landing sound at 0.6.
        assertEquals(1.5f, played.get(0).pitch());
        assertEquals(0.6f, played.get(1).pitch());

        ship("{\"physics\": {\"lid\": \"slide\"}}");
        assertNull(PhysicsAttachables.texture(MACE));
        // fall(14) gives 42 frames, so index 36 again falls in the 13th tick.
        falling = fall(14).get(36);
        assertEquals(List.of("lid"), List.copyOf(falling.keySet()));
        assertEquals(4f, falling.get("lid").getTranslation(new Vector3f()).y, 0.5f);
        // The slide spec names no sounds, so this second fall adds nothing to the same live list.
        assertEquals(2, played.size());
    }

    @Test
    void specsReadTheShorthandAliasesAndClampsAndFallBackOnBadValues() {
        // The string shorthand ignores surrounding spaces and case, and "lid" reads as the HINGE
        // defaults. An unknown name or a JSON null gives no spec.
        assertEquals(BoneFallPhysics.Spec.defaults(BoneFallPhysics.Mode.HINGE), BoneFallPhysics.Spec.fromJson(new JsonPrimitive(" Lid ")));
        assertNull(BoneFallPhysics.Spec.fromJson(new JsonPrimitive("spin")));
        assertNull(BoneFallPhysics.Spec.fromJson(JsonNull.INSTANCE));

        // With no mode given, the spec is SLIDE. An impact of 900 is clamped to 400, the
        // non-numeric damping falls back to 0.6, a rattle of -1 clamps to 0, and a land_sound
        // alone is enough to give sounds.
        BoneFallPhysics.Spec slide = BoneFallPhysics.Spec.fromJson(JsonParser.parseString(
                "{\"height\": 3, \"impact\": 900, \"restitution\": 0.5, \"damping\": \"soft\", \"rattle\": -1, \"land_sound\": \"clang\"}"));
        assertEquals(BoneFallPhysics.Mode.SLIDE, slide.mode());
        assertEquals(3f, slide.offY());
        assertEquals(400f, slide.slamStrength());
        assertEquals(0.5f, slide.bounce());
        assertEquals(0.6f, slide.openDamping());
        assertEquals(0f, slide.wobble());
        assertNotNull(slide.sounds());

        // A two-element angle fills rotX and rotY and leaves rotZ at 0. The non-numeric offset
        // leaves both offsets at 0.
        BoneFallPhysics.Spec hinge = BoneFallPhysics.Spec.fromJson(JsonParser.parseString("{\"type\": \"chest\", \"angle\": [10, 20], \"offset\": \"x\"}"));
        assertEquals(List.of(10f, 20f, 0f, 0f, 0f), List.of(hinge.rotX(), hinge.rotY(), hinge.rotZ(), hinge.offX(), hinge.offY()));
        assertNull(hinge.sounds());
    }

    @Test
    void aTextureIsFetchedOnceAndOnlyFromTheClientThread() throws Exception {
        Identifier texture = Identifier.withDefaultNamespace("textures/item/mace.png");
        // A call from another thread fetches nothing. Two calls on the client thread fetch the
        // texture once.
        Thread other = new Thread(() -> PlainTextures.keep(texture));
        other.start();
        other.join();
        assertTrue(mc.getTextureManager().fetched.isEmpty());
        PlainTextures.keep(texture);
        PlainTextures.keep(texture);
        assertEquals(List.of(texture), mc.getTextureManager().fetched);
    }
}
