package com.solronor.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the answers of the HTTP data service: Base64 text of AES/ECB/PKCS5Padding cipher bytes
 * under the 16-byte key below, UTF-8 plain text out.
 */
public class CryptUtil {

    private static final String KEY = "SolroNorHttpData";

    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

    // 解密
    public String decrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(content.trim()));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
