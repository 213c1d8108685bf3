package net.minecraft.network;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

/** Stand-in for Minecraft's RegistryFriendlyByteBuf: a growing netty buffer that packets are written to. */
public class RegistryFriendlyByteBuf extends UnpooledHeapByteBuf {
  public RegistryFriendlyByteBuf() {
    super(UnpooledByteBufAllocator.DEFAULT, 64, Integer.MAX_VALUE);
  }
}
