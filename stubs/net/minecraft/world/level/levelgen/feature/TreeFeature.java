// Stand-in of Minecraft's TreeFeature.
package net.minecraft.world.level.levelgen.feature;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public class TreeFeature extends Feature<TreeConfiguration> {
	public boolean place(TreeConfiguration config, LevelAccessor level, RandomSource random, BlockPos origin) {
		int height = config.trunkPlacer.getTreeHeight(random);
		int width = config.trunkPlacer.width;
		List<BlockPos> logs = new ArrayList<>();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				for (int z = 0; z < width; z++) {
					logs.add(origin.offset(x, y, z));
				}
			}
		}
		// Any trunk cell that is not air fails the whole tree. Minecraft's check also accepts some
		// non-air blocks, such as leaves.
		if (!logs.stream().allMatch(pos -> level.getBlockState(pos).is(Blocks.AIR))) {
			return false;
		}
		for (BlockPos pos : logs) {
			if (pos.y() == origin.y()) {
				BlockPos below = pos.offset(0, -1, 0);
				level.setBlock(below, config.belowTrunkProvider.getState(random, below), 3);
			}
			level.setBlock(pos, config.trunkProvider.getState(random, pos), 3);
		}
		int top = height + config.foliagePlacer.offset.sample(random);
		int layers = config.foliagePlacer.foliageHeight(random);
		for (int layer = 0; layer < layers; layer++) {
			int radius = config.foliagePlacer.foliageRadius(random, layer);
			for (int x = -radius; x < width + radius; x++) {
				for (int z = -radius; z < width + radius; z++) {
					BlockPos pos = origin.offset(x, top - layer, z);
					if (level.getBlockState(pos).is(Blocks.AIR)) {
						level.setBlock(pos, config.foliageProvider.getState(random, pos), 3);
					}
				}
			}
		}
		config.decorators.forEach(decorator -> decorator.place(level, random, logs));
		return true;
	}
}
