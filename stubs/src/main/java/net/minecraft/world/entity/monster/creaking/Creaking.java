// Stand-in for Minecraft's Creaking: a monster frozen by a player's stare, declaring the methods the mod's mixins target.
package net.minecraft.world.entity.monster.creaking;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Creaking extends Monster {
    private boolean stuckByPlayerStare;

    public Creaking(EntityType<? extends Creaking> type, Level level) {
        super(type, level);
    }

    public void setStuckByPlayerStare(boolean stuck) {
        stuckByPlayerStare = stuck;
    }

    public boolean playerIsStuckInYou() {
        return stuckByPlayerStare;
    }

    /**
     * Only the flag set through setStuckByPlayerStare is read here; Minecraft's check looks at
     * nearby players' gaze.
     */
    public boolean checkCanMove() {
        return !playerIsStuckInYou();
    }

    @Override
    public boolean isDeadOrDying() {
        return super.isDeadOrDying();
    }

    @Override
    public void tickDeath() {
        super.tickDeath();
    }

    @Override
    public void kill() {
        super.kill();
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
    }
}
