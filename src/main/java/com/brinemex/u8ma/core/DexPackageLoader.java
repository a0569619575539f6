/*
 * Loads an extra package shipped in assets into the app's class loader at runtime. load copies
 * assets/name.apk to files/dlibs/name.apk, creates the optimisation directory
 * files/dlibs/opt/name, and passes both with the app class loader to
 * MultiDex.installSecondaryDexes. loadedDexs remembers names already installed so that repeated
 * calls return at once. A copy or install failure is rethrown as a RuntimeException before the
 * name is recorded, so a later call tries again.
 */
package com.brinemex.u8ma.core;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DexPackageLoader {
    private static Method loadMethod =null;
    private static List<String> loadedDexs = new ArrayList<String>();
    @SuppressLint("NewApi")
    public static synchronized void load(String dexName) {
        if(TextUtils.isEmpty(dexName)){
            return;
        }
        if(loadedDexs.contains(dexName)){
            return;
        }

        // mkdir results are ignored, since the directories may already exist from an earlier run.
        File dexsDir = new File(App.current().getFilesDir(), "dlibs");
        dexsDir.mkdir();

        File dexFile = new File(dexsDir, dexName + ".apk");
        File dexFileParent = new File(dexsDir, "opt");
        dexFileParent.mkdir();
        File dexOutputDir = new File(dexFileParent, dexName);
        dexOutputDir.mkdir();
        try {
            InputStream input = null;
            //加载dex文件
            input = App.current().getAssets().open(dexName + ".apk");
            Log.d(App.current().getPackageName(), "asset文件长度:" + input.available());

            // Copies the asset only when the stored file's length differs from the asset's
            // available() count; a missing file has length 0, so a 52000-byte asset is copied,
            // while equal sizes reuse the existing file.
            if (dexFile.length() != input.available()) {
                FileOutputStream output = new FileOutputStream(dexFile);
                byte[] buffer = new byte[1024 * 4];
                int temp = 0;
                while ((temp = input.read(buffer)) != -1) {
                    output.write(buffer, 0, temp);
                }

                output.close();
                Log.d(App.current().getPackageName(), "读取dex压缩数据完成");
            }

            input.close();
            Log.d(App.current().getPackageName(), "读取dex压缩文件完成");
        } catch (Exception throwable) {
            throwable.printStackTrace();
            throw new RuntimeException(throwable);
        }

        ClassLoader loader = App.current().getClassLoader();
        ApplicationInfo applicationInfo = App.current().getApplicationInfo();
        String librarySearchPath = null;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            librarySearchPath = applicationInfo.nativeLibraryDir;
        } else {
            librarySearchPath = "/data/data/"
                    + applicationInfo.packageName
                    + "/lib/";
        }

        Log.d(App.current().getPackageName(), "开始调用DexClassLoader");

        List<File> addedDexPaths = new ArrayList<>();
        addedDexPaths.add(dexFile);
        loadDex(loader, dexOutputDir, addedDexPaths);
        // Reached only after installSecondaryDexes returns, because any failure throws before this
        // line.
        loadedDexs.add(dexName);
        Log.d(App.current().getPackageName(), "结束调用DexClassLoader");
    }

    private static void loadDex(ClassLoader loader, File optimizedDirectory, List<File> addedDexPaths) {
        try {
                // Each reflective or I/O failure is printed and rethrown unchecked, so load's
                // caller sees a RuntimeException wrapping the cause.
                MultiDex.installSecondaryDexes(loader, optimizedDirectory, addedDexPaths);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
