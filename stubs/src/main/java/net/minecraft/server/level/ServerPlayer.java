// Stand-in for Minecraft's ServerPlayer: a player on the server, ticked by its connection.
package net.minecraft.server.level;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(ServerLevel level) {
        super(EntityType.PLAYER, level);
    }

    public void doTick() {
        tick();
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    /**
     * Both flags are ignored here, unlike Minecraft, which uses them to scatter the item and
     * record its thrower.
     */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + 1.5D, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }
}
