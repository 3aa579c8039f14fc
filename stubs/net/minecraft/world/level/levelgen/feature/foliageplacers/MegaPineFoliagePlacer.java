// Stand-in of Minecraft's MegaPineFoliagePlacer: a crown that widens downward.
package net.minecraft.world.level.levelgen.feature.foliageplacers;

import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.IntProvider;

public class MegaPineFoliagePlacer extends FoliagePlacer {
	public MegaPineFoliagePlacer(IntProvider radius, IntProvider offset, IntProvider crownHeight) {
		super(radius, offset, crownHeight);
	}

	@Override
	public int foliageRadius(RandomSource random, int layer) {
		return radius.sample(random) + layer / 3;
	}
}
