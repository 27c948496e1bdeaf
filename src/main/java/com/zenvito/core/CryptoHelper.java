/*
 * Decrypts app strings using AES in CBC mode with PKCS5 padding, and includes its own base64
 * decoder. The first getInstance builds the singleton, and its constructor decrypts the internal
 * key material in two dependent steps. decrypt then uses the resulting key, with the fixed IV from
 * encodedParts[1]. Any failure during decryption produces an empty string instead of an exception.
 */
package com.zenvito.core;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {
   private static CryptoHelper instance = null;

   /**
    * Indexes 0 and 2 are replaced with decrypted text at construction; index 1 serves both as the
    * first key and as the IV, and index 3 names the charset used for the output.
    */
   private String [] encodedParts = new String[] {
      "Tzg5FXDY0KK6Ilq4vi8B/0kkzX/DI3CX1e6R7Q7G8v6eojUmiGxva6ynhKUV 5zAN",
      "h34TOlNoE09cJU==",
      "WxtwIqrzsJ2ZZKGIeaL8hsH5oE/SK6TDn/YXfJ2znrQ=",
      "UTF-8"
   };

   private CryptoHelper() {
      // Order matters: step two uses the result of step one as its key, so swapping them would
      // decrypt with the still-encoded text.
      encodedParts[2] = aesDecrypt(encodedParts[1], encodedParts[2]);
      encodedParts[0] = aesDecrypt(encodedParts[2], encodedParts[0]);
   }

   /**
    * Maps a base64 character to its 6-bit value; '=' maps to 0 so padding adds no bits, and any
    * other character throws.
    */
   private int base64Value(char ch) {
      if(ch >= 'A' && ch <= 'Z') {
         return ch-65;
      }
      else if(ch >= 'a' && ch <= 'z') {
         return ch-97+26;
      }
      else if(ch >= '0' && ch <= '9') {
         return ch-48+26+26;
      }
      else {
         switch(ch) {
            case '+':
               return 62;
            case '/':
               return 63;
            case '=':
               return 0;
            default:
               throw new RuntimeException(": " + ch);
         }
      }
   }

   public static CryptoHelper getInstance() {
      if(instance == null) {
         instance = new CryptoHelper();
      }
      return instance;
   }

   /**
    * Key and IV come from getBytes() on strings, so their byte lengths must match what AES
    * accepts, or init throws and the result is "".
    */
   private String aesDecrypt(String secret, String data) {
      try {
         byte[] encrypted = decodeBase64(data);

         IvParameterSpec iv = new IvParameterSpec(encodedParts[1].getBytes());
         SecretKeySpec keySpec = new SecretKeySpec(secret.getBytes(), "AES");

         Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
         cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

         byte[] decrypted = cipher.doFinal(encrypted);

         return new String(decrypted, encodedParts[3]);
      }
      catch (Exception ex) {
         return "";
      }
   }

   /**
    * Decodes four characters at a time into up to three bytes; whitespace is skipped only between
    * groups, so a space inside a group reaches base64Value and throws.
    */
   private void decodeBase64Into(String in, OutputStream out) throws IOException {
      int len = in.length();
      int index = 0;
      while(true) {
         // skip whitespace and control characters
         if(index < len && in.charAt(index) <= ' ') {
            index++;
            continue;
         }
         if(index == len) {
            return;
         }
         // Example: "TQ==" gives 19<<18 plus 16<<12, which is 5046272; shifting right by 16 gives
         // the byte 77, and the '=' at third stops decoding.
         int eights = (base64Value(in.charAt(index)) << 18) + (base64Value(in.charAt(index+1)) << 12);
         int third = index+2;
         eights += base64Value(in.charAt(third)) << 6;
         int fourth = index+3;
         eights += base64Value(in.charAt(fourth));
         out.write((eights >> 16) & 255);
         if(in.charAt(third) == '=') {
            return;
         }
         out.write((eights >> 8) & 255);
         if(in.charAt(fourth) == '=') {
            return;
         }
         out.write(eights & 255);
         index += 4;
      }
   }

   private byte[] decodeBase64(String data) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      try {
         decodeBase64Into(data, out);
      }
      catch (IOException ex) {
         // An IOException is wrapped without a message; decoding errors from base64Value or
         // out-of-range indexes also surface as RuntimeExceptions, which aesDecrypt turns into "".
         throw new RuntimeException();
      }

      byte[] result = out.toByteArray();

      try {
         out.close();
      }
      catch (IOException ex) {
         System.err.println(": " + ex.toString());
      }

      return result;
   }

   /**
    * Null or empty input returns "" at once, without decoding or decrypting.
    */
   public String decrypt(String data) {
      if(TextUtils.isEmpty(data)) {
         return "";
      }

      return aesDecrypt(encodedParts[0], data);
   }
}
