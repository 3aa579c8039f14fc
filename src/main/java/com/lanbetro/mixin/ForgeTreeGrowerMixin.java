/*
 * Intercepts tree growth so that when the growing block is part of a 2x2 square of the same block,
 * a giant-trunk tree is placed instead. The head injector finds the square and builds a new tree
 * configuration from the one the grower would have chosen. It then clears the four cells and
 * places the feature, restoring the cells if placement fails. A missing square, null lookup or
 * reflection failure returns before any value is set, leaving the target method to run as usual.
 */
package com.lanbetro.mixin;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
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

@Mixin(targets = "net.minecraft.world.level.block.grower.AbstractTreeGrower", remap = false)
public abstract class ForgeTreeGrowerMixin {

	@Invoker("m_213888_")
	protected abstract ResourceKey lanbeTro$getConfiguredFeature(RandomSource random, boolean hasFlowers);

	@Invoker("m_60011_")
	protected abstract boolean lanbeTro$hasFlowers(LevelAccessor level, BlockPos pos);

	/**
	 * require=0: Mixin silently skips this injector if it fails to apply.
	 */
	@Inject(method = "m_213817_", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
	private void lanbeTro$growLargeWhenTwoByTwoSaplings(
		ServerLevel level,
		ChunkGenerator generator,
		final BlockPos origin,
		final BlockState state,
		RandomSource source,
		CallbackInfoReturnable<Boolean> callback
	) {
		// A null result means no 2x2 square of matching blocks includes origin, so the target
		// method runs unchanged.
		int[] twoByTwoOffset = findTwoByTwo(state, level, origin);
		if (twoByTwoOffset == null) return;

		Object feature = createLargeFeature(level, origin, source);
		if (feature == null) return;

		// Setting the return value cancels the target method, so its own growth is skipped once a
		// feature is built, whether placement succeeds or not.
		callback.setReturnValue(placeLargeFeature(level, generator, state, source, twoByTwoOffset, feature, origin));
	}

	private Object createLargeFeature(ServerLevel level, BlockPos origin, RandomSource source) {
		// The key comes from the target's own m_213888_ selection, given the random source and the
		// lanbeTro$hasFlowers result for origin, so the large tree starts from whatever
		// configuration that grower would pick.
		ResourceKey configuredKey = lanbeTro$getConfiguredFeature(source, lanbeTro$hasFlowers(level, origin));
		if (configuredKey == null) return null;

		// An absent registry entry becomes null and ends the attempt.
		Holder<?> configuredFeature = (Holder<?>) level.m_9598_()
			.m_175515_(Registries.f_256911_)
			.m_203636_(configuredKey)
			.orElse(null);
		if (configuredFeature == null) return null;

		Object inner = configuredFeature.m_203334_();
		FeatureConfiguration config;
		try {
			// Any reflective failure, including an exception thrown by the getter itself, returns
			// null so normal growth continues.
			config = (FeatureConfiguration) inner.getClass().getMethod("f_65378_").invoke(inner);
		} catch (ReflectiveOperationException e) {
			return null;
		}
		if (!(config instanceof TreeConfiguration treeConfig)) return null;

		// Four settings are copied from the original configuration. The trunk, foliage and size
		// parts are replaced: a giant trunk placer with base height 13 plus random extras up to 3
		// and 4, a foliage placer with crown height 8 to 12, and a two-layer feature size.
		TreeConfiguration.TreeConfigurationBuilder builder = new TreeConfiguration.TreeConfigurationBuilder(
			treeConfig.f_68185_,
			new GiantTrunkPlacer(13, 3, 4),
			treeConfig.f_161213_,
			new MegaPineFoliagePlacer(ConstantInt.m_146483_(0), ConstantInt.m_146483_(1), UniformInt.m_146622_(8, 12)),
			Optional.empty(),
			new TwoLayersFeatureSize(1, 1, 2)
		)
			.m_161260_(treeConfig.f_161212_)
			.m_68249_(treeConfig.f_68187_);
		// The builder enables these two flags only by call, so each is carried over from the
		// original only when it is set there.
		if (treeConfig.f_68193_) builder.m_68244_();
		if (treeConfig.f_161215_) builder.m_161262_();
		TreeConfiguration newConfig = builder.m_68251_();

		try {
			return Class.forName("net.minecraft.world.level.levelgen.feature.ConfiguredFeature")
				.getConstructor(Feature.class, FeatureConfiguration.class)
				.newInstance(Feature.f_65760_, newConfig);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	private boolean placeLargeFeature(ServerLevel level, ChunkGenerator generator, BlockState oldState, RandomSource source, int[] offset, Object feature, BlockPos origin) {
		BlockState air = Blocks.f_50016_.m_49966_();
		// Offsets are 0 or -1, so adjustedPos is the square's minimum-x, minimum-z corner.
		BlockPos adjustedPos = origin.m_7918_(offset[0], 0, offset[1]);

		// The square is cleared first so the feature can use those cells; it is written back if
		// placement fails.
		setTwoByTwo(level, adjustedPos, air);
		if (placeConfiguredFeature(feature, level, generator, source, adjustedPos)) {
			return true;
		} else {
			// All four cells receive oldState, the state passed to the injector.
			setTwoByTwo(level, adjustedPos, oldState);
			return false;
		}
	}

	private static boolean placeConfiguredFeature(Object feature, ServerLevel level, ChunkGenerator generator, RandomSource source, BlockPos pos) {
		try {
			Class<?> worldGenLevelClass = Class.forName("net.minecraft.world.level.WorldGenLevel");
			// InvocationTargetException is a ReflectiveOperationException, so an exception thrown
			// during placement also yields false.
			return (Boolean) feature.getClass().getMethod("m_224953_", worldGenLevelClass, ChunkGenerator.class, RandomSource.class, BlockPos.class)
				.invoke(feature, level, generator, source, pos);
		} catch (ReflectiveOperationException e) {
			return false;
		}
	}

	private static int[] findTwoByTwo(BlockState oldState, BlockGetter level, BlockPos origin) {
		// Corners are tried in the order (0,0), (0,-1), (-1,0), (-1,-1), and every candidate
		// square contains origin. For example, if origin is the square's +x,+z cell, only the last
		// test passes and {-1,-1} is returned.
		for (int x = 0; x >= -1; x--) {
			for (int z = 0; z >= -1; z--) {
				if (isTwoByTwoSapling(oldState, level, origin, x, z)) return new int[]{x, z};
			}
		}
		return null;
	}

	private static boolean isTwoByTwoSapling(BlockState oldState, BlockGetter level, BlockPos blockPos, int dx, int dz) {
		// Matching is by the Block of oldState alone, so the four cells may differ in other state
		// properties.
		Block block = oldState.m_60734_();
		return level.m_8055_(blockPos.m_7918_(dx, 0, dz)).m_60713_(block) &&
			level.m_8055_(blockPos.m_7918_(dx + 1, 0, dz)).m_60713_(block) &&
			level.m_8055_(blockPos.m_7918_(dx, 0, dz + 1)).m_60713_(block) &&
			level.m_8055_(blockPos.m_7918_(dx + 1, 0, dz + 1)).m_60713_(block);
	}

	private static void setTwoByTwo(ServerLevel level, BlockPos pos, BlockState state) {
		// The four writes cover pos, +x, +z and +x+z, the same square that isTwoByTwoSapling tests
		// from its corner.
		level.m_7731_(pos, state, 260);
		level.m_7731_(pos.m_7918_(1, 0, 0), state, 260);
		level.m_7731_(pos.m_7918_(0, 0, 1), state, 260);
		level.m_7731_(pos.m_7918_(1, 0, 1), state, 260);
	}
}
