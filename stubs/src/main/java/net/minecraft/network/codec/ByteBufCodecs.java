package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

/** Stand-in for Minecraft's ByteBufCodecs: var-ints, seven bits a byte, high bit set while more follow. */
public final class ByteBufCodecs {
  public static final StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
    @Override
    public Integer decode(ByteBuf buf) {
      int value = 0;
      int shift = 0;
      byte b;
      // This stub reads any number of bytes; Minecraft's reader throws past five.
      do {
        b = buf.readByte();
        value |= (b & 0x7F) << shift;
        shift += 7;
      } while ((b & 0x80) != 0);
      return value;
    }

    @Override
    public void encode(ByteBuf buf, Integer value) {
      int rest = value;
      while ((rest & ~0x7F) != 0) {
        buf.writeByte(rest & 0x7F | 0x80);
        rest >>>= 7;
      }
      buf.writeByte(rest);
    }
  };

  private ByteBufCodecs() {}
}
