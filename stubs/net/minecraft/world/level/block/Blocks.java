// Stand-in of Minecraft's Blocks: those the stand-in's vanilla trees use.
package net.minecraft.world.level.block;

/**
 * Built from names only; Minecraft registers each block with its properties.
 */
public final class Blocks {
	public static final Block AIR = new Block("air");
	public static final Block GRASS_BLOCK = new Block("grass_block");
	public static final Block DIRT = new Block("dirt");
	public static final Block POPPY = new Block("poppy");
	public static final Block OAK_SAPLING = new Block("oak_sapling");
	public static final Block OAK_LOG = new Block("oak_log");
	public static final Block OAK_LEAVES = new Block("oak_leaves");
	public static final Block BIRCH_SAPLING = new Block("birch_sapling");
	public static final Block BIRCH_LOG = new Block("birch_log");
	public static final Block BIRCH_LEAVES = new Block("birch_leaves");
	public static final Block SPRUCE_SAPLING = new Block("spruce_sapling");
	public static final Block SPRUCE_LOG = new Block("spruce_log");
	public static final Block SPRUCE_LEAVES = new Block("spruce_leaves");
}
