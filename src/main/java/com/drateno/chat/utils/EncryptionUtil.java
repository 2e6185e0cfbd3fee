/*
 * Encrypts text with an RSA public key read from a PEM file in the app's assets and returns the
 * result Base64 encoded. readAssetFile joins the file's lines, parsePublicKey turns that text into
 * an RSAPublicKey, and rsaEncrypt applies PKCS#1 v1.5 padding. encryptString chains these steps
 * and reduces any failure to a logged error and a null result.
 */
package com.drateno.chat.utils;

import com.drateno.chat.entities.WACApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class EncryptionUtil {

    /**
     * Steps for encryption
     * 1. create a public key using {@link EncryptionUtil#loadPublicKeyFromAssets(String)}
     * which will convert [publicKey.pem] in assets into usable structure
     *
     * 2. use this key to encrypt plain text using {@link EncryptionUtil#rsaEncrypt(PublicKey, String)}
     *
     * @param strPlainText string which is to be encrypted
     * @return encrypted string
     */
   public static String encryptString(String strPlainText){
       String strPublicKeyFileName = "publicKey.pem";
       // Stays null when loading, parsing, encrypting or encoding throws, so callers must handle a
       // null return.
       String encryptedString = null;
       try {
           RSAPublicKey publicKeyPEM = EncryptionUtil.loadPublicKeyFromAssets(strPublicKeyFileName);
           encryptedString = org.java_websocket.util.Base64.encodeBytes(EncryptionUtil.rsaEncrypt(publicKeyPEM, strPlainText));
       } catch (Exception e) {
          Logger.logError("EncryptionUtil", "error :", e);
       }
    return encryptedString;
   }

    public static byte[] rsaEncrypt(PublicKey publicKey, String strData) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher pkCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        pkCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // Text becomes bytes in the platform default charset; PKCS#1 v1.5 padding caps input at
        // the key size in bytes minus 11, so a 2048-bit key takes at most 245 bytes and longer
        // input throws IllegalBlockSizeException.
        return pkCipher.doFinal(strData.getBytes());
    }

    public static RSAPublicKey loadPublicKeyFromAssets(String pemPublicKeyFile) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        final String publicKeyContent = readAssetFile(pemPublicKeyFile);
        RSAPublicKey publicKey = parsePublicKey(publicKeyContent);
        return publicKey;
    }

    public static RSAPublicKey parsePublicKey(String pemPublicKey) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        // Only the exact BEGIN and END PUBLIC KEY markers are removed, so the Base64 body must
        // hold an X.509 SubjectPublicKeyInfo; because readAssetFile drops line breaks, the
        // remaining text is one unbroken Base64 string.
        final String publicKeyContent = pemPublicKey
                .replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "");
        KeyFactory kf = KeyFactory.getInstance("RSA");
        final byte[] decodedPublicKey = (org.java_websocket.util.Base64.decode(publicKeyContent));
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(decodedPublicKey);
        final RSAPublicKey generatedPublicKey = (RSAPublicKey) kf.generatePublic(x509KeySpec);
        return generatedPublicKey;
    }

    private static String readAssetFile(String file) {
        String output = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    WACApplication.getInstance().getAssets().open(file), "UTF-8"));

            String nextLine;
            while ((nextLine = reader.readLine()) != null) {
                output += nextLine;
            }

        } catch (IOException e) {
            Logger.logError("EncryptionUtil", "error :", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.logError("EncryptionUtil", "error :", e);
                }
            }
        }
        // On a read error, the text read so far is returned, or an empty string if the asset could
        // not be opened; that text is then handed to parsePublicKey as if it were the key.
        return output;
    }
}
