/*
 * Stand-in for Fabric Loader's game class loader. Each newGame is a fresh child-first class loader with its own
 * copy of the game, the mods and Mixin; it hands the net.minecraft classes to Mixin's transformer as they load.
 */
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.function.BiFunction;
import java.util.function.Consumer;

public final class StandInLoader extends ClassLoader {
    private static final String SHARED = "(java|javax|jdk|sun|org\\.objectweb|org\\.junit|org\\.opentest4j|org\\.apiguardian)\\..*";
    private BiFunction<String, byte[], byte[]> transformer;

    private StandInLoader(ClassLoader parent) {
        super(parent);
    }

    /**
     * Starts a game in gameDir with the mods on the class path and the folder mods in addMods (folders
     * separated by the path separator), and makes its class loader the thread's context class loader.
     */
    public static ClassLoader newGame(Path gameDir, String addMods) throws Exception {
        StandInLoader game = new StandInLoader(StandInLoader.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(game);
        Consumer<BiFunction<String, byte[], byte[]>> install = transformer -> game.transformer = transformer;
        game.loadClass("net.fabricmc.loader.api.FabricLoader").getMethod("boot", Path.class, String.class, Consumer.class)
                .invoke(null, gameDir, addMods, install);
        return game;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) {
                return loaded;
            }
            InputStream in = name.matches(SHARED) || name.equals(StandInLoader.class.getName()) ? null
                    : getResourceAsStream(name.replace('.', '/') + ".class");
            if (in == null) {
                return super.loadClass(name, resolve);
            }
            try (in) {
                byte[] bytes = in.readAllBytes();
                if (transformer != null && name.startsWith("net.minecraft.")) {
                    bytes = transformer.apply(name, bytes);
                }
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }
}
