/*
 * Reads and writes byte files in app-private internal storage and under the device's external
 * storage directory, and deletes folder trees. Each method catches every exception and reports
 * failure as false or null instead of throwing. externalDir is read once in the constructor, while
 * externalPathFor looks up the directory again on every call.
 */
package com.zenvito.core;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class StorageHelper {

   public File externalDir = null;

   public StorageHelper() {
      externalDir = Environment.getExternalStorageDirectory();
   }

   /**
    * Example: "foo" becomes the external storage path followed by "/foo/".
    */
   public String externalPathFor(String subPath) {
      return Environment.getExternalStorageDirectory().getPath() + "/" + subPath + "/";
   }

   public boolean saveStreamToInternal(Context context, ByteArrayOutputStream outputStream, String fileName) {
      // MODE_PRIVATE replaces any existing file of that name; the stream's whole buffer is
      // written.
      try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
         outputStream.writeTo(fos);
         fos.flush();
         return true;
      } catch (Exception ex) {
         return false;
      }
   }

   public boolean saveBytesToInternal(Context context, String fileName, byte[] data) {
      try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
         fos.write(data);
         return true;
      } catch (Exception ex) {
         return false;
      }
   }

   /**
    * Deletes children depth first, then the folder itself; the result is true only if every delete
    * succeeded, and a missing path counts as success.
    */
   public boolean deleteRecursive(File dir) {
      boolean res = true;
      try {
         if(dir.exists()) {
            if(dir.isDirectory()) {
               File[] fileList = dir.listFiles();
               // listFiles can return null when the listing fails; the folder delete below then
               // still runs.
               if(fileList != null) {
                  for(int i = 0; i < fileList.length; ++i) {
                     res &= deleteRecursive(fileList[i]);
                  }
               }
            }
            res &= dir.delete();
         }
      }
      catch (Exception ex) {
      }
      return res;
   }

   public boolean saveBytesToDir(String dblPath, String filename, byte[] data) {
      try {
         // Plain string concatenation, so dblPath must begin with a slash, as the AppConfig folder
         // paths do.
         String fullPath = externalDir+dblPath;
         File dir = new File(fullPath);
         if(!dir.exists()) {
            // The result of mkdirs is not checked; a folder that still does not exist makes the
            // write throw, and false is returned.
            dir.mkdirs();
         }

         File file = new File(fullPath, filename);
         try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(data);
         }
         return true;
      } catch (Exception ex) {
         return false;
      }
   }

   /**
    * Returns null if the file is missing or any read step throws.
    */
   public byte[] readInternalBytes(Context context, String filename) {
      try (FileInputStream fis = context.openFileInput(filename)) {
         byte[] data = new byte[fis.available()];
         fis.read(data);
         return data;
      } catch (Exception ex) {
         return null;
      }
   }

   public byte[] readFileBytes(String fullPath) {
      try {
         File file = new File(fullPath);

         // A missing file's folder is created, and null is returned.
         if(!file.exists()) {
            file.getParentFile().mkdirs();
            return null;
         }

         try (FileInputStream fis = new FileInputStream(file)) {
            byte[] data = new byte[fis.available()];
            fis.read(data);
            return data;
         }
      } catch (Exception ex) {
         return null;
      }
   }
}
