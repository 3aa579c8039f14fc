/*
 * Hooks the start of TreeGrower.growTree so that a grower whose mega lookup returns null can still
 * grow a giant-trunk tree from a 2x2 square of its saplings. The injector first rules out growers
 * that have a mega variant. It then searches the squares that contain the grown sapling and builds
 * a large TreeConfiguration from the grower's registered normal tree. Finally it clears the square
 * and places the tree there. Any failed step returns without setting a value, so the original
 * growth still runs.
 */
package com.lanbetro.mixin;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.featuresize.TwoLayersFeatureSize;
import net.minecraft.world.level.levelgen.feature.foliageplacers.MegaPineFoliagePlacer;
import net.minecraft.world.level.levelgen.feature.trunkplacers.GiantTrunkPlacer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TreeGrower.class)
public abstract class TreeGrowerMixin
{
	/**
	 * Mixin implements these abstract invokers, so each call runs TreeGrower's own method of that
	 * name on the target instance.
	 */
	@Invoker("getConfiguredMegaFeature")
	protected abstract ResourceKey<ConfiguredFeature<?, ?>> lanbeTro$getConfiguredMegaFeature(RandomSource random);

	@Invoker("getConfiguredFeature")
	protected abstract ResourceKey<ConfiguredFeature<?, ?>> lanbeTro$getConfiguredFeature(RandomSource random, boolean hasFlowers);

	@Invoker("hasFlowers")
	protected abstract boolean lanbeTro$hasFlowers(LevelAccessor level, BlockPos pos);

	// Grows a giant-trunk tree from a 2x2 square of saplings when the grower has no mega variant of its own.
	@Inject(method = "growTree", at = @At("HEAD"), cancellable = true)
	private void lanbeTro$growLargeWhenVanillaGrowerHasNoMega(
		ServerLevel level,
		ChunkGenerator chunkGenerator,
		BlockPos pos,
		BlockState state,
		RandomSource random,
		CallbackInfoReturnable<Boolean> cir
	)
	{
		// A non-null mega key means the original method already handles 2x2 growth for this
		// grower.
		if (this.lanbeTro$getConfiguredMegaFeature(random) != null)
		{
			return;
		}

		// No matching square leaves the normal single-sapling growth untouched.
		TwoByTwo twoByTwo = findTwoByTwo(state, level, pos);
		if (twoByTwo == null)
		{
			return;
		}

		// Null covers a missing normal key, a key absent from the registry, or a feature whose
		// config is not a tree.
		ConfiguredFeature<TreeConfiguration, Feature<TreeConfiguration>> largeFeature = createLargeFeature(level, pos, random);
		if (largeFeature == null)
		{
			return;
		}

		boolean grown = placeLargeFeature(level, chunkGenerator, pos, state, random, twoByTwo, largeFeature);
		// Setting a value cancels growTree, so a failed placement reports false instead of falling
		// back to a small tree.
		cir.setReturnValue(grown);
	}

	private ConfiguredFeature<TreeConfiguration, Feature<TreeConfiguration>> createLargeFeature(
		ServerLevel level,
		BlockPos pos,
		RandomSource random
	)
	{
		// Uses the same flower check and key choice as normal growth, so the large tree is derived
		// from the variant this position would otherwise grow.
		ResourceKey<ConfiguredFeature<?, ?>> normalKey = this.lanbeTro$getConfiguredFeature(random, this.lanbeTro$hasFlowers(level, pos));
		if (normalKey == null)
		{
			return null;
		}

		Registry<ConfiguredFeature<?, ?>> registry = level.registryAccess().lookupOrThrow(Registries.CONFIGURED_FEATURE);
		Holder<ConfiguredFeature<?, ?>> holder = registry.get(normalKey).orElse(null);
		if (holder == null)
		{
			return null;
		}

		FeatureConfiguration featureConfiguration = holder.value().config();
		// Only a TreeConfiguration exposes the providers reused below; any other config returns
		// null so the original method runs.
		if (!(featureConfiguration instanceof TreeConfiguration baseConfig))
		{
			return null;
		}

		// Keeps the normal tree's trunk, foliage and below-trunk block providers and its
		// decorators, but swaps in a giant trunk placer and a mega pine foliage placer, with no
		// root placer.
		TreeConfiguration largeConfig = new TreeConfiguration.TreeConfigurationBuilder(
			baseConfig.trunkProvider,
			new GiantTrunkPlacer(13, 3, 4),
			baseConfig.foliageProvider,
			new MegaPineFoliagePlacer(ConstantInt.of(0), ConstantInt.of(1), UniformInt.of(8, 12)),
			Optional.empty(),
			new TwoLayersFeatureSize(1, 1, 2),
			baseConfig.belowTrunkProvider
		).decorators(baseConfig.decorators).build();

		return new ConfiguredFeature<>(Feature.TREE, largeConfig);
	}

	private boolean placeLargeFeature(
		ServerLevel level,
		ChunkGenerator chunkGenerator,
		BlockPos pos,
		BlockState originalState,
		RandomSource random,
		TwoByTwo twoByTwo,
		ConfiguredFeature<TreeConfiguration, Feature<TreeConfiguration>> largeFeature
	)
	{
		BlockState air = Blocks.AIR.defaultBlockState();
		// Origin is the square's smallest-x, smallest-z corner, e.g. offsets (-1, 0) move it one
		// block toward negative x.
		BlockPos origin = pos.offset(twoByTwo.xOffset(), 0, twoByTwo.zOffset());
		// All four saplings are cleared before placement so the trunk is placed over air rather
		// than sapling blocks.
		setTwoByTwo(level, origin, air);

		if (largeFeature.place(level, chunkGenerator, random, origin))
		{
			return true;
		}

		// Restore the saplings if the tree could not be placed.
		setTwoByTwo(level, origin, originalState);
		return false;
	}

	private static TwoByTwo findTwoByTwo(BlockState state, BlockGetter level, BlockPos pos)
	{
		// Tries offsets in the order (0,0), (0,-1), (-1,0), (-1,-1) and keeps the first full
		// square, so a sapling at the square's largest-x, largest-z corner only matches (-1,-1).
		for (int x = 0; x >= -1; x--)
		{
			for (int z = 0; z >= -1; z--)
			{
				if (isTwoByTwoSapling(state, level, pos, x, z))
				{
					return new TwoByTwo(x, z);
				}
			}
		}

		return null;
	}

	private static boolean isTwoByTwoSapling(BlockState state, BlockGetter level, BlockPos pos, int xOffset, int zOffset)
	{
		// Matches by block type alone, so saplings of the same kind in any state count; each
		// candidate square includes pos itself.
		Block block = state.getBlock();

		return level.getBlockState(pos.offset(xOffset, 0, zOffset)).is(block)
			&& level.getBlockState(pos.offset(xOffset + 1, 0, zOffset)).is(block)
			&& level.getBlockState(pos.offset(xOffset, 0, zOffset + 1)).is(block)
			&& level.getBlockState(pos.offset(xOffset + 1, 0, zOffset + 1)).is(block);
	}

	private static void setTwoByTwo(ServerLevel level, BlockPos origin, BlockState state)
	{
		// The same flag value is used for clearing and restoring all four positions.
		level.setBlock(origin, state, 260);
		level.setBlock(origin.offset(1, 0, 0), state, 260);
		level.setBlock(origin.offset(0, 0, 1), state, 260);
		level.setBlock(origin.offset(1, 0, 1), state, 260);
	}

	/**
	 * Both offsets are 0 or -1 and lead from the grown sapling to the square's origin corner.
	 */
	private record TwoByTwo(int xOffset, int zOffset)
	{
	}
}
