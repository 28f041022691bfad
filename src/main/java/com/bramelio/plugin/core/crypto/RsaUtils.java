/*
 * Encrypts bytes with an RSA public key supplied as Base64 X.509 text and returns the ciphertext
 * as Base64, or null if anything fails. The input is cut into chunks small enough for PKCS#1 v1.5
 * padding, and each chunk is encrypted on its own into one full key-sized block.
 */
package com.bramelio.plugin.core.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaUtils {

    private static String cipherTransformation = "RSA/ECB/PKCS1Padding";
    private static int keySize = 2048;
    private static int paddingReserveBytes = 11;

    /**
     * 2048 / 8 = 256 bytes per output block, and 256 - 11 = 245 plaintext bytes per input chunk.
     */
    private static int keyBytes = keySize / 8;
    private static int maxEncryptBlockSize = keyBytes - paddingReserveBytes;

    public static String encryptWithPublicKey(String publicKey, byte[] plaintext) {
        int fullCount = plaintext.length / maxEncryptBlockSize;
        // Example: 500 bytes gives 2 full chunks with 10 bytes left over, so 3 blocks and a
        // 768-byte buffer.
        int finalLength = plaintext.length % maxEncryptBlockSize == 0 ? fullCount : fullCount + 1;
        ByteArrayOutputStream out = new ByteArrayOutputStream(finalLength * keyBytes);
        try {
            Cipher cipher = Cipher.getInstance(cipherTransformation);
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            X509EncodedKeySpec pkcsx509 = new X509EncodedKeySpec(keyBytes);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, factory.generatePublic(pkcsx509));
            // Empty plaintext skips the loop and returns the Base64 of an empty array.
            for (int offset = 0; offset < plaintext.length; offset += maxEncryptBlockSize) {
                int inputLen = plaintext.length - offset;
                if (inputLen > maxEncryptBlockSize) {
                    inputLen = maxEncryptBlockSize;
                }
                byte[] entityBlock = cipher.doFinal(plaintext, offset, inputLen);
                out.write(entityBlock);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
