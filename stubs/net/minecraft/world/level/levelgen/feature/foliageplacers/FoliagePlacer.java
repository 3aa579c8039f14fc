// Stand-in of Minecraft's FoliagePlacer.
package net.minecraft.world.level.levelgen.feature.foliageplacers;

import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.IntProvider;

public abstract class FoliagePlacer {
	protected final IntProvider radius;
	public final IntProvider offset;
	private final IntProvider height;

	protected FoliagePlacer(IntProvider radius, IntProvider offset, IntProvider height) {
		this.radius = radius;
		this.offset = offset;
		this.height = height;
	}

	public int foliageHeight(RandomSource random) {
		return height.sample(random);
	}

	// The radius beyond the trunk's sides of a crown layer, counted from the top.
	public int foliageRadius(RandomSource random, int layer) {
		return radius.sample(random);
	}
}
