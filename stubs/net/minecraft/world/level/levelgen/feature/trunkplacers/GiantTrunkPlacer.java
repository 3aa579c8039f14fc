// Stand-in of Minecraft's GiantTrunkPlacer: a 2x2 trunk toward +x and +z.
package net.minecraft.world.level.levelgen.feature.trunkplacers;

public class GiantTrunkPlacer extends TrunkPlacer {
	public GiantTrunkPlacer(int baseHeight, int heightRandA, int heightRandB) {
		super(2, baseHeight, heightRandA, heightRandB);
	}
}
