// Stand-in of Minecraft's RegistryAccess.
package net.minecraft.core;

import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.ResourceKey;

public record RegistryAccess(Map<ResourceKey<?>, Registry<?>> registries) {
	@SuppressWarnings("unchecked")
	public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
		// Throws NullPointerException; Minecraft's throws IllegalStateException.
		return (Registry<T>) Objects.requireNonNull(registries.get(key), () -> "Missing registry: " + key);
	}
}
