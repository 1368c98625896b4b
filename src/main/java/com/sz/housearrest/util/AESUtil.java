package com.sz.housearrest.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the 16-byte block a bracelet advertises: AES-128 with no padding, ECB when no IV is
 * given, CBC otherwise.
 */
public class AESUtil {

    /**
     * PLACEHOLDER: the bracelet's real AES-128 key is not known. This stand-in key (16 bytes) only
     * keeps the decryption path running; blocks from a real bracelet will not decode with it.
     */
    public static final byte[] PLACEHOLDER_BRACELET_KEY = {
            0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07,
            0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F};

    /**
     * data must be a whole number of 16-byte blocks. An empty iv counts as none (the BLE code
     * passes new byte[]{}). Returns null when decryption fails.
     */
    public static byte[] decrypt(byte[] data, byte[] iv) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(PLACEHOLDER_BRACELET_KEY, "AES");
            Cipher cipher;
            if (iv == null || iv.length == 0) {
                cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
            } else {
                cipher = Cipher.getInstance("AES/CBC/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
