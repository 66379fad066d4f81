// Stand-in for Minecraft's ServerPlayer: a player on the server, ticked by its connection.
package net.minecraft.server.level;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level) {
        super(EntityType.PLAYER, level);
    }

    public void doTick() {
        tick();
    }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + 1.5D, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }
}
