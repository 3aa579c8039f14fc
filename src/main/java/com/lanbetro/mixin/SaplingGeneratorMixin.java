/*
 * Grows a larger feature when the block at pos is part of a 2x2 square of that same block, by
 * running ahead of the target generate method of class_2647. The flow is generate, then
 * findTwoByTwo, then createLargeFeature, which calls the two invoked target methods, then clearing
 * the square and placing from its corner. Any plain return lets the target method run unchanged,
 * while setting a return value on cir cancels it. Instances of class_2650 are always left to the
 * target method.
 */
package com.lanbetro.mixin;

import java.util.Random;

import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2647;
import net.minecraft.class_2650;
import net.minecraft.class_2680;
import net.minecraft.class_2794;
import net.minecraft.class_2975;
import net.minecraft.class_3031;
import net.minecraft.class_3037;
import net.minecraft.class_3218;
import net.minecraft.class_4643;
import net.minecraft.class_5204;
import net.minecraft.class_5210;
import net.minecraft.class_5214;
import net.minecraft.class_5428;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2647.class)
public abstract class SaplingGeneratorMixin {
    /**
     * Exposes the target's method_11430 so createLargeFeature can obtain the feature the target
     * would normally build, with its config.
     */
    @Invoker("method_11430")
    protected abstract class_2975<class_4643, ?> lanbeTro$createTreeFeature(Random random, boolean flowers);

    /**
     * Exposes the target's method_24282, whose result is passed as the flowers argument of
     * lanbeTro$createTreeFeature.
     */
    @Invoker("method_24282")
    protected abstract boolean lanbeTro$hasFlowers(class_1936 world, class_2338 pos);

    /**
     * Runs at HEAD with cancellable set, so cir.setReturnValue replaces the original method's
     * result and skips its body.
     */
    @Inject(method = "method_11431", at = @At("HEAD"), cancellable = true)
    private void lanbeTro$generate(class_3218 world, class_2794 chunkGenerator, class_2338 pos, class_2680 state, Random random, CallbackInfoReturnable<Boolean> cir) {
        // Generators that already handle 2x2 saplings keep their own behaviour
        if ((Object) this instanceof class_2650) {
            return;
        }

        // Null when pos is not inside any 2x2 square of the block in state, so the target method
        // handles it.
        TwoByTwo twoByTwo = findTwoByTwo(state, world, pos);
        if (twoByTwo == null) {
            return;
        }

        // Null when the base feature is missing or its config is not a class_4643, which also
        // falls back to the target method.
        class_2975<class_4643, class_3031<class_4643>> largeFeature = createLargeFeature(world, pos, random);
        if (largeFeature == null) {
            return;
        }

        // Origin is the low-x, low-z corner of the square. For example, pos (10,64,20) with
        // offsets (-1,0) gives origin (9,64,20), so the square spans x 9–10 and z 20–21.
        class_2338 origin = pos.method_10069(twoByTwo.xOffset, 0, twoByTwo.zOffset);
        class_2680 air = class_2246.field_10124.method_9564();
        // The four cells are cleared before placement is attempted, and state is kept so the
        // failure path can put them back.
        setTwoByTwo(world, origin, air);

        if (largeFeature.method_12862(world, chunkGenerator, random, origin)) {
            cir.setReturnValue(true);
            return;
        }

        // Generation failed: put the saplings back
        setTwoByTwo(world, origin, state);
        // Still cancels the target method, so no normal single-block growth runs after a failed
        // large one.
        cir.setReturnValue(false);
    }

    /**
     * Copies field_21288 and field_21289 and the builder-set fields from the base config, but
     * fixes the other three constructor parts. Then it wraps the result with
     * class_3031.field_24134. Returns null on a null feature or a non-class_4643 config.
     */
    private class_2975<class_4643, class_3031<class_4643>> createLargeFeature(class_3218 world, class_2338 pos, Random random) {
        class_2975<class_4643, ?> normalFeature = lanbeTro$createTreeFeature(random, lanbeTro$hasFlowers(world, pos));
        if (normalFeature == null) {
            return null;
        }

        class_3037 config = normalFeature.method_30381();
        if (!(config instanceof class_4643)) {
            return null;
        }
        class_4643 baseConfig = (class_4643) config;

        // Reuse the normal tree's blocks and decorators with a giant-trunk shape
        class_4643.class_4644 builder = new class_4643.class_4644(
                baseConfig.field_21288,
                baseConfig.field_21289,
                new class_5210(
                        class_5428.method_30314(0),
                        class_5428.method_30314(1),
                        class_5428.method_30315(8, 12)
                ),
                new class_5214(13, 3, 4),
                new class_5204(1, 1, 2)
        )
                .method_27376(baseConfig.field_21290)
                .method_23446(baseConfig.field_21291)
                .method_27375(baseConfig.field_24139);

        // method_27374 is applied only when the base config has field_24138 set, so that flag
        // carries over.
        if (baseConfig.field_24138) {
            builder.method_27374();
        }

        class_4643 largeConfig = builder.method_23445();
        return new class_2975<class_4643, class_3031<class_4643>>(class_3031.field_24134, largeConfig);
    }

    // Looks for a 2x2 square of the same sapling containing pos
    private static TwoByTwo findTwoByTwo(class_2680 state, class_1922 world, class_2338 pos) {
        // Offsets are tried as (0,0), (0,-1), (-1,0), (-1,-1), and the first match wins. Each
        // candidate spans offset to offset+1, so pos always lies in the square found.
        for (int x = 0; x >= -1; --x) {
            for (int z = 0; z >= -1; --z) {
                if (isTwoByTwoSapling(state, world, pos, x, z)) {
                    return new TwoByTwo(x, z);
                }
            }
        }

        return null;
    }

    /**
     * Each of the four cells is tested against the block taken from state.
     */
    private static boolean isTwoByTwoSapling(class_2680 state, class_1922 world, class_2338 pos, int xOffset, int zOffset) {
        class_2248 block = state.method_26204();

        return world.method_8320(pos.method_10069(xOffset, 0, zOffset)).method_27852(block)
                && world.method_8320(pos.method_10069(xOffset + 1, 0, zOffset)).method_27852(block)
                && world.method_8320(pos.method_10069(xOffset, 0, zOffset + 1)).method_27852(block)
                && world.method_8320(pos.method_10069(xOffset + 1, 0, zOffset + 1)).method_27852(block);
    }

    /**
     * Writes the same four cells that isTwoByTwoSapling checks, with origin as the low corner.
     */
    private static void setTwoByTwo(class_3218 world, class_2338 origin, class_2680 state) {
        world.method_8652(origin, state, 4);
        world.method_8652(origin.method_10069(1, 0, 0), state, 4);
        world.method_8652(origin.method_10069(0, 0, 1), state, 4);
        world.method_8652(origin.method_10069(1, 0, 1), state, 4);
    }

    /**
     * Holds the x and z offsets from pos to the square's corner, each 0 or -1.
     */
    private static final class TwoByTwo {
        final int xOffset;
        final int zOffset;

        TwoByTwo(int xOffset, int zOffset) {
            this.xOffset = xOffset;
            this.zOffset = zOffset;
        }
    }
}
