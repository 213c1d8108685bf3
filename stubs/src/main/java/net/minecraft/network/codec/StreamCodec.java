package net.minecraft.network.codec;

import java.util.function.Function;

/** Stand-in for Minecraft's StreamCodec: writes a value to a buffer and reads it back. */
public interface StreamCodec<B, V> {
  V decode(B buf);

  void encode(B buf, V value);

  interface Function3<A, B, C, R> {
    R apply(A a, B b, C c);
  }

  /** Three fields, written and read in order, then joined by the constructor. */
  static <B, C, T1, T2, T3> StreamCodec<B, C> composite(
      StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
      StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
      StreamCodec<? super B, T3> codec3, Function<C, T3> getter3,
      Function3<T1, T2, T3, C> constructor) {
    return new StreamCodec<>() {
      @Override
      public C decode(B buf) {
        return constructor.apply(codec1.decode(buf), codec2.decode(buf), codec3.decode(buf));
      }

      @Override
      public void encode(B buf, C value) {
        codec1.encode(buf, getter1.apply(value));
        codec2.encode(buf, getter2.apply(value));
        codec3.encode(buf, getter3.apply(value));
      }
    };
  }
}
