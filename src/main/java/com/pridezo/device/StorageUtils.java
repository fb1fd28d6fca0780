/*
 * Returns the free bytes on external storage as block size times available blocks, for example
 * 4096 × 1000 = 4,096,000. It returns 0 if any step throws.
 */
package com.pridezo.device;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {
   public static long getAvailableStorageBytes() {
       long availableBytes = 0;

       try {

           String avablePath = Environment.getExternalStorageDirectory().getPath();

           StatFs stat = new StatFs(avablePath);
           long blockSize = stat.getBlockSize();
           long availableBlocks = stat.getAvailableBlocks();

           availableBytes = blockSize * availableBlocks;

       } catch (Exception e) {
           e.printStackTrace();
       }

       return availableBytes;
   }
}
