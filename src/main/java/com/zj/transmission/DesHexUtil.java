/*
 * Hex and DES helpers: desEncryptToHex encrypts a string's platform-default bytes with a DES key
 * built from a fixed string and renders the ciphertext through bytesToHex. hexToBytes and
 * hexStringToBytes parse hex text back to bytes, the first leniently and the second with
 * validation.
 */
package com.zj.transmission;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesHexUtil {

    /**
     * Maps an upper-case hex digit to 0 to 15 by its index in the digit string; any other
     * character gives -1.
     */
    protected static byte hexDigitToByte(char c){
        return (byte)"0123456789ABCDEF".indexOf(c);
    }
    /**
     * Encrypts the string with DES and returns the result as a hex string,
     * or null on failure.
     */
    public static String desEncryptToHex(String str) {
        // Any exception, such as an unsupported algorithm or encoding, is printed and turned into
        // null.
        try {
            byte[] pwd = str.getBytes();
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec("CHANGEME".getBytes("utf-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte encryptedData[] = cipher.doFinal(pwd);
            if (encryptedData == null) return null;
            else return bytesToHex(encryptedData);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts bytes to a lowercase hex string; null for null or empty input.
     */
    public static String bytesToHex(byte[] data) {
        StringBuilder dataString = new StringBuilder("");
        if(data != null && data.length > 0){
            for (int i = 0; i < data.length; i++) {
                // Masking with 0xFF avoids sign extension, so byte -1 gives ff, and single digits
                // get a leading zero, so 10 gives 0a.
                String hex = Integer.toHexString(data[i] & 0xFF);
                if (hex.length() < 2) {
                    dataString.append(0);
                }
                dataString.append(hex);
            }
        }else {
            return null;
        }
        return dataString.toString();
    }

    /**
     * Converts a hex string (spaces ignored) to bytes; null for null or blank input.
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString != null && !hexString.equals("") && !hexString.trim().equals("")) {
            // Spaces are removed and letters upper-cased, so both "0a 1B" and "0A1b" parse to
            // bytes 10 and 27.
            hexString = hexString.replace(" ","");
            hexString = hexString.toUpperCase();
            // An odd length drops the last digit, e.g. "ABC" yields the single byte 0xAB;
            // characters outside the hex digits are not rejected and feed -1 into the shift.
            int length = hexString.length() / 2;
            char[] hexChars = hexString.toCharArray();
            byte[] d = new byte[length];
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                d[i] = (byte) ((hexDigitToByte(hexChars[pos]) << 4) | hexDigitToByte(
                        hexChars[pos + 1]));
            }
            return d;
        } else
            return null;
    }

    public static byte[] hexStringToBytes(String hexString){
        int len = hexString.length();
        byte[] bytes = new byte[len/2];
        String hexStr = hexString.toUpperCase();
        char [] hexChars = hexStr.toCharArray();
        // Odd length, or any character outside 0-9 and A-F after upper-casing, returns null.
        if (len % 2 == 1)
            return null;
        for(int i=0; i<len; i++){
            if((hexChars[i] < '0' || hexChars[i] > '9') &&
                    (hexChars[i] < 'A' || hexChars[i] > 'F'))
                return null;
        }
        for(int i=0; i<len; i+=2){
            // Each pair forms one byte with the high digit shifted left 4: "7F" gives 7*16+15 =
            // 127, and "FF" gives 255, which the cast turns into -1.
            bytes[i/2] = (byte)((Character.digit(hexStr.charAt(i), 16) << 4) +
                    Character.digit(hexStr.charAt(i+1), 16));
        }
        return bytes;
    }
}
