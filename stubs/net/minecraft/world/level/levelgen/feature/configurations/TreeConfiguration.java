// Stand-in of Minecraft's TreeConfiguration.
package net.minecraft.world.level.levelgen.feature.configurations;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.level.levelgen.feature.featuresize.TwoLayersFeatureSize;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;

public class TreeConfiguration implements FeatureConfiguration {
	public final BlockStateProvider trunkProvider, foliageProvider, belowTrunkProvider;
	public final TrunkPlacer trunkPlacer;
	public final FoliagePlacer foliagePlacer;
	public List<TreeDecorator> decorators = List.of();

	private TreeConfiguration(BlockStateProvider trunkProvider, TrunkPlacer trunkPlacer, BlockStateProvider foliageProvider,
		FoliagePlacer foliagePlacer, BlockStateProvider belowTrunkProvider) {
		this.trunkProvider = trunkProvider;
		this.trunkPlacer = trunkPlacer;
		this.foliageProvider = foliageProvider;
		this.foliagePlacer = foliagePlacer;
		this.belowTrunkProvider = belowTrunkProvider;
	}

	public static class TreeConfigurationBuilder {
		private final TreeConfiguration config;

		// The stand-in has no use for the root placer and the minimum size.
		public TreeConfigurationBuilder(BlockStateProvider trunkProvider, TrunkPlacer trunkPlacer, BlockStateProvider foliageProvider,
			FoliagePlacer foliagePlacer, Optional<?> rootPlacer, TwoLayersFeatureSize minimumSize, BlockStateProvider belowTrunkProvider) {
			config = new TreeConfiguration(trunkProvider, trunkPlacer, foliageProvider, foliagePlacer, belowTrunkProvider);
		}

		public TreeConfigurationBuilder decorators(List<TreeDecorator> decorators) {
			config.decorators = decorators;
			return this;
		}

		public TreeConfiguration build() {
			// Returns the same object each time, so a later decorators call changes configurations
			// already built. Minecraft's build makes a new configuration on every call.
			return config;
		}
	}
}
