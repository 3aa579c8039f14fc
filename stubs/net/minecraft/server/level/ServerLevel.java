// Stand-in of Minecraft's ServerLevel: a flat level, grass below y 0, with the vanilla trees.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel implements LevelAccessor {
	public final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final RegistryAccess registryAccess = new RegistryAccess(Map.of(Registries.CONFIGURED_FEATURE, TreeFeatures.bootstrap()));

	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	public BlockState getBlockState(BlockPos pos) {
		return blocks.getOrDefault(pos, (pos.y() < 0 ? Blocks.GRASS_BLOCK : Blocks.AIR).defaultBlockState());
	}

	/**
	 * Ignores the flags and always returns true; Minecraft's acts on the flags and can return
	 * false.
	 */
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		blocks.put(pos, state);
		return true;
	}
}
