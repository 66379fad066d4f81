// Stand-in for Minecraft's EntityType: an entity kind named by its registry key.
package net.minecraft.world.entity;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.entity.player.Player;

public final class EntityType<T extends Entity> {
    public static final EntityType<Creaking> CREAKING = new EntityType<>("creaking");
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>("zombie");
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>("lightning_bolt");
    public static final EntityType<Player> PLAYER = new EntityType<>("player");
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item");

    private final Identifier key;

    private EntityType(String path) {
        this.key = Identifier.m_441146_(path);
    }

    /**
     * The key is stored on the type, while Minecraft's getKey looks it up in the entity type
     * registry.
     */
    public static Identifier m_20613_(EntityType<?> type) {
        return type.key;
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
