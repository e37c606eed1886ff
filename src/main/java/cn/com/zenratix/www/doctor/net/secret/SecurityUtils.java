/*
 * Hashing, AES and RSA helpers built on JCA ciphers and Android Base64. AesEncrypt and AesDecrypt
 * undo each other under the same password: text goes to UTF-8, is encrypted with AES using the
 * password bytes as the key, then becomes Base64, and decryption runs those steps in reverse.
 * encryptByPubCerText gets the certificate key through RsaReadUtils, and encryptByPublicKey has
 * rsaByPublicKey split the input into RSA-sized blocks and join the results with subarray and
 * addAll. Failures are printed and returned as null or an empty string, not thrown.
 */
package cn.com.zenratix.www.doctor.net.secret;

import android.content.Context;

import cn.com.zenratix.www.doctor.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {

    private static final String AES_MODE_128 = "AES/ECB/PKCS5Padding";
    private static final String AES_MODE_256 = "AES/ECB/PKCS7Padding";
    private static final String TAG = "SecurityUtils";

    /**
     * Returns the MD5 digest of the string's UTF-8 bytes as 32 uppercase hex characters, two per
     * digest byte; a null str throws NullPointerException.
     */
    public static String MD5(String str) {
        byte[] input = new byte[0];
        try {
            input = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 用来将字节转换成 16 进制字符串。
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F',};
        try {
            // 获取信息摘要 - 参数为MD5
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            // 将 UTF-8 编码的字节传入摘要
            mdTemp.update(input);
            // 获得摘要
            byte[] md = mdTemp.digest();
            int j = md.length;
            char[] buf = new char[j * 2];
            int k = 0;
            // Example: digest byte 0xA5 is -91 as a Java byte and widens to 0xFFFFFFA5, so >>> 4 &
            // 0xf gives 0xA ('A') and & 0xf gives 5, writing "A5"; >>> binds tighter than &.
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // 无符号右移四位取高四位，& 0xf 取低四位
                buf[k++] = hexDigits[byte0 >>> 4 & 0xf];
                buf[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(buf);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AES加密
     *
     * @param content  加密内容
     * @param password 加密秘钥
     * @return 返回加密后的内容
     */
    public static String AesEncrypt(String content, String password) {
        // The password's UTF-8 bytes are the key itself, so their length must be 16, 24 or 32; any
        // other length makes init throw and the method returns an empty string.
        try {
            SecretKeySpec key = new SecretKeySpec(password.getBytes("utf-8"), AES_ENCRY);//生成加密秘钥
            Cipher cipher = Cipher.getInstance(AES_MODE_128);//选择加密算法
            cipher.init(Cipher.ENCRYPT_MODE, key);//初始化加密的方式
            byte[] result = cipher.doFinal(content.getBytes("utf-8"));//加密
            return encodeToString(result); //通过Base64转码返回
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * AES解密
     *
     * @param content  解密内容
     * @param password 解密秘钥
     * @return 返回解密后的结果
     */
    public static String AesDecrypt(String content, String password) {
        // Expects Base64 text from AesEncrypt and the same password; invalid Base64, a bad key
        // length or a padding failure, which a wrong password usually causes, all end in the catch
        // and yield an empty string.
        try {
            SecretKeySpec key = new SecretKeySpec(password.getBytes("utf-8"), AES_ENCRY);//生成加密秘钥
            Cipher cipher = Cipher.getInstance(AES_MODE_128);//同加密算法一样
            cipher.init(Cipher.DECRYPT_MODE, key);//初始化解密器
            byte[] decoderResult = decodeToString(content);//用Base64解码
            byte[] result = cipher.doFinal(decoderResult);//解密
            return new String(result, "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    private static final String AES_ENCRY = "AES";


    /**
     * 使用 assets 中证书的公钥加密，每次调用都会重新读取公钥
     */
    public static String encryptByPubCerText(String sourceStr, Context context) {


        // The certificate is read from assets again on every call; a missing key returns null.
        PublicKey key = RsaReadUtils.getPublicKeyFromFile(context);
        if (key != null) {
            return encryptByPublicKey(sourceStr, key);
        }

        return null;
    }

    /**
     * 使用指定的密钥加密数据
     *
     * @param sourceStr 数据
     * @param publicKey 公钥
     * @return 返回加密后的数据
     */
    public static String encryptByPublicKey(String sourceStr, PublicKey publicKey) {
        // getBytes uses the platform default charset, UTF-8 on Android; empty input produces no
        // blocks, so the result is null rather than an empty string.
        byte[] data = rsaByPublicKey(sourceStr.getBytes(), publicKey, Cipher.ENCRYPT_MODE);
        return data == null ? null : encodeToString(data);
    }

    /**
     * 公钥加、解密实现，按分段处理
     */
    public static byte[] rsaByPublicKey(byte[] data, PublicKey publicKey, int mode) {
        try {
            byte[] resultByte = null;

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(mode, publicKey);

            //最大分段长度
            int segmentLen = mode == Cipher.ENCRYPT_MODE ? cipher.getOutputSize(data.length) - 11 : cipher.getOutputSize(data.length);

            // PKCS#1 padding takes 11 bytes of each block, so with a 2048-bit key getOutputSize
            // gives 256 and encryption chunks are 245 bytes: 300 input bytes split into 245 and 55
            // and produce 512 bytes. subarray clamps the last end index to the array length.
            for (int i = 0; i < data.length; ) {
                int endIdx = i + segmentLen;

                byte[] cache = cipher.doFinal(subarray(data, i, endIdx));
                resultByte = addAll(resultByte, cache);
                i = endIdx;
            }
            return resultByte;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成随机的 128 位 AES 密钥，以 16 进制字符串返回
     */
    public static String get128Aes() {
        // Returns an empty string if generation fails; otherwise the 16 encoded key bytes go
        // through FormatUtils.byteToHexString.
        String sKey = "";
        try {
            //获取密钥生成器
            KeyGenerator kg = KeyGenerator.getInstance("AES");
            //初始化密钥生成器，密钥长度 128 位
            kg.init(128);
            //生成密钥
            SecretKey secretKey = kg.generateKey();
            //返回基本编码格式的密钥，如果此密钥不支持编码，则返回null。
            byte[] aesKey = secretKey.getEncoded();
            sKey = FormatUtils.byteToHexString(aesKey);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getLocalizedMessage());
        }
        return sKey;
    }


    /**
     * byte[] to string（base64编码）
     */
    public static String encodeToString(byte[] encryptByte) {
        // Base64.DEFAULT wraps the output at 76 characters and ends it with a newline.
        try {
            return android.util.Base64.encodeToString(encryptByte, android.util.Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Turns Base64 text back into bytes; invalid Base64 throws IllegalArgumentException, which is
     * not caught here.
     */
    public static byte[] decodeToString(String str) {
        try {
            return android.util.Base64.decode(str.getBytes("UTF-8"), android.util.Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * byte数据的分割(注意只传byte数组的一部分)
     */
    public static byte[] subarray(byte[] array, int startIndexInclusive, int endIndexExclusive) {
        // Negative starts clamp to 0 and ends past the array clamp to its length: length 300,
        // start 245, end 490 copies 55 bytes, and an empty or inverted range gives an empty array.
        if (array == null) {
            return null;
        } else {
            if (startIndexInclusive < 0) {
                startIndexInclusive = 0;
            }

            if (endIndexExclusive > array.length) {
                endIndexExclusive = array.length;
            }

            int newSize = endIndexExclusive - startIndexInclusive;
            if (newSize <= 0) {
                return new byte[0];
            } else {
                byte[] subarray = new byte[newSize];
                System.arraycopy(array, startIndexInclusive, subarray, 0, newSize);
                return subarray;
            }
        }
    }

    /**
     * 数组拼接（拼接后的数组顺序是：左（array1）数组和右（array2）数组拼接）
     */
    public static byte[] addAll(byte[] array1, byte[] array2) {
        // Either side may be null; the result is always a new array, or null when both are null.
        if (array1 == null) {
            return clone(array2);
        } else if (array2 == null) {
            return clone(array1);
        } else {
            byte[] joinedArray = new byte[array1.length + array2.length];
            System.arraycopy(array1, 0, joinedArray, 0, array1.length);
            System.arraycopy(array2, 0, joinedArray, array1.length, array2.length);
            return joinedArray;
        }
    }

    public static byte[] clone(byte[] array) {
        if (array == null) {
            return null;
        } else {
            return array.clone();
        }
    }
}
