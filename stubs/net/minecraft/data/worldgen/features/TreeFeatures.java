// Stand-in of Minecraft's TreeFeatures: the stand-in's vanilla trees.
package net.minecraft.data.worldgen.features;

import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration.TreeConfigurationBuilder;
import net.minecraft.world.level.levelgen.feature.featuresize.TwoLayersFeatureSize;
import net.minecraft.world.level.levelgen.feature.foliageplacers.BlobFoliagePlacer;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;
import net.minecraft.world.level.levelgen.feature.foliageplacers.MegaPineFoliagePlacer;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.level.levelgen.feature.trunkplacers.GiantTrunkPlacer;
import net.minecraft.world.level.levelgen.feature.trunkplacers.StraightTrunkPlacer;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;

public final class TreeFeatures {
	public static final ResourceKey<ConfiguredFeature<?, ?>> OAK = new ResourceKey<>("oak");
	public static final ResourceKey<ConfiguredFeature<?, ?>> BIRCH = new ResourceKey<>("birch");
	public static final ResourceKey<ConfiguredFeature<?, ?>> SPRUCE = new ResourceKey<>("spruce");
	public static final ResourceKey<ConfiguredFeature<?, ?>> MEGA_SPRUCE = new ResourceKey<>("mega_spruce");

	/**
	 * Minecraft's bootstrap fills a bootstrap context with many more trees and returns nothing.
	 * This one returns a new registry holding just these four.
	 */
	public static Registry<ConfiguredFeature<?, ?>> bootstrap() {
		Registry<ConfiguredFeature<?, ?>> registry = new Registry<>();
		FoliagePlacer blob = new BlobFoliagePlacer(ConstantInt.of(2), ConstantInt.of(0), 3);
		registry.entries.put(OAK, tree(Blocks.OAK_LOG, new StraightTrunkPlacer(4, 2, 0), Blocks.OAK_LEAVES, blob));
		registry.entries.put(BIRCH, tree(Blocks.BIRCH_LOG, new StraightTrunkPlacer(5, 2, 0), Blocks.BIRCH_LEAVES, blob));
		// Minecraft's spruce uses a spruce foliage placer, not the blob one.
		registry.entries.put(SPRUCE, tree(Blocks.SPRUCE_LOG, new StraightTrunkPlacer(5, 2, 1), Blocks.SPRUCE_LEAVES, blob));
		// Minecraft's mega spruce also has a decorator that turns the ground to podzol.
		registry.entries.put(MEGA_SPRUCE, tree(Blocks.SPRUCE_LOG, new GiantTrunkPlacer(13, 2, 14), Blocks.SPRUCE_LEAVES,
			new MegaPineFoliagePlacer(ConstantInt.of(0), ConstantInt.of(0), UniformInt.of(13, 17))));
		return registry;
	}

	private static ConfiguredFeature<?, ?> tree(Block log, TrunkPlacer trunk, Block leaves, FoliagePlacer foliage) {
		return new ConfiguredFeature<>(Feature.TREE, new TreeConfigurationBuilder(BlockStateProvider.simple(log), trunk,
			BlockStateProvider.simple(leaves), foliage, Optional.empty(), new TwoLayersFeatureSize(1, 0, 1),
			BlockStateProvider.simple(Blocks.DIRT)).build());
	}
}
