/*
 * Decodes Base64 input and decrypts it with AES in ECB mode, using the bytes of a key string as
 * the AES key, then returns bytes or trimmed text. decryptFile decrypts a whole file through a
 * stream instead. The byte and string methods catch their failures and return null or an empty
 * string. decryptFile passes its checked exceptions to the caller. The class also masks the middle
 * of a phone number.
 */
package com.veldalix.musicroom.utlis;

import android.text.TextUtils;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文件名：CryptoUtils
 * 功能描述：加解密 工具类
 */
public class CryptoUtils {

    /**
     * 解密 AES/ECB/NoPadding模式，不做填充
     *
     * @param encryptedDataWithoutPadding 需要解密的Base64字节
     * @param key                         密钥
     * @return 解密后的字节，失败时为null
     */
    public static byte[] decryptEcbBytes(byte[] encryptedDataWithoutPadding, String key) {

        // The argument holds Base64 text, not ciphertext, and is decoded here. With NoPadding the
        // decoded length must be a multiple of 16, or doFinal throws and null is returned.
        encryptedDataWithoutPadding = Base64.decode(encryptedDataWithoutPadding, Base64.DEFAULT);
        byte[] result = null;
        try {
            // 创建密钥
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            result = cipher.doFinal(encryptedDataWithoutPadding);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("AES Exception", "decryptECB fail");
        }
        return result;
    }

    /**
     * 解密 针对不符合16个字节对齐的情况，解密前进行填充，解密后去填充。
     *
     * @param base64     需要解密的字符串
     * @param passphrase 密钥
     * @return 解密后得到的结果
     */
    public static String decryptPaddedBase64(String base64, String passphrase) {
        String presult = "";
        byte[] srcData = Base64.decode(base64, Base64.DEFAULT);
        // Counts the zero bytes needed to reach a 16-byte boundary: 20 decoded bytes give 16 - 4 =
        // 12, making 32. A length already on the boundary gives 16, which is reset to 0 so no
        // extra block is added.
        int padding = (16 - srcData.length % 16);
        if (padding == 16) padding = 0;
        byte[] data = new byte[padding + srcData.length];
        // Copies the decoded bytes in front and leaves zeros in the tail, so the cipher always
        // gets whole blocks.
        for (int i = 0; i < data.length; i++) {
            if (i < srcData.length) {
                data[i] = srcData[i];
            } else {
                data[i] = 0;
            }
        }
        try {
            // 创建密钥
            SecretKeySpec key = new SecretKeySpec(passphrase.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] result = cipher.doFinal(data);
            // trim() removes the trailing zero bytes, which decode to NUL characters, along with
            // any other leading or trailing characters up to a space.
            presult = new String(result);
            return presult.trim();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        // Reached only when one of the listed exceptions was caught, and then returns an empty
        // string.
        return presult;
    }

    /**
     * Base64字符串解密
     *
     * @param encryptedData 需要解密的base64字符串
     * @param key           密钥
     * @return 解密后的字符串
     */
    public static String decryptBase64String(String encryptedData, String key) {
        // Null or empty input returns an empty string without building a cipher.
        if (TextUtils.isEmpty(encryptedData)) {
            Logger.info("解密sample_midi 传入", "null" + encryptedData);
            return "";
        }
        byte[] data = Base64.decode(encryptedData, Base64.DEFAULT);
        String presult = "";
        try {
            // 创建密钥
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Unlike decryptPaddedBase64, the data is not padded first, so its decoded length must
            // already be a multiple of 16 or the catch returns an empty string.
            byte[] result = cipher.doFinal(data);
            presult = new String(result);
            return presult.trim();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("AES Exception", "decryptECB fail");
        }
        return presult;
    }

    /**
     * Streams the source file through a decrypting CipherInputStream into the target path and
     * overwrites that file. getInstance throws NoSuchAlgorithmException if no installed provider
     * offers the requested transformation.
     */
    public static void decryptFile(String sourceFilePath, String decryptFilePath, String decryptKey) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        // 建立文件输入输出流
        FileInputStream in = new FileInputStream(sourceFilePath);
        FileOutputStream out = new FileOutputStream(decryptFilePath);
        // 根据传入的密码创建AES密钥
        SecretKeySpec key = new SecretKeySpec(decryptKey.getBytes(), "AES");
        // 解密模式，AES/ECB/ZeroBytePadding
        Cipher cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        CipherInputStream cipherIn = new CipherInputStream(in, cipher);
        // The buffer size only limits how many bytes each read returns; any file length is
        // handled.
        byte[] cache = new byte[8];
        int nRead = 0;
        while ((nRead = cipherIn.read(cache)) != -1) {
            out.write(cache, 0, nRead);
        }
        out.flush();
        out.close();
        cipherIn.close();
    }

    /**
     * 手机号中间打码，保留前3位和后4位
     *
     * @param mobiles 待打码手机号
     * @return 打码完成的手机号
     */
    public static String maskMiddle(String mobiles) {
        if (!TextUtils.isEmpty(mobiles) && mobiles.length() > 4) {
            //转为字符数组
            char[] chars = mobiles.toCharArray();
            // Keeps the first 3 and last 4 characters: 12345678901 (11 characters) masks indexes 3
            // to 6 and gives 123****8901. Strings of 7 characters or fewer come back unchanged.
            for (int i = 3; i < chars.length - 4; i++) {
                chars[i] = '*';
            }
            //转为字符串
            mobiles = String.valueOf(chars);
        }
        return mobiles;
    }


}
