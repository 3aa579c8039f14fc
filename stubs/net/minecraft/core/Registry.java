// Stand-in of Minecraft's Registry: a plain map of keys to values.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public class Registry<T> {
	public final Map<ResourceKey<T>, T> entries = new HashMap<>();

	public Optional<Holder<T>> get(ResourceKey<T> key) {
		return Optional.ofNullable(entries.get(key)).map(Holder::new);
	}
}
