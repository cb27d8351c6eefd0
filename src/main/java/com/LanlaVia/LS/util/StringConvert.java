/*
 * Converts between byte arrays and hex text, with one byte per two hex digits.
 */
package com.LanlaVia.LS.util;

/**
 * 十六进制字符串与字节数组互转
 */
public class StringConvert {

    /**
     * 字节数组转大写十六进制字符串，如 {0x01,0xAB} -> "01AB"
     */
    public static String bytes2HexString(byte[] b) {
        return bytesToHexString(b).toUpperCase();
    }

    /**
     * 字节数组转小写十六进制字符串，如 {0x01,0xAB} -> "01ab"
     */
    public static String bytesToHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte value : b) {
            // Each byte is split into its high and low nibble. Masking with 0x0F drops the
            // sign-extension bits, so (byte)0xAB gives a and b.
            sb.append(Character.forDigit((value >> 4) & 0x0F, 16)).append(Character.forDigit(value & 0x0F, 16));
        }
        return sb.toString();
    }

    /**
     * 十六进制字符串（大小写均可，空格忽略）转字节数组，如 "1B40" -> {0x1B,0x40}
     */
    public static byte[] hexStringToBytes2(String hex) {
        hex = hex.replace(" ", "");
        // Digits are read in pairs from the start, so an odd-length string drops its last digit,
        // e.g. "1B4" yields the single byte 0x1B. A non-hex pair throws NumberFormatException.
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
}
