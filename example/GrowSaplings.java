// The start: loads the mod through the stand-in Forge host, plants saplings, grows the first and prints the level.
import java.util.ArrayList;
import java.util.IntSummaryStatistics;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraftforge.fml.loading.ModHost;

public final class GrowSaplings {
	public static void main(String[] args) throws Exception {
		// TreeGrower is reached by reflection through the loader that ModHost returns. A direct
		// reference would resolve through this class's own loader instead.
		Class<?> treeGrower = ModHost.load("com.lanbetro.LanbeTroForge").loadClass("net.minecraft.world.level.block.grower.TreeGrower");
		ServerLevel level = new ServerLevel();
		Object grower = null;
		BlockPos first = null;
		try {
			for (String arg : args) {
				// Each argument reads kind@x,z. For example, oak@3,5 plants oak_sapling at (3, 0,
				// 5), because y is always 0.
				String[] kindAt = arg.split("@");
				String[] xz = kindAt[1].split(",");
				BlockPos pos = new BlockPos(Integer.parseInt(xz[0]), 0, Integer.parseInt(xz[1]));
				// An unknown kind throws NoSuchFieldException. A missing @ or comma, or a
				// non-number, throws a RuntimeException. Both land in the catch below.
				Block sapling = (Block) Blocks.class.getField(kindAt[0].toUpperCase() + "_SAPLING").get(null);
				level.setBlock(pos, sapling.defaultBlockState(), 3);
				// Only the first argument picks the grower and the grown cell. With birch@0,0
				// oak@1,0, the birch grower runs at (0, 0).
				if (first == null) {
					first = pos;
					grower = treeGrower.getField(kindAt[0].toUpperCase()).get(null);
				}
			}
		} catch (RuntimeException | NoSuchFieldException e) {
			// A bad argument prints the usage line even if earlier saplings were already placed.
			// With no arguments at all, first also stays null.
			first = null;
		}
		if (first == null) {
			System.out.println("usage: GrowSaplings kind@x,z... (kinds: oak, birch, spruce)");
			return;
		}
		System.out.println("growTree returned " + treeGrower
			.getMethod("growTree", ServerLevel.class, ChunkGenerator.class, BlockPos.class, BlockState.class, RandomSource.class)
			.invoke(grower, level, new ChunkGenerator(), first, level.getBlockState(first), new RandomSource(System.nanoTime())));
		Map<String, List<BlockPos>> kinds = new TreeMap<>();
		// Groups every stored cell by its block's toString name. Cells that were set to air stay
		// in the map, which is why air is removed next.
		level.blocks.forEach((pos, state) -> kinds.computeIfAbsent(state.getBlock().toString(), name -> new ArrayList<>()).add(pos));
		kinds.remove("air");
		System.out.println("saplings left: " + kinds.keySet().stream().filter(name -> name.endsWith("_sapling")).mapToInt(name -> kinds.get(name).size()).sum());
		kinds.forEach((name, cells) -> System.out.printf("%-14s %3d blocks, x %s, z %s, y %s%n", name, cells.size(),
			span(cells, BlockPos::x), span(cells, BlockPos::z), span(cells, BlockPos::y)));
	}

	/**
	 * Gives min..max and the count of values that range spans. For example, x values 0, 1, 1 give
	 * 0..1 (2).
	 */
	private static String span(List<BlockPos> cells, ToIntFunction<BlockPos> axis) {
		IntSummaryStatistics values = cells.stream().mapToInt(axis).summaryStatistics();
		return values.getMin() + ".." + values.getMax() + " (" + (values.getMax() - values.getMin() + 1) + ")";
	}
}
