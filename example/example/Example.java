/*
 * The example, which plays the host's part: it starts the stand-in client with the mod loaded by the stand-in
 * loader, drives it from the command line (options in the README), runs client ticks of three render frames
 * each and prints what the mod did.
 */
package example;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.impl.StandInLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.inventory.SlotWidget;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import punchy.PunchyClient;
import punchy.client.bedrockitems.PhysicsAttachables;
import punchy.client.bedrockitems.PlainTextures;
import punchy.client.render.InHandFallPhysics;
import punchy.client.render.InHandLidPhysics;
import punchy.client.render.MacePhysics;
import punchy.client.render.RenderPipelinesBridge;
import punchy.client.render.SlimeInHandPhysics;
import punchy.mixin.client.accessor.ItemInHandRendererInvoker;

import spatialgui.SpatialGui;

/**
 * Keeps the lid state that frame() carries from one frame to the next. main runs on the launching
 * class loader and hands control to play inside the game's class loader, so this class is loaded a
 * second time there, and that second copy owns the maps below.
 */
public final class Example {
    /**
     * How open each hand's lid is. InHandLidPhysics.updateLid reads this value together with
     * LID_LAST and writes both back, so each hand eases on from where its last frame left it.
     */
    private static final EnumMap<InteractionHand, Float> LID_OPEN = new EnumMap<>(InteractionHand.class);
    /**
     * The time of each hand's last lid update. Keeping one per hand means one hand's step depends
     * only on the time since that same hand was last updated.
     */
    private static final EnumMap<InteractionHand, Long> LID_LAST = new EnumMap<>(InteractionHand.class);

    private Example() {
    }

    /**
     * If "--no-spatialgui" appears anywhere in the arguments, the game starts with an empty path
     * instead of "stubs/spatialgui". The cast to Object passes the whole array to play as one
     * argument instead of spreading it as varargs.
     */
    public static void main(String[] args) throws Exception {
        ClassLoader game = StandInLoader.newGame(Path.of("run"), Arrays.asList(args).contains("--no-spatialgui") ? "" : "stubs/spatialgui");
        game.loadClass(Example.class.getName()).getMethod("play", String[].class).invoke(null, (Object) args);
    }

    /**
     * Each option collects a list of values, so options can repeat. For example, "--click 0:PICKUP
     * --click 1:PICKUP --jump" gives --click = [0:PICKUP, 1:PICKUP] and --jump = [""].
     */
    public static void play(String[] args) throws Exception {
        Map<String, List<String>> in = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            // An option with no value is either the last argument or followed by another "--"
            // option. It records "" and does not consume the next argument.
            boolean flag = i + 1 == args.length || args[i + 1].startsWith("--");
            in.computeIfAbsent(args[i], k -> new ArrayList<>()).add(flag ? "" : args[++i]);
        }
        Minecraft mc = Minecraft.getInstance();
        // Counts what the mod registered during loader start-up: end-of-tick handlers, client
        // reload listener ids and server data listeners.
        System.out.println("start: end-of-tick handlers " + ClientTickEvents.END_CLIENT_TICK.listeners.size()
                + ", client reload listeners " + ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).listeners.stream().map(l -> l.getFabricId()).toList()
                + ", server data reload listeners " + ResourceManagerHelper.get(PackType.SERVER_DATA).listeners.size());
        // Methods whose names contain "punchy$" show that the creative screen mixin was applied.
        // The instanceof check shows that the renderer took on the invoker interface.
        System.out.println("mixins: creative screen methods " + Arrays.stream(CreativeModeInventoryScreen.class.getDeclaredMethods())
                .map(m -> m.getName()).filter(n -> n.contains("punchy$")).sorted().toList()
                + ", renderer implements ItemInHandRendererInvoker " + (new FirstPersonHandsAndItemsRenderer() instanceof ItemInHandRendererInvoker));

        // Registers a key through the platform service, then lists the game's key mappings to show
        // whether it arrived.
        PunchyClient.PLATFORM.registerKeyMapping(new KeyMapping("key.example.wave"));
        System.out.println("controls: " + mc.options.keyMappings.stream().map(KeyMapping::getName).toList());
        RenderPipeline.Snippet snippet = RenderPipelinesBridge.getMatricesFogLightDirSnippet();
        // The identity comparison with a second call shows whether the snippet is built once and
        // then reused.
        System.out.println("pipeline snippet: " + snippet.bindGroupLayouts() + ", built once " + (snippet == RenderPipelinesBridge.getMatricesFogLightDirSnippet()));
        // nodes collects whatever punchy$renderMap submits, so the output shows that the invoker
        // reaches the renderer's map code.
        SubmitNodeCollector nodes = new SubmitNodeCollector();
        ((ItemInHandRendererInvoker) new FirstPersonHandsAndItemsRenderer()).punchy$renderMap(new PoseStack(), nodes, 15728880, true, new FirstPersonHandsAndItemsRenderState());
        System.out.println("map through the invoker: " + nodes.submitted);

        // Only the first --pack value is used.
        if (in.containsKey("--pack")) {
            mc.reloadResourcePacks(Path.of(in.get("--pack").get(0)));
            System.out.println("resources reloaded from " + in.get("--pack").get(0));
        }
        // Slots 0 to 3 hold a mace, a slime ball, a slime block and a stick, in that order.
        CreativeModeInventoryScreen screen = new CreativeModeInventoryScreen(new CreativeModeTab("building_blocks"));
        List<Slot> slots = new ArrayList<>();
        for (String item : new String[] {"mace", "slime_ball", "slime_block", "stick"}) {
            slots.add(new Slot(stack(item)));
        }
        for (String click : in.getOrDefault("--click", List.of())) {
            // A click is written as "slot:INPUT", for example "1:PICKUP". INPUT must name a
            // ContainerInput constant or valueOf throws. A slot number outside 0..3 sends a null
            // widget but keeps the raw number.
            int slot = Integer.parseInt(click.split(":")[0]);
            screen.slotClicked(slot >= 0 && slot < slots.size() ? new SlotWidget(slots.get(slot)) : null, slot, 0, ContainerInput.valueOf(click.split(":")[1]));
            // told() drains SpatialGui's reports, so each printed line shows only what this click
            // caused.
            System.out.println("click " + click + ": carried " + screen.getMenu().getCarried() + ", SpatialGUI told " + told());
        }
        for (String tab : in.getOrDefault("--tab", List.of())) {
            screen.showTab(new CreativeModeTab(tab));
            System.out.println("tab " + tab + ": screen shows " + screen.selectedTab.name() + ", SpatialGUI told " + told());
        }

        // Defaults to a 12-block ledge with a dry floor.
        scene(Integer.parseInt(in.getOrDefault("--height", List.of("12")).get(0)), in.containsKey("--water"));
        // A missing --main or --off yields "", which stack() turns into an empty hand.
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, stack(in.getOrDefault("--main", List.of("")).get(0)));
        mc.player.setItemInHand(InteractionHand.OFF_HAND, stack(in.getOrDefault("--off", List.of("")).get(0)));
        mc.player.setMainArm(in.containsKey("--left-handed") ? HumanoidArm.LEFT : HumanoidArm.RIGHT);
        // The jump key stays held for the whole run when --jump is given.
        mc.options.keyJump.setDown(in.containsKey("--jump"));
        int sounds = 0;
        int textures = 0;
        // Defaults to 60 ticks.
        for (int tick = 1; tick <= Integer.parseInt(in.getOrDefault("--ticks", List.of("60")).get(0)); tick++) {
            mc.tick();
            String frame = "";
            // Each tick gets three frames with partialTicks 0, 1/3 and 2/3. Each frame sleeps 16
            // ms so the time-based helpers see real elapsed time. Only the last frame's output is
            // printed.
            for (int f = 0; f < 3; f++) {
                Thread.sleep(16);
                frame = frame(f / 3f);
            }
            LocalPlayer player = mc.player;
            System.out.printf("tick %2d y=%6.2f ground=%-5s fall=%5.2f%s%n", tick, player.getY(), player.onGround(), player.fallDistance, frame);
            List<?> played = mc.getSoundManager().played;
            // sounds holds the list size at the previous print. The subList start is read before
            // the assignment updates it, so only entries added during this tick are printed. The
            // texture list below works the same way.
            played.subList(sounds, sounds = played.size()).forEach(s -> System.out.println("  sound " + s));
            List<?> fetched = mc.getTextureManager().fetched;
            fetched.subList(textures, textures = fetched.size()).forEach(t -> System.out.println("  texture fetched " + t));
        }
    }

    /** A ledge whose top is height blocks above the floor, the floor beside it (under three blocks of water when asked), and the player stepping off the ledge. */
    public static void scene(int height, boolean water) {
        Minecraft mc = Minecraft.getInstance();
        // The boolean is the water flag. This solid block's top face is at y = height, where the
        // player stands before stepping off.
        mc.level.setBlock(0, height - 1, 0, false);
        // The solid floor block at column x = 1 has its top at y = 0.
        mc.level.setBlock(1, -1, 0, false);
        // Water fills y = 0..2 above the floor only when water is true.
        for (int y = 0; water && y < 3; y++) {
            mc.level.setBlock(1, y, 0, true);
        }
        mc.player.setPos(0.5, height, 0.5);
        // The player ticks twice standing on the ledge, then moves over column x = 1, where only
        // the floor lies below.
        mc.tick();
        mc.tick();
        mc.player.setPos(1.5, height, 0.5);
    }

    public static ItemStack stack(String item) {
        // A non-empty name is looked up in the default "minecraft" namespace. For example, "mace"
        // becomes minecraft:mace.
        return item.isEmpty() ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(item)));
    }

    /** One render frame of both hands, running the mod's helpers as the game's hand renderer would; returns what they did. */
    public static String frame(float partialTicks) {
        LocalPlayer player = Minecraft.getInstance().player;
        // The slime state advances once per frame, before either hand is sampled.
        SlimeInHandPhysics.get().updateFrame(player);
        StringBuilder out = new StringBuilder();
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            Identifier item = BuiltInRegistries.ITEM.getKey(stack.getItem());
            // The off hand is on the arm opposite the main arm, so a left-handed player's off hand
            // is RIGHT.
            HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.getMainArm() : player.getMainArm().getOpposite();
            PoseStack pose = new PoseStack();
            Matrix4f tilt = new Matrix4f();
            // The same mace transform goes onto a PoseStack, which the slime code then builds on,
            // and onto a bare matrix used only to read the tilt. atan2(m12, m11) is the rotation
            // about X: the identity gives 0 and a 30° X rotation gives 30.0.
            MacePhysics.get().applyTo(pose, player, arm, partialTicks);
            MacePhysics.get().applyTo(tilt, player, arm, partialTicks);
            out.append(String.format(" | %s %s tilt=%.1f", arm, stack, Math.toDegrees(Math.atan2(tilt.m12(), tilt.m11()))));
            // The slime ball and the slime block get different deform transforms on the same pose.
            if (stack.toString().equals("slime_ball")) {
                SlimeInHandPhysics.get().applySlimeBall(pose, hand, partialTicks);
            } else if (stack.toString().equals("slime_block")) {
                SlimeInHandPhysics.get().applySlimeBlock(pose, hand, partialTicks);
            }
            if (stack.toString().startsWith("slime")) {
                // m31 is the pose's Y translation after both the mace and slime transforms have
                // been applied.
                out.append(String.format(" deform=%.3f ty=%.3f", SlimeInHandPhysics.get().sampleSlimeBlockDeform(hand, partialTicks), pose.pose().m31()));
            }
            float nudge = InHandFallPhysics.update(player, hand);
            // computeFallTarget supplies the target the lid eases toward. The shared maps keep
            // each hand's openness and timing between frames.
            float lid = InHandLidPhysics.updateLid(LID_OPEN, LID_LAST, hand, InHandLidPhysics.computeFallTarget(player));
            out.append(String.format(" nudge=%.3f lid=%.3f", nudge, lid));
            PlainTextures.keep(PhysicsAttachables.texture(item));
            // Bones at rest are omitted. The Euler angles are converted from radians to degrees
            // for printing.
            PhysicsAttachables.poses(item, hand).forEach((bone, m) -> {
                Vector3f turn = m.getEulerAnglesXYZ(new Vector3f()).mul((float) (180 / Math.PI));
                Vector3f move = m.getTranslation(new Vector3f());
                out.append(String.format(" %s[turn=(%.1f %.1f %.1f) move=(%.2f %.2f %.2f)]", bone, turn.x, turn.y, turn.z, move.x, move.y, move.z));
            });
        }
        return out.toString();
    }

    /**
     * The reports are copied and then cleared, so each one is printed once, after the action that
     * caused it.
     */
    private static List<List<Object>> told() {
        List<List<Object>> told = new ArrayList<>(SpatialGui.TOLD);
        SpatialGui.TOLD.clear();
        return told;
    }
}
