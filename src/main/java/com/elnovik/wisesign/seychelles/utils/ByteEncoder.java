package com.elnovik.wisesign.seychelles.utils;

import com.elnovik.wisesign.seychelles.health.HexUtils;

/**
 * Text form of binary values such as signatures: lower-case hexadecimal, two digits per byte.
 */
public class ByteEncoder {

    public static String encode(byte[] data) {
        return data == null ? null : HexUtils.toHex(data);
    }
}
