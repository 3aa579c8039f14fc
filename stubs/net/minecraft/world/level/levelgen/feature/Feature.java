// Stand-in of Minecraft's Feature.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
	public static final Feature<TreeConfiguration> TREE = new TreeFeature();

	/**
	 * Minecraft's abstract place takes one FeaturePlaceContext instead.
	 */
	public abstract boolean place(FC config, LevelAccessor level, RandomSource random, BlockPos origin);
}
