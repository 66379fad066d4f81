// Stand-in for Minecraft's BlockBehaviour: hosts BlockStateBase, whose own redstone signals are none.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;

public abstract class BlockBehaviour {
    public abstract static class BlockStateBase {
        private final Block block;

        protected BlockStateBase(Block block) {
            this.block = block;
        }

        public Block getBlock() {
            return block;
        }

        public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
            // Fixed at 0; Minecraft asks the block for its signal.
            return 0;
        }

        public int getDirectSignal(BlockGetter level, BlockPos pos, Direction direction) {
            return 0;
        }
    }
}
