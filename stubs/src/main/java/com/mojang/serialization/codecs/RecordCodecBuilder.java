// Stand-in for Mojang's serialization library: one field of a record codec, and the builder joining four of them.
package com.mojang.serialization.codecs;

import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private void encodeInto(O value, Map<String, Object> out) {
        out.putAll(codec.encode(getter.apply(value)));
    }

    private F decodeFrom(Map<String, Object> map) {
        return codec.decode(map);
    }

    public interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    public static final class Instance<O> {
        /**
         * Only groups of exactly four fields exist here; the library's Instance.group takes one to
         * sixteen.
         */
        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new P4<>(a, b, c, d);
        }
    }

    public static final class P4<O, A, B, C, D> {
        private final RecordCodecBuilder<O, A> a;
        private final RecordCodecBuilder<O, B> b;
        private final RecordCodecBuilder<O, C> c;
        private final RecordCodecBuilder<O, D> d;

        private P4(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
        }

        public MapCodec<O> apply(Instance<O> instance, Function4<A, B, C, D, O> constructor) {
            return new MapCodec<>() {
                @Override
                public Map<String, Object> encode(O value) {
                    Map<String, Object> out = new LinkedHashMap<>();
                    a.encodeInto(value, out);
                    b.encodeInto(value, out);
                    c.encodeInto(value, out);
                    d.encodeInto(value, out);
                    return out;
                }

                @Override
                public O decode(Map<String, Object> map) {
                    // A field that fails to decode throws out of here, where the library gathers
                    // the failure into a DataResult.
                    return constructor.apply(a.decodeFrom(map), b.decodeFrom(map), c.decodeFrom(map), d.decodeFrom(map));
                }
            };
        }
    }
}
