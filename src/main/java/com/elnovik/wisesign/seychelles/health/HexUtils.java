/*
 * Turns bytes into lowercase hexadecimal text, two digits per byte, high nibble first. Both toHex
 * overloads build a buffer sized for the output and delegate to appendHex, which does the
 * conversion.
 */
package com.elnovik.wisesign.seychelles.health;

public class HexUtils {

    /***************************************************************************
     * Convert the specified array of bytes to a hexadecimal Strings.
     *
     * @param data
     *            - The array of bytes to be converted.
     *
     * @return the converted hexadecimal string.
     **************************************************************************/
    public static final String toHex(final byte[] data) {
        // Throws NullPointerException for null data; an empty array gives "".
        return toHex(data, 0, data.length);
    }

    /***************************************************************************
     * Convert the specified array of bytes to a heximal String
     *
     * @param data
     *            - The array of bytes to be converted.
     * @param length
     *            - The number of bytes to convert.
     * @param offset
     *            - The number of bytes to offset.
     *
     * @return the converted hexadecimal string.
     **************************************************************************/
    public static final String toHex(final byte[] data, final int offset,
                                     final int length) {
        // length * 2 is only the initial capacity; a length reaching past the end of the array
        // yields fewer characters.
        final StringBuffer buffer = new StringBuffer(length * 2);

        appendHex(data, offset, length, buffer);
        return buffer.toString();
    }

    /***************************************************************************
     * Append a hexadecimal representation of the the specified array of bytes to
     * the specified StringBuffer.
     *
     * @param data
     *            - The array of bytes to be converted.
     * @param length
     *            - The number of bytes to append.
     * @param offset
     *            - The number of bytes to offset.
     * @param buffer
     *            - The StringBuffer object that receives the hexadecimal bytes.
     **************************************************************************/
    public static final void appendHex(final byte data[], final int offset,
                                       final int length, final StringBuffer buffer) {
        buffer.ensureCapacity(buffer.length() + (length * 2));
        // Stops at whichever comes first, offset + length or the end of the array, so an overlong
        // length is clipped instead of throwing. A negative offset still throws on the first
        // access.
        for (int i = offset; (i < offset + length) && (i < data.length); i++) {
            // The unsigned shift keeps sign bits out of the digit. Byte 0xFF widens to int -1, >>>
            // 4 gives 0x0FFFFFFF, and & 0x0F leaves 15, so 0xFF becomes "ff"; 0x0A becomes "0a".
            buffer.append(Character.forDigit((data[i] >>> 4) & 0x0F, 16));
            buffer.append(Character.forDigit(data[i] & 0x0F, 16));
        }
    }
}
