// Stand-in of Minecraft's StraightTrunkPlacer: a 1x1 trunk.
package net.minecraft.world.level.levelgen.feature.trunkplacers;

public class StraightTrunkPlacer extends TrunkPlacer {
	public StraightTrunkPlacer(int baseHeight, int heightRandA, int heightRandB) {
		super(1, baseHeight, heightRandA, heightRandB);
	}
}
