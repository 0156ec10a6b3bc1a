/*
 * Stand-in for Fabric Loader (the host's loader, not rebuilt). boot() does the loader's part for a new game: it
 * reads the fabric.mod.json of the mods on the class path and of the folder mods given, boots the real Mixin
 * library with the configs they name, has the game class loader apply them, starts the client and calls each
 * mod's client entrypoint.
 */
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.impl.StandInMixinService;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class FabricLoader {
    private static FabricLoader instance;
    private final Path gameDir;
    private final Set<String> mods = new HashSet<>();

    private FabricLoader(Path gameDir) {
        this.gameDir = gameDir;
    }

    /**
     * Returns null until boot has run, whereas the real loader's instance exists from launch.
     */
    public static FabricLoader getInstance() {
        return instance;
    }

    public boolean isModLoaded(String id) {
        return mods.contains(id);
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** Run inside the game class loader; install hands Mixin's transformer to it. */
    public static void boot(Path gameDir, String addMods, Consumer<BiFunction<String, byte[], byte[]>> install) throws Exception {
        ClassLoader game = FabricLoader.class.getClassLoader();
        List<JsonObject> found = new ArrayList<>();
        for (URL url : Collections.list(game.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream())) {
                found.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        for (String dir : addMods.split(File.pathSeparator)) {
            if (!dir.isEmpty()) {
                found.add(JsonParser.parseString(Files.readString(Path.of(dir, "fabric.mod.json"))).getAsJsonObject());
            }
        }
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        instance = new FabricLoader(gameDir);
        for (JsonObject mod : found) {
            instance.mods.add(mod.get("id").getAsString());
            if (mod.has("mixins")) {
                // Mixin entries must be plain strings here; real Fabric also accepts objects
                // naming a config and an environment.
                mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = StandInMixinService.transformerFactory.createTransformer();
        install.accept((name, bytes) -> transformer.transformClassBytes(name, name, bytes));
        new Minecraft();
        for (JsonObject mod : found) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            // Only client entrypoints given as plain class names are run; real Fabric also runs
            // main entrypoints first and accepts object entries with a language adapter.
            if (entrypoints != null && entrypoints.has("client")) {
                for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
                    System.out.println("[stand-in loader] " + mod.get("id").getAsString() + ": calling client entrypoint " + entrypoint.getAsString());
                    ((ClientModInitializer) game.loadClass(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
                }
            }
        }
    }
}
