/*
 * Checks what growTree does in a fresh ServerLevel, calling the TreeGrower class from ModHost's
 * loader. A full 2x2 oak square, grown from any corner, must give one 2x2 oak trunk 13 to 20 logs
 * tall, with dirt under each column, leaves above and no saplings left. A lone oak, three oaks
 * with a birch, and a spruce square must each grow a trunk only in the grown sapling's column. A
 * missing oak feature, or a block inside the trunk space, must make growTree return false and
 * leave all four saplings.
 */
package com.lanbetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraftforge.fml.loading.ModHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class LargerTreeTest {
	/**
	 * The 2x2 square's columns, already in the sorted x,z form that trunk returns, so the two
	 * lists compare equal.
	 */
	private static final List<String> SQUARE = List.of("0,0", "0,1", "1,0", "1,1");
	private final ServerLevel level = new ServerLevel();

	// Plants the saplings at the x,z pairs and grows the first through the TreeGrower that the host loaded.
	private boolean grow(String grower, Block sapling, int... xz) throws Exception {
		// Pairs become cells at y 0, so 0,0,1,0 plants (0,0,0) and (1,0,0). The first pair is the
		// sapling that is grown.
		for (int i = 0; i < xz.length; i += 2) {
			level.setBlock(new BlockPos(xz[i], 0, xz[i + 1]), sapling.defaultBlockState(), 3);
		}
		// ModHost.load returns the loader it built on its first call, so every test in the JVM
		// shares one loaded mod.
		Class<?> treeGrower = ModHost.load("com.lanbetro.LanbeTroForge").loadClass("net.minecraft.world.level.block.grower.TreeGrower");
		BlockPos pos = new BlockPos(xz[0], 0, xz[1]);
		// A fixed seed of 1 gives each test the same random draws on every run.
		return (boolean) treeGrower.getMethod("growTree", ServerLevel.class, ChunkGenerator.class, BlockPos.class, BlockState.class, RandomSource.class)
			.invoke(treeGrower.getField(grower).get(null), level, new ChunkGenerator(), pos, level.getBlockState(pos), new RandomSource(1));
	}

	/**
	 * Only cells stored in level.blocks are searched, so the grass that getBlockState reports
	 * below y 0 by default never counts.
	 */
	private List<BlockPos> all(Block block) {
		return level.blocks.keySet().stream().filter(pos -> level.getBlockState(pos).is(block)).toList();
	}

	private List<String> trunk(Block log) {
		return all(log).stream().map(pos -> pos.x() + "," + pos.z()).distinct().sorted().toList();
	}

	@Test
	void twoByTwoOakSquareGrowsOneGiantOak() throws Exception {
		assertTrue(grow("OAK", Blocks.OAK_SAPLING, 0, 0, 1, 0, 0, 1, 1, 1));
		assertEquals(SQUARE, trunk(Blocks.OAK_LOG));
		// The four columns share the logs evenly, so 60 oak logs mean a trunk 15 tall.
		int height = all(Blocks.OAK_LOG).size() / 4;
		assertTrue(height >= 13 && height <= 20, "height " + height);
		assertEquals(SQUARE, trunk(Blocks.DIRT));
		// With logs running up from y 0, y equal to height is the first cell above the trunk.
		assertTrue(level.getBlockState(new BlockPos(0, height, 0)).is(Blocks.OAK_LEAVES));
		assertEquals(List.of(), all(Blocks.OAK_SAPLING));
	}

	@ParameterizedTest
	@CsvSource({"1,0", "0,1", "1,1"})
	void anyCornerOfTheSquareGrowsTheSameTree(int x, int z) throws Exception {
		// The grown corner is planted again as part of the full square, which only rewrites the
		// same cell.
		assertTrue(grow("OAK", Blocks.OAK_SAPLING, x, z, 0, 0, 1, 0, 0, 1, 1, 1));
		assertEquals(SQUARE, trunk(Blocks.OAK_LOG));
	}

	@ParameterizedTest
	@CsvSource({"0, 0", "1, 1"}) // a lone oak; three oaks and a birch
	void withoutAFullSquareOfOneSaplingTheGameGrowsItsOwnTree(int x, int z) throws Exception {
		level.setBlock(new BlockPos(1, 0, 1), Blocks.BIRCH_SAPLING.defaultBlockState(), 3);
		// With x,z = 0,0 all three pairs land on (0,0), leaving one oak beside the birch at (1,1).
		assertTrue(grow("OAK", Blocks.OAK_SAPLING, 0, 0, x, 0, 0, z));
		assertEquals(List.of("0,0"), trunk(Blocks.OAK_LOG));
	}

	@Test
	void growerWithItsOwnMegaFeatureGrowsItsOwnTree() throws Exception {
		assertTrue(grow("SPRUCE", Blocks.SPRUCE_SAPLING, 0, 0, 1, 0, 0, 1, 1, 1));
		assertEquals(List.of("0,0"), trunk(Blocks.SPRUCE_LOG));
	}

	@Test
	void missingFeatureLeavesTheSquareAlone() throws Exception {
		// Dropping the key means the registry lookup for the oak feature finds nothing.
		level.registryAccess().lookupOrThrow(Registries.CONFIGURED_FEATURE).entries.remove(TreeFeatures.OAK);
		assertFalse(grow("OAK", Blocks.OAK_SAPLING, 0, 0, 1, 0, 0, 1, 1, 1));
		assertEquals(4, all(Blocks.OAK_SAPLING).size());
	}

	@Test
	void blockedGiantTreePutsTheSaplingsBack() throws Exception {
		// Any 2x2 trunk meeting the first test's 13-log minimum would pass through y 12 in column
		// 1,1.
		level.setBlock(new BlockPos(1, 12, 1), Blocks.DIRT.defaultBlockState(), 3);
		assertFalse(grow("OAK", Blocks.OAK_SAPLING, 0, 0, 1, 0, 0, 1, 1, 1));
		assertEquals(4, all(Blocks.OAK_SAPLING).size());
		assertEquals(List.of(), all(Blocks.OAK_LOG));
	}
}
