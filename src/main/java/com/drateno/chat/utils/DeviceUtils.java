/*
 * Static helpers that read device facts and manage files. buildDeviceInfo gathers memory, storage,
 * CPU count and Build fields into a DeviceDetails through the private readers below.
 * clearDirectory deletes files from a given folder or, if that folder is empty, trims the app's
 * cache folder. The remaining public methods return the external storage path and the Android ID.
 */
package com.drateno.chat.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.wms.model.DeviceDetails;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Pattern;

public class DeviceUtils {

    public static DeviceDetails buildDeviceInfo() {
        long totalMem = getTotalMemory();
        long totalStorage = getTotalStorage();
        long cpuCount = getCpuCount();
        String osRelease = Build.VERSION.RELEASE;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String osName = "Android";

        DeviceDetails details = new DeviceDetails();
        details.setTotalMemory(totalMem);
        details.setFreeMemory(totalStorage);
        details.setFreeStorage(cpuCount);
        details.setBrand(osRelease);
        details.setSerial(osName);
        details.setModel(manufacturer);
        details.setOsVersion(model);

        return details;
    }

    public static void clearDirectory(String directory) {
        File parent = new File(directory);
        if (parent.exists()) {
            // When the folder has entries, each direct child is deleted once; File.delete fails
            // silently for a subdirectory that still holds files, so nested content is left in
            // place.
            if (parent.listFiles().length > 0) {
                for (File file : parent.listFiles()) {
                    if (file != null) {
                        file.delete(); // delete file
                    }
                }
            } else {
                // Only reached when the given folder exists but is empty; the cache subfolder
                // named by AppConfig.CACHE_DIR_NAME is trimmed instead.
                parent = new File(WACApplication.getInstance().getCacheDir() + "/" + AppConfig.CACHE_DIR_NAME);
                if (parent.exists() && parent.listFiles().length > 0) {					// sort files based on last modified to start deleting oldest files first
                    File files[] = parent.listFiles();
                    Arrays.sort(files, new Comparator<File>() {
                        public int compare(File object1, File object2) {
                            return Long.valueOf(object1.lastModified()).compareTo(object2.lastModified());
                        }
                    });
                    // delete only first 10 oldest files
                    for (int i = 0; i < (files.length > 10 ? 10 : files.length); i++) {
                        if (files[i] != null) {
                            files[i].delete();

                        }
                    }
                }

            }
        }
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getAndroidId() {
        // Reads the Android ID from secure settings through the application's content resolver.
        return Settings.Secure.getString(WACApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static long getTotalMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager =
                (ActivityManager) WACApplication.getInstance()
                        .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.totalMem;
    }

    private static long getTotalStorage() {
        long blockSize;
        long total;
        File path = Environment.getDataDirectory();
        StatFs mStatFs = new StatFs(path.getPath());
        blockSize = mStatFs.getBlockSize();
        total = mStatFs.getBlockCount();
        // Block count times block size of the data partition; for example 1,000,000 blocks of 4096
        // bytes give 4,096,000,000 bytes.
        return total * blockSize;
    }

    private static int getCpuCount() {
        // From API 17 the runtime's processor count is used; older versions count the cpuN entries
        // under sysfs instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Runtime.getRuntime().availableProcessors();
        }
        return countCpuCores();
    }

    private static int countCpuCores() {
        try {
            class CpuDirectoryFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Check if filename is "cpu", followed by one or more digits
                    return Pattern.matches("cpu[0-9]+", pathname.getName());
                }
            }

            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuDirectoryFilter());

            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            // Any failure while listing, including a null result from listFiles, reports a single
            // core.
            return 1;
        }
    }
}
