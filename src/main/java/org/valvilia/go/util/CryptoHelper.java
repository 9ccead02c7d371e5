/*
 * Encrypts strings with AES in CBC mode without padding, using a key and IV built from the two
 * string fields, and decrypts hex text back to raw bytes. encrypt pads its input with spaces to a
 * 16-byte multiple and returns cipher bytes. bytesToHex turns those bytes into the lowercase hex
 * that decrypt parses. Failures are rethrown unchecked, with a prefix naming the operation.
 */
package org.valvilia.go.util;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {
    private String ivString     = "REPLACE_WITH_IV_";
    private String keyString    = "REPLACE_WITH_KEY";
    private Cipher cipher;
    private IvParameterSpec ivSpec;
    private SecretKeySpec keySpec;

    public CryptoHelper(){
        ivSpec = new IvParameterSpec(ivString.getBytes());
        keySpec = new SecretKeySpec(keyString.getBytes(), "AES");
        try {
            // If this lookup fails, cipher stays null, and each later encrypt or decrypt call
            // fails and is rethrown with its prefix.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    public byte[] decrypt(String code) {
        try {
            if(code == null || code.length() == 0) throw new Exception("Empty string");
            try {
                // The cipher is initialised again on every call, so one instance can switch
                // between encrypting and decrypting.
                this.cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                byte[] bcode = null;
                if(code.length() >= 2){
                    // Each pair of hex digits becomes one byte, so "0aff" gives 0x0a and
                    // (byte)0xff; an odd trailing digit is dropped.
                    bcode = new byte[code.length() / 2];
                    for(int i = 0; i < bcode.length; i++){
                        bcode[i] =  (byte)Integer.parseInt(code.substring(2 * i, (2 * i) + 2) , 16);
                    }
                }
                byte[] decrypted = this.cipher.doFinal(bcode);
                return (decrypted);
            } catch (Exception e) {
                throw  new Exception("[decrypt] " + e.getMessage());
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }

    }

    public byte[] encrypt(String code) {
        try {
            if(code == null || code.length() == 0) throw new Exception("Empty string");
            try {
                this.cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                // the cipher uses no padding, so fill up to a full block with spaces
                int blocksize = 16;
                // An input that is already a multiple of 16 still gets a full block of 16 spaces:
                // 20 bytes get 12 spaces and 32 bytes get 16.
                int padding = blocksize - (code.getBytes().length % blocksize);
                String padstr = "";
                for(int i = 0; i < padding; i++){
                    padstr += " ";
                }
                code += padstr;
                return cipher.doFinal(code.getBytes());
            } catch (Exception e) {
                throw new  Exception("[encrypt] " + e.getMessage());
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }

    }

    public static String bytesToHex(byte[] bytes) {
        if(bytes == null)return null;
        String hex = "";
        for(byte b : bytes){
            // Values below 0x10 get a leading zero, so every byte yields exactly two digits,
            // matching the pairs decrypt reads.
            if((b & 0xFF) < 0x10)hex = hex + "0";
            hex =hex+ Integer.toHexString(0xFF & b);
        }

        return hex.toString();
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked at runtime, so the original throwable propagates unchanged;
        // the RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }
}
