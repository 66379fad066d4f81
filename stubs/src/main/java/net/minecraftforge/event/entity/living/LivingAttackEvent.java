// Stand-in for Forge's LivingAttackEvent: posted before an entity is hurt; cancelling it prevents the hurt.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingAttackEvent extends LivingEvent {
    private boolean canceled;

    public LivingAttackEvent(LivingEntity entity) {
        super(entity);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
