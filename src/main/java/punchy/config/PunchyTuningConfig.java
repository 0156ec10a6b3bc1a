package punchy.config;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/**
 * Tuning settings, read from config/punchy-tuning.json, or from the default that ships with the mod
 * when there is none. A broken file disables nothing.
 */
public final class PunchyTuningConfig {
    private static final String FILE = "punchy-tuning.json";
    private static final Set<String> MACE_FALL_ANIMATION_DISABLED = new HashSet<>();

    private PunchyTuningConfig() {
    }

    public static void load() {
        MACE_FALL_ANIMATION_DISABLED.clear();
        Path file = FabricLoader.getInstance().getConfigDir().resolve(FILE);
        try (Reader reader = Files.exists(file) ? Files.newBufferedReader(file)
                : new InputStreamReader(PunchyTuningConfig.class.getResourceAsStream("/" + FILE), StandardCharsets.UTF_8)) {
            JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("mace_fall_animation_disabled")
                    .forEach(id -> MACE_FALL_ANIMATION_DISABLED.add(id.getAsString()));
        } catch (IOException | RuntimeException e) {
            MACE_FALL_ANIMATION_DISABLED.clear();
        }
    }

    /** True when the settings name the stack's item id (e.g. "minecraft:mace"). */
    public static boolean isMaceFallAnimationDisabledForStack(ItemStack stack) {
        return MACE_FALL_ANIMATION_DISABLED.contains(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }
}
