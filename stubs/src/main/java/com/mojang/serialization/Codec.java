// Stand-in for Mojang's serialization library: a codec between a value and a plain object.
package com.mojang.serialization;

import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Double> DOUBLE = number(Number::doubleValue);
    Codec<Integer> INT = number(Number::intValue);

    Object encode(A value);

    A decode(Object encoded);

    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public Map<String, Object> encode(A value) {
                return Map.of(name, codec.encode(value));
            }

            @Override
            public A decode(Map<String, Object> map) {
                // A missing key throws here, where Mojang's codecs return an error DataResult
                // instead.
                if (!map.containsKey(name)) {
                    throw new IllegalArgumentException("No key " + name + " in " + map);
                }
                return codec.decode(map.get(name));
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public Map<String, Object> encode(A value) {
                return Objects.equals(value, defaultValue) ? Map.of() : Map.of(name, codec.encode(value));
            }

            @Override
            public A decode(Map<String, Object> map) {
                return map.containsKey(name) ? codec.decode(map.get(name)) : defaultValue;
            }
        };
    }

    private static <A> Codec<A> number(Function<Number, A> read) {
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                return value;
            }

            @Override
            public A decode(Object encoded) {
                // A non-number also throws here rather than giving an error result.
                if (!(encoded instanceof Number number)) {
                    throw new IllegalArgumentException("Not a number: " + encoded);
                }
                return read.apply(number);
            }
        };
    }
}
