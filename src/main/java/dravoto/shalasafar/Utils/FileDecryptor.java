/*
 * Reverses FileEncryptor.encrypt. It reads the salt and IV at the head of inFile, derives the same
 * key from the password and that salt, and streams the remaining bytes through the shared crypt
 * loop into outFile.
 */
package dravoto.shalasafar.Utils;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * Writes the plain copy of a file that FileEncryptor stored, for the viewers.
 */
public class FileDecryptor {

    /**
     * Takes the password last, while encrypt takes it first; all three are Strings, so a call with
     * the arguments swapped still compiles.
     */
    public static void decrypt(String inFile, String outFile, String password) throws GeneralSecurityException, IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(inFile))) {
            byte[] salt = new byte[FileEncryptor.SALT_LENGTH];
            byte[] iv = new byte[FileEncryptor.IV_LENGTH];
            in.readFully(salt);
            in.readFully(iv);
            Cipher cipher = Cipher.getInstance(FileEncryptor.TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, FileEncryptor.key(password, salt), new IvParameterSpec(iv));
            try (OutputStream out = new FileOutputStream(outFile)) {
                FileEncryptor.crypt(cipher, in, out);
            }
        }
    }
}
