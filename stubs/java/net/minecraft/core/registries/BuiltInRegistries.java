/* Stand-in for the game's item registry, holding the items the project's jobs use. */
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.MaceItem;

public final class BuiltInRegistries {
    public static final Registry ITEM = new Registry();

    static {
        ITEM.register("mace", new MaceItem());
        for (String id : new String[] {"slime_ball", "slime_block", "filled_map", "stick"}) {
            ITEM.register(id, new Item());
        }
    }

    public static final class Registry {
        private final Map<Identifier, Item> byId = new HashMap<>();
        private final Map<Item, Identifier> byItem = new HashMap<>();

        private void register(String path, Item item) {
            byId.put(Identifier.withDefaultNamespace(path), item);
            byItem.put(item, Identifier.withDefaultNamespace(path));
        }

        public Identifier getKey(Item item) {
            return byItem.get(item);
        }

        /**
         * An unknown id gives null here, unlike the game's item registry, which gives air.
         */
        public Item getValue(Identifier id) {
            return byId.get(id);
        }
    }
}
