/*
 * Fixes the stored layout for both directions: SALT_LENGTH bytes of salt, then IV_LENGTH bytes of
 * IV, then ciphertext. key and crypt are package-private so FileDecryptor derives keys and streams
 * data exactly as encrypt does. Changing a constant or the derivation leaves files written earlier
 * unreadable.
 */
package dravoto.shalasafar.Utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a downloaded file for storage: AES/CBC with a key derived from the password by
 * PBKDF2. The output starts with the random salt and IV; FileDecryptor reverses it.
 */
public class FileEncryptor {

    static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    static final int SALT_LENGTH = 16;
    static final int IV_LENGTH = 16;

    static SecretKeySpec key(String password, byte[] salt) throws GeneralSecurityException {
        // Both sides must agree on 10000 iterations and a 256-bit output, which becomes an AES-256
        // key.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    /** Streams in through the cipher to out; a wrong key fails at doFinal. */
    static void crypt(Cipher cipher, InputStream in, OutputStream out) throws GeneralSecurityException, IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            byte[] part = cipher.update(buffer, 0, read);
            // update returns null while it holds less than one block, and doFinal emits the rest
            // plus padding. When encrypting, 8192 plain bytes therefore become 8208, and the
            // stored file is 8240 bytes with salt and IV.
            if (part != null) {
                out.write(part);
            }
        }
        out.write(cipher.doFinal());
    }

    public static void encrypt(String password, String inFile, String outFile) throws GeneralSecurityException, IOException {
        byte[] salt = new byte[SALT_LENGTH];
        byte[] iv = new byte[IV_LENGTH];
        // A fresh salt and IV on every call mean that encrypting the same file twice gives
        // different bytes.
        SecureRandom random = new SecureRandom();
        random.nextBytes(salt);
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(password, salt), new IvParameterSpec(iv));
        try (InputStream in = new FileInputStream(inFile); OutputStream out = new FileOutputStream(outFile)) {
            out.write(salt);
            out.write(iv);
            crypt(cipher, in, out);
        }
    }
}
