package com.zenteno.taldedor.crypto;

import com.taldedor.sdk.utils.DesCipher;

/**
 * Decrypts the game-address file: DES with DesCipher's default key, as the address server encrypts it.
 */
public class Decryptor {

    /**
     * No instances: decrypt is static.
     */
    private Decryptor() {
    }

    public static byte[] decrypt(byte[] data) {
        return new DesCipher().decrypt(data);
    }
}
