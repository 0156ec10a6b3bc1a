/*
 * Stand-in for the game client (the host, not rebuilt): one player in one level, the options, the camera, the
 * texture and sound managers. tick() moves the player, then runs the end-of-tick handlers; reloadResourcePacks
 * runs the client resource reload listeners over the given pack folders.
 */
package net.minecraft.client;

import java.nio.file.Path;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;
    private final Thread gameThread = Thread.currentThread();
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Level level = new Level();
    public LocalPlayer player = new LocalPlayer(level);

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void tick() {
        if (player != null) {
            player.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.listeners.forEach(handler -> handler.onEndTick(this));
    }

    public void reloadResourcePacks(Path... packs) {
        ResourceManager manager = new ResourceManager(packs);
        ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).listeners.forEach(listener -> listener.onResourceManagerReload(manager));
    }
}
