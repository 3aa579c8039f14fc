/*
 * Registers a Forge mod with id larger_tree; its constructor does nothing.
 */
package com.lanbetro;

import net.minecraftforge.fml.common.Mod;

@Mod("larger_tree")
public final class LanbeTroForge {

	public LanbeTroForge() {
	}
}
