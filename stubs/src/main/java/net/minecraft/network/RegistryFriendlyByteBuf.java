// Stand-in for Minecraft's network buffer: real bytes, written at the end and read from the front.
package net.minecraft.network;

import java.util.Arrays;

/**
 * Only bytes are held; Minecraft's buffer also carries registry access and wraps a Netty buffer.
 */
public class RegistryFriendlyByteBuf {
    private byte[] bytes = new byte[0];
    private int readerIndex;

    public void writeByte(int value) {
        bytes = Arrays.copyOf(bytes, bytes.length + 1);
        bytes[bytes.length - 1] = (byte) value;
    }

    public byte readByte() {
        if (readerIndex >= bytes.length) {
            throw new IndexOutOfBoundsException("No byte left to read at index " + readerIndex);
        }
        return bytes[readerIndex++];
    }

    public int readableBytes() {
        return bytes.length - readerIndex;
    }

    public void writeDouble(double value) {
        long bits = Double.doubleToLongBits(value);
        for (int shift = 56; shift >= 0; shift -= 8) {
            writeByte((int) (bits >>> shift));
        }
    }

    public double readDouble() {
        long bits = 0;
        for (int i = 0; i < 8; i++) {
            bits = bits << 8 | (readByte() & 0xFF);
        }
        return Double.longBitsToDouble(bits);
    }

    public void m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte current = readByte();
            value |= (current & 0x7F) << shift;
            if ((current & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }
}
