// Stand-in of Minecraft's TreeDecorator.
package net.minecraft.world.level.levelgen.feature.treedecorators;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;

public interface TreeDecorator {
	void place(LevelAccessor level, RandomSource random, List<BlockPos> logs);
}
