// Stand-in of Minecraft's TreeGrower: the game's own growth of one sapling.
package net.minecraft.world.level.block.grower;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public final class TreeGrower {
	public static final TreeGrower OAK = new TreeGrower("oak", Optional.empty(), Optional.of(TreeFeatures.OAK), Optional.empty());
	public static final TreeGrower BIRCH = new TreeGrower("birch", Optional.empty(), Optional.of(TreeFeatures.BIRCH), Optional.empty());
	public static final TreeGrower SPRUCE = new TreeGrower("spruce", Optional.of(TreeFeatures.MEGA_SPRUCE), Optional.of(TreeFeatures.SPRUCE), Optional.empty());

	private final String name;
	private final Optional<ResourceKey<ConfiguredFeature<?, ?>>> megaTree;
	private final Optional<ResourceKey<ConfiguredFeature<?, ?>>> tree;
	private final Optional<ResourceKey<ConfiguredFeature<?, ?>>> flowers;

	public TreeGrower(String name, Optional<ResourceKey<ConfiguredFeature<?, ?>>> megaTree,
		Optional<ResourceKey<ConfiguredFeature<?, ?>>> tree, Optional<ResourceKey<ConfiguredFeature<?, ?>>> flowers) {
		this.name = name;
		this.megaTree = megaTree;
		this.tree = tree;
		this.flowers = flowers;
	}

	/**
	 * Ignores random, where Minecraft's may pick a secondary mega tree by chance.
	 */
	private ResourceKey<ConfiguredFeature<?, ?>> getConfiguredMegaFeature(RandomSource random) {
		return megaTree.orElse(null);
	}

	private ResourceKey<ConfiguredFeature<?, ?>> getConfiguredFeature(RandomSource random, boolean hasFlowers) {
		return (hasFlowers ? flowers : Optional.<ResourceKey<ConfiguredFeature<?, ?>>>empty()).or(() -> tree).orElse(null);
	}

	private boolean hasFlowers(LevelAccessor level, BlockPos pos) {
		for (int x = -2; x <= 2; x++) {
			for (int y = -1; y <= 1; y++) {
				for (int z = -2; z <= 2; z++) {
					// Only poppies count here; Minecraft's counts any block tagged as a flower.
					if (level.getBlockState(pos.offset(x, y, z)).is(Blocks.POPPY)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Never grows megaTree. Minecraft's first looks for a 2x2 square of saplings to grow the mega
	 * tree on.
	 */
	public boolean growTree(ServerLevel level, ChunkGenerator chunkGenerator, BlockPos pos, BlockState state, RandomSource random) {
		ResourceKey<ConfiguredFeature<?, ?>> key = getConfiguredFeature(random, hasFlowers(level, pos));
		Holder<ConfiguredFeature<?, ?>> holder = key == null ? null
			: level.registryAccess().lookupOrThrow(Registries.CONFIGURED_FEATURE).get(key).orElse(null);
		if (holder == null) {
			return false;
		}
		level.setBlock(pos, Blocks.AIR.defaultBlockState(), 4);
		if (holder.value().place(level, chunkGenerator, random, pos)) {
			return true;
		}
		level.setBlock(pos, state, 4);
		return false;
	}
}
