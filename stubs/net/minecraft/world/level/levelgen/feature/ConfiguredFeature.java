// Stand-in of Minecraft's ConfiguredFeature.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public record ConfiguredFeature<FC extends FeatureConfiguration, F extends Feature<FC>>(F feature, FC config) {
	public boolean place(LevelAccessor level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
		// Drops the chunk generator, which Minecraft's passes on to the feature.
		return feature.place(config, level, random, origin);
	}
}
