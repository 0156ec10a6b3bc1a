package punchy.client.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * The movement and impact sounds a physics attachable names ("fall_sound", "land_sound"), played
 * through the game's sound manager.
 */
public final class PhysicsSounds {
    public record Spec(SoundEvent move, SoundEvent impact, float moveSpeed, float impactSpeed) {
    }

    private PhysicsSounds() {
    }

    /** The sounds the object names, played at the given speeds (pitch); null when it names none. */
    public static Spec read(JsonObject obj, float moveSoundSpeed, float impactSoundSpeed) {
        SoundEvent move = sound(obj, "fall_sound");
        SoundEvent impact = sound(obj, "land_sound");
        return move == null && impact == null ? null : new Spec(move, impact, moveSoundSpeed, impactSoundSpeed);
    }

    /** Plays the movement sound; key names the hand and channel. */
    public static void fall(Spec spec, String key, float volume) {
        if (spec != null) {
            play(spec.move, spec.moveSpeed, volume);
        }
    }

    /** Plays the impact sound; key names the hand and channel. */
    public static void land(Spec spec, String key, float volume) {
        if (spec != null) {
            play(spec.impact, spec.impactSpeed, volume);
        }
    }

    private static void play(SoundEvent sound, float pitch, float volume) {
        if (sound != null) {
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch, volume));
        }
    }

    private static SoundEvent sound(JsonObject obj, String key) {
        JsonElement value = obj.get(key);
        return value == null || !value.isJsonPrimitive() ? null
                : SoundEvent.createVariableRangeEvent(Identifier.parse(value.getAsString()));
    }
}
