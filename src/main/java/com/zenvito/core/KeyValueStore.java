/*
 * Wraps a private string map so that lookups of absent keys give an empty string instead of null.
 */
package com.zenvito.core;

import java.util.HashMap;

public class KeyValueStore {

   private HashMap<String, String> map = new HashMap<>();

   public String get(String key) {
      return getFrom(map, key);
   }

   /**
    * A key that was put with a null value is present, so this returns null for it rather than "".
    */
   public String getFrom(HashMap<String, String> dataMap, String key) {
      if(dataMap.containsKey(key)) {
         return dataMap.get(key);
      }
      return "";
   }

   public void put(String key, String value) {
      map.put(key, value);
   }
}
