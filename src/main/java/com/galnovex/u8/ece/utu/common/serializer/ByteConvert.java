/*
 * Encodes primitives, strings, dates, enums and byte arrays to little-endian bytes and decodes
 * them back. Each read method that takes a SerializerOffset reads at its current position and
 * moves it past the value. Successive reads therefore walk a buffer value by value and must follow
 * the order used when writing. Strings and byte arrays carry a 4-byte length prefix, and null or
 * empty ones encode to null rather than to a zero length. Dates travel as a 64-bit tick count with
 * a kind flag in the top bits.
 */
package com.galnovex.u8.ece.utu.common.serializer;

import com.galnovex.u8.ece.utu.common.Uint;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class ByteConvert {

    /**
     * Added to the millisecond count times DateUnit when writing a date and subtracted when
     * reading. A Date whose getTime is 0 is written as 621355968000000000 before the flag bit is
     * set.
     */
    private static final long BeginDateTikes = 621355968000000000l;
    /**
     * Ticks per millisecond: the tick count is getTime multiplied by this.
     */
    private static final long DateUnit = 10000l;//10000中的1运行时精度
    /**
     * Only the byte value 1 reads as true; 0 and any other value read as false. The offset
     * advances by one.
     */
    public static boolean readBool(byte[] data, SerializerOffset offset) {
        int idx = offset.getOffset();
        offset.setOffset(idx + 1);
        return data[idx] == (byte) 1;
    }

    public static byte[] getBytes(boolean b) {
        if (b) {
            return new byte[]{1};
        } else {
            return new byte[]{0};
        }
    }

    public static int readInt(byte[] data, SerializerOffset offset) {
        int idx = offset.getOffset();
        offset.setOffset(idx + 4);
        // The offset is advanced before decoding, so the caller's position already points past
        // these four bytes.
        return readInt(data, idx);
    }

    /**
     * Lowest byte first; each byte is masked after shifting so a negative byte does not
     * sign-extend into the higher bits. Bytes {0x01, 0x02, 0x00, 0x00} give 0x0201 = 513, and
     * {0xFF, 0xFF, 0xFF, 0xFF} give -1.
     */
    public static int readInt(byte[] data, int offset) {
        int b0 = data[offset + 0] & 0xff;//最低位
        int b1 = (data[offset + 1] << 8) & 0xff00;//次低位
        int b2 = (data[offset + 2] << 16) & 0xff0000;//次高位
        int b3 = (data[offset + 3] << 24) & 0xff000000;//最高位
        return b3 | b2 | b1 | b0;
    }

    /**
     * Writes the int lowest byte first, the inverse of readInt; 513 becomes {0x01, 0x02, 0x00,
     * 0x00}.
     */
    public static byte[] getBytes(int i) {
        byte[] b = new byte[]{
                (byte) (0xff & i),
                (byte) ((0xff00 & i) >> 8),
                (byte) ((0xff0000 & i) >> 16),
                (byte) ((0xff000000 & i) >> 24)
        };
        return b;
    }

    /**
     * Same layout as readInt over eight bytes. Each byte is widened to long before shifting, since
     * an int shift by 32 or more would wrap around.
     */
    public static long readLong(byte[] data, SerializerOffset offset) {
        int idx = offset.getOffset();
        offset.setOffset(idx + 8);
        long b0 = data[idx + 0] & 0xffl;//最低位
        long b1 = ((long) data[idx + 1] << 8) & 0xff00l;//次低位
        long b2 = ((long) data[idx + 2] << 16) & 0xff0000l;
        long b3 = ((long) data[idx + 3] << 24) & 0xff000000l;
        long b4 = ((long) data[idx + 4] << 32) & 0xff00000000l;
        long b5 = ((long) data[idx + 5] << 40) & 0xff0000000000l;
        long b6 = ((long) data[idx + 6] << 48) & 0xff000000000000l;
        long b7 = ((long) data[idx + 7] << 56) & 0xff00000000000000l;//最高位
        return b7 | b6 | b5 | b4 | b3 | b2 | b1 | b0;
    }

    public static byte[] getBytes(long i) {
        byte[] b = new byte[]{
                (byte) (i & 0xff),
                (byte) ((i >> 8) & 0xff),
                (byte) ((i >> 16) & 0xff),
                (byte) ((i >> 24) & 0xff),
                (byte) ((i >> 32) & 0xff),
                (byte) ((i >> 40) & 0xff),
                (byte) ((i >> 48) & 0xff),
                (byte) ((i >> 56) & 0xff)
        };
        return b;
    }

    /**
     * The four bytes are read as an unsigned value held in a long, so {0xFF, 0xFF, 0xFF, 0xFF}
     * gives 4294967295 instead of -1. The long masks strip the sign extension of the int shifts.
     */
    public static Uint readUint(byte[] data, int offset) {
        long b0 = data[offset + 0] & 0xffl;//最低位
        long b1 = (data[offset + 1] << 8) & 0xff00l;//次低位
        long b2 = (data[offset + 2] << 16) & 0xff0000l;//次高位
        long b3 = (data[offset + 3] << 24) & 0xff000000l;//最高位
        return new Uint(b3 | b2 | b1 | b0);
    }

    public static Uint readUint(byte[] data, SerializerOffset offset) {
        int idx = offset.getOffset();
        offset.setOffset(idx + 4);
        return readUint(data, idx);
    }


    /**
     * Only the low 32 bits of the Uint's long value are written.
     */
    public static byte[] getBytes(Uint ui) {
        byte[] b = new byte[4];
        long i = ui.getValue();
        b[0] = (byte) (i & 0xff);
        b[1] = (byte) ((i >> 8) & 0xff);
        b[2] = (byte) ((i >> 16) & 0xff);
        b[3] = (byte) ((i >> 24) & 0xff);
        return b;
    }

    /**
     * Floats and doubles travel as their raw IEEE 754 bits through the int and long paths, in the
     * same byte order.
     */
    public static float readFloat(byte[] data, SerializerOffset offset) {
        return Float.intBitsToFloat(readInt(data, offset));
    }

    public static byte[] getBytes(float f) {
        int fbit = Float.floatToIntBits(f);
        return getBytes(fbit);
    }

    public static byte[] getBytes(short s) {
        byte[] b = new byte[]{
                (byte) (s & 0xff),
                (byte) ((s & 0xff00) >> 8)
        };
        return b;
    }

    public static short readShort(byte[] data, SerializerOffset offset) {
        int idx = offset.getOffset();
        offset.setOffset(idx + 2);
        int b0 = data[idx + 0] & 0xff;//最低位
        int b1 = (data[idx + 1] << 8) & 0xff00;//最高位
        // The two bytes are combined unsigned, and the cast to short restores the sign: {0xFF,
        // 0xFF} reads as -1.
        return (short) (b1 | b0);
    }

    /**
     * Low byte first, then high byte; readChar reverses this with no sign handling, since char is
     * unsigned.
     */
    public static byte[] getBytes(char s) {
        byte[] b = new byte[]{
                (byte) (s),
                (byte) (s >> 8)
        };
        return b;
    }

    public static char readChar(byte[] data, SerializerOffset offset) {
        int idx = offset.getOffset();
        offset.setOffset(idx + 2);
        int b0 = data[idx] & 0xff;//最低位
        int b1 = (data[idx + 1] << 8) & 0xff00;//最高位
        return (char) (b1 | b0);
    }

    public static byte[] getBytes(double d) {
        long fbit = Double.doubleToLongBits(d);
        return getBytes(fbit);
    }

    public static double readDouble(byte[] data, SerializerOffset offset) {
        return Double.longBitsToDouble(readLong(data, offset));
    }


    /**
     * A null or empty string yields null, not a zero-length prefix. Otherwise the result is the
     * UTF-8 byte count as 4 bytes followed by those bytes: "ab" becomes {2, 0, 0, 0, 'a', 'b'}.
     */
    public static byte[] getBytes(String str) {
        if (str == null || str.length() <= 0) {
            return null;
        }
        byte[] s_bs;
        try {
            s_bs = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            s_bs = str.getBytes();
        }
        byte[] len = getBytes(s_bs.length);
        byte[] bs = new byte[len.length + s_bs.length];
        // Indexes below 4 take the length prefix, and the rest take the string bytes shifted by
        // four.
        for (int i = 0; i < bs.length; i++) {
            if (i < 4) {
                bs[i] = len[i];
            } else {
                bs[i] = s_bs[i - 4];
            }
        }
        return bs;
    }

    /**
     * Reads the 4-byte length, moves the offset past the string bytes, then copies them from the
     * position saved before the move. A length of 0 gives an empty string.
     */
    public static String readString(byte[] data, SerializerOffset offset) {
        int len = readInt(data, offset);
        int idx = offset.getOffset();
        offset.setOffset(idx + len);
        byte[] bs = new byte[len];
        BlockCopy(data, idx, bs, 0, len);
        String str;
        try {
            str = new String(bs, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            str = new String(bs);
        }
        return str;
    }

    /**
     * @param b 源数字组
     * @param c 要存入的数字组
     * @param i 源数字组从第几位开始
     * @param d c存入的数字组开始数据的位置
     * @param l 接受的源数字组的长度
     */
    public static void BlockCopy(byte[] b, int i, byte[] c, int d, int l) {
        System.arraycopy(b, i, c, d, l);
    }

    // A local date (bit 63) carries the ticks of its UTC time, as getTime gives it, so no offset is applied.
    public static byte[] getBytes(Date d) {
        long ftime = d.getTime();
        ftime = ftime * DateUnit;
        ftime = ftime + BeginDateTikes;
        ftime |= 0x8000000000000000l;
        return getBytes(ftime);
    }

    public static Date readDate(byte[] data, SerializerOffset offset) {
        long ftime = readLong(data, offset);
        // The kind bits (62 UTC, 63 local) are dropped; the ticks are read as UTC ones, as a local date holds them.
        ftime&=0x3FFFFFFFFFFFFFFFl;
        // Masked ticks of 621355968000000000 give 0 ms. The integer division drops sub-millisecond
        // ticks.
        ftime = (ftime - BeginDateTikes) / DateUnit;
        Date time=new Date();
        time.setTime(ftime);
        return time;
    }

    public static byte[] getBytes(byte b) {
        return new byte[]{b};
    }

    public static byte readByte(byte[] data, SerializerOffset offset) {
        byte b = data[offset.getOffset()];
        offset.addOffset(1);
        return b;
    }

    /**
     * A null enum encodes to null. Otherwise only the ordinal is written as a 4-byte int, so
     * reordering the enum's constants changes the meaning of stored data.
     */
    public static byte[] getBytes(Enum<?> e) {
        if (e == null) {
            return null;
        }
        return getBytes(e.ordinal());
    }

    /**
     * Scans the constants for a matching ordinal and returns null when none matches, for example
     * ordinal 5 on a three-constant enum.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Enum<?> readEnum(Class clas, byte[] data, SerializerOffset offset) {
        int i = readInt(data, offset);
        Enum<?>[] objs = (Enum[]) clas.getEnumConstants();
        Enum<?> result = null;
        for (Enum<?> obj : objs) {
            if (obj.ordinal() == i) {
                result = obj;
                break;
            }
        }
        return (Enum) result;
    }

    /**
     * Same layout as strings: a 4-byte length, then the bytes. Null or empty input gives null.
     */
    public static byte[] getBytes(byte[] b) {
        if (b == null || b.length <= 0) {
            return null;
        }
        byte[] len = getBytes(b.length);
        byte[] bs = new byte[4 + b.length];
        BlockCopy(len, 0, bs, 0, 4);
        BlockCopy(b, 0, bs, 4, b.length);
        return bs;
    }

    /**
     * Copies len bytes from the current position and then advances past them. readString advances
     * first instead, but both leave the offset at the same place.
     */
    public static byte[] readBytes(byte[] data, SerializerOffset offset) {
        int len = readInt(data, offset);
        byte[] result = new byte[len];
        BlockCopy(data, offset.getOffset(), result, 0, len);
        offset.addOffset(len);
        return result;
    }
}
