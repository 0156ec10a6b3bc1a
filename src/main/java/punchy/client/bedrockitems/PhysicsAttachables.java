package punchy.client.bedrockitems;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;

import org.joml.Matrix4f;

/**
 * The physics attachables that resource packs ship, read again on each client resource reload:
 * assets/NAMESPACE/attachables/ITEM.json holds an optional "texture" and a "physics" object that
 * maps each bone (channel) to its spec. The render pass asks for the bones' poses here.
 */
public final class PhysicsAttachables {
    private static final String FOLDER = "attachables";
    private static final Map<Identifier, Map<String, BoneFallPhysics.Spec>> CHANNELS = new HashMap<>();
    private static final Map<Identifier, Identifier> TEXTURES = new HashMap<>();

    private PhysicsAttachables() {
    }

    public static void reload(ResourceManager manager) {
        CHANNELS.clear();
        TEXTURES.clear();
        manager.listResources(FOLDER, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            Identifier item = Identifier.fromNamespaceAndPath(file.getNamespace(), path.substring(FOLDER.length() + 1, path.length() - ".json".length()));
            try (Reader reader = resource.openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                Map<String, BoneFallPhysics.Spec> channels = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("physics").entrySet()) {
                    BoneFallPhysics.Spec spec = BoneFallPhysics.Spec.fromJson(entry.getValue());
                    if (spec != null) {
                        channels.put(entry.getKey(), spec);
                    }
                }
                CHANNELS.put(item, channels);
                if (json.has("texture")) {
                    TEXTURES.put(item, Identifier.parse(json.get("texture").getAsString()));
                }
            } catch (IOException | RuntimeException ignored) {
            }
        });
    }

    /** The texture the item's attachable names, or null. */
    public static Identifier texture(Identifier item) {
        return TEXTURES.get(item);
    }

    /** The current pose of each of the item's bones held in the hand; bones at rest are left out. */
    public static Map<String, Matrix4f> poses(Identifier item, InteractionHand hand) {
        Map<String, Matrix4f> poses = new LinkedHashMap<>();
        CHANNELS.getOrDefault(item, Map.of()).forEach((channel, spec) -> {
            Matrix4f pose = BoneFallPhysics.sample(spec, channel, hand);
            if (pose != null) {
                poses.put(channel, pose);
            }
        });
        return poses;
    }
}
