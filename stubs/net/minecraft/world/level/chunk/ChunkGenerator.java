// Stand-in of Minecraft's ChunkGenerator.
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}
