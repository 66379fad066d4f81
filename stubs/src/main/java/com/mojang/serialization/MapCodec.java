// Stand-in for Mojang's serialization library: a codec between a value and a map of named fields.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.function.Function;

/**
 * This stub works on plain maps, while the library's codecs go through DynamicOps and DataResult.
 */
public interface MapCodec<A> {
    Map<String, Object> encode(A value);

    A decode(Map<String, Object> map);

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
