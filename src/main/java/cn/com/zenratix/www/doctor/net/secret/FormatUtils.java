/*
 * Converts a byte array to a lowercase hexadecimal string using a 16-character lookup table.
 */
package cn.com.zenratix.www.doctor.net.secret;

/**
 * 字节与 16 进制字符串转换
 */
public class FormatUtils {

    private static final char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 每个字节转两位小写 16 进制，16 字节的 AES 密钥得到 32 个字符
     */
    public static String byteToHexString(byte[] bytes) {
        // Two characters per byte. An empty array gives an empty string.
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The byte is sign-extended to an int before the shift, and the mask keeps only the
            // high nibble. For example, (byte) 0xAB (-85) becomes 'a' and then 'b'.
            out[i * 2] = HEX[(bytes[i] >>> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
