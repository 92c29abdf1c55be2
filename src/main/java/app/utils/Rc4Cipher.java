/*
 * RC4 stream cipher over GBK text, with hex encoding: every public method rebuilds the key box
 * from the key with initKeyBox, runs rc4Process to XOR the data with the keystream, then
 * hex-encodes the output or starts by decoding hex input. Because XOR with the same keystream
 * undoes itself, rc4Crypt both encrypts and decrypts, and decryptHexToString reverses encryptToHex
 * for the same key. Null input gives an empty result, and errors are printed and turned into an
 * empty string or array instead of being thrown.
 */
package app.utils;

public class Rc4Cipher {
    /**
     * Reads two characters per byte, so a final odd character is dropped; a character that is not
     * a hex digit makes Byte.decode throw, and the result is then empty.
     */
    private static byte[] hexStringToBytes(String hexString) {
        try {
            int len = hexString.length();
            byte[] bytes = new byte[len / 2];
            byte[] hexBytes = hexString.getBytes("GBK");
            for (int i = 0; i < len / 2; i++) {
                int pos = i * 2;
                bytes[i] = hexPairToByte(hexBytes[pos], hexBytes[pos + 1]);
            }
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    // RC4 keystream generation, XORed with the data
    private static byte[] rc4Process(byte[] data, String key) {
        // Built afresh on each call, so the keystream always starts from its first byte; an empty
        // key makes this null, and the NullPointerException that follows ends as an empty result
        // in the callers.
        byte[] kbox = initKeyBox(key);
        byte[] s1 = new byte[data.length];
        int x = 0;
        int y = 0;
        for (int i = 0; i < data.length; i++) {
            x = (x + 1) & 0xFF;
            y = ((kbox[x] & 0xFF) + y) & 0xFF;
            byte s = kbox[x];
            kbox[x] = kbox[y];
            kbox[y] = s;
            s1[i] = (byte) (data[i] ^ kbox[((kbox[x] & 0xFF) + (kbox[y] & 0xFF)) & 0xFF]);
        }
        return s1;
    }

    public static String decryptHexToString(String str, String key) {
        if (str == null || key == null) {
            return "";
        }
        try {
            return new String(rc4Process(hexStringToBytes(str), key), "GBK");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static byte[] rc4Crypt(byte[] text, String key) {
        if (text == null || key == null) {
            return new byte[0];
        }
        try {
            return rc4Process(text, key);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    public static String encryptToHex(String str, String key) {
        if (str == null || key == null) {
            return "";
        }
        try {
            char[] hexArray = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            // Each cipher byte becomes two uppercase hex digits, high nibble first: 0x3C has value
            // 60, 60 >>> 4 = 3 gives '3' and 60 & 15 = 12 gives 'C'.
            char[] arr = new char[(rc4Process(str.getBytes("GBK"), key).length * 2)];
            int a = 0;
            // The cipher runs again here; because the key box is rebuilt, these bytes equal the
            // ones used to size arr.
            for (byte b : rc4Process(str.getBytes("GBK"), key)) {
                int value = b & 255;
                int lowIndex = a + 1;
                arr[a] = hexArray[value >>> 4];
                a = lowIndex + 1;
                arr[lowIndex] = hexArray[value & 15];
            }
            return new String(arr);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static byte[] encryptBytesToHex(byte[] str, String key) {
        if (str == null || key == null) {
            return new byte[0];
        }
        try {
            // Same encoding as encryptToHex, but the ASCII hex digits are returned as bytes
            // instead of a String.
            byte[] arr = new byte[(rc4Process(str, key).length * 2)];
            byte[] hexArray = new byte[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            int a = 0;
            for (byte b : rc4Process(str, key)) {
                int value = b & 255;
                int lowIndex = a + 1;
                arr[a] = hexArray[value >>> 4];
                a = lowIndex + 1;
                arr[lowIndex] = hexArray[value & 15];
            }
            return arr;
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Gives the same output as encryptToHex for the same text and key.
     */
    public static String encryptToHexString(String str, String key) {
        if (str == null || key == null) {
            return "";
        }
        try {
            char[] hexArray = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            char[] arr = new char[(rc4Process(str.getBytes("GBK"), key).length * 2)];
            int a = 0;
            for (byte b : rc4Process(str.getBytes("GBK"), key)) {
                int value = b & 255;
                int lowIndex = a + 1;
                arr[a] = hexArray[value >>> 4];
                a = lowIndex + 1;
                arr[lowIndex] = hexArray[value & 15];
            }
            return new String(arr);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // RC4 key scheduling; returns null for an empty key
    private static byte[] initKeyBox(String pass) {
        try {
            byte[] kbox;
            int i,j;
            kbox = new byte[256];
            byte[] pwdBytes = pass.getBytes("GBK");
            for (i = 0; i < 256; i++)
                kbox[i] = (byte) i;
            if (pwdBytes == null || pwdBytes.length == 0)
                return null;
            i = 0;
            j = 0;
            while (i < 256) {
                // Key scheduling walks i over all 256 slots, cycling through the key bytes with i
                // % length, and swaps each slot with the one j points to.
                j = (j + (kbox[i] & 0xFF) + (pwdBytes[i % pwdBytes.length] & 0xFF)) & 0xFF;
                byte s = kbox[i];
                kbox[i] = kbox[j];
                kbox[j] = s;
                i++;
            }
            return kbox;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte hexPairToByte(byte h, byte l) {
        // Decodes each hex digit through Byte.decode with a 0x prefix, shifts the high digit left
        // by 4 and XORs in the low one: "A5" gives 10 << 4 = 160, 160 ^ 5 = 165, stored as byte
        // -91.
        return (byte) ((char) ((char) Byte.decode(new StringBuilder().append("0x").append(new String(new byte[]{h})).toString()).byteValue() << 4) ^ (char) Byte.decode(new StringBuilder().append("0x").append(new String(new byte[]{l})).toString()).byteValue());
    }
}
