// Stand-in for Minecraft's Player: a living entity with an inventory and its menu.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);

    protected Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
    }

    public Inventory m_150109_() {
        return inventory;
    }

    /**
     * Only runs the base tick, while Minecraft's Player.tick also does player-specific updates.
     */
    @Override
    public void tick() {
        super.tick();
    }
}
