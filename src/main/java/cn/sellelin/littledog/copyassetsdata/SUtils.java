/*
 * Copies zip archives bundled in the app's assets into the external obb directory, the external
 * data directory and the internal data directory, and shows a progress dialog while it works. The
 * caller first calls isFirstRun, which also creates the dialog. It then calls copy_data on a
 * worker thread. copy_data sums the archive sizes into m_siMaxDatasizes and posts message 0 to
 * show the dialog. It extracts each archive through unZip_data and copyFile2where, which add to
 * m_siCurDatasizes and post message 1, then clears the first-run preference and posts -1. All
 * state is static, so the counters, dialog and cached asset list are shared across the process.
 */
package cn.sellelin.littledog.copyassetsdata;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SUtils {

    static Context m_Context;
    /**
     * Created by isFirstRun and driven only from m_Handler; it must exist before copy_data posts
     * message 0.
     */
    static ProgressDialog m_ProgressDialog;
    /**
     * Expected total bytes, summed from each found archive's available() count in copy_data and
     * used as the dialog maximum.
     */
    static int m_siMaxDatasizes = 0;
    /**
     * Bytes written so far across all extracted entries; the worker thread increments it and
     * m_Handler reads it to set the progress.
     */
    static int m_siCurDatasizes = 0;
    /**
     * Lazily filled listing of top-level asset names, shared by copy_data and
     * hasSomeFileInAssetsFileNames.
     */
    static String[] m_strAssetsFileNames = null;

    /**
     * Before API 23 permissions are granted at install time, so only API 23 and above checks the
     * runtime grant; older devices always get true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean HasWriteExternalPermission(Activity tActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = tActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Request code 1 is the code SplashActivity.onRequestPermissionsResult matches; below API 23
     * nothing is requested.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void PermissionWriteExternal(Activity tActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Streams all remaining bytes of in into a new or truncated file at tPath in 1 MB chunks. With
     * a ZipInputStream, read stops at the end of the current entry, so exactly one entry is copied
     * and the stream stays usable for the next one.
     */
    public static void copyFile2where(InputStream in, String tPath) throws Exception {

        FileOutputStream out = new FileOutputStream(tPath);
        //读写数据
        int len = 0;
        byte buffer[] = new byte[1024 * 1024];

        //前一秒
        long fltime = System.currentTimeMillis();

        while((len = in.read(buffer)) > 0)
        {
            m_siCurDatasizes += len;

            //当前一秒
            long curltime = System.currentTimeMillis();

            //0.2秒刷新
            if(curltime - fltime > 200)
            {
                // Progress posts are throttled to one per more than 200 ms. For example, chunks
                // finishing 50, 180 and 260 ms after the last post trigger a post only at 260, so
                // the main-thread queue is not flooded.
                fltime = curltime;
                m_Handler.sendEmptyMessage(1);
            }

            // Only the first len bytes are from this read; the rest of the buffer may hold data
            // from earlier reads.
            out.write(buffer,0,len);

            //写数据
            out.flush();
        }
        out.close();
    }

    /**
     * Does blocking I/O, which SplashActivity runs on a worker thread. It relies on isFirstRun
     * having created m_ProgressDialog first.
     */
    public static void copy_data(Context tContext) throws Exception {

        m_Context = tContext;
        AssetManager asset =  tContext.getAssets();

        InputStream is_extobb = null;
        InputStream is_extdata = null;
        InputStream is_data = null;

        // Reuses the asset listing if an earlier call already cached it.
        if(m_strAssetsFileNames == null) {
            m_strAssetsFileNames = SUtils.getAssetsFileNames(asset);
        }
        for(int i = 0; i < m_strAssetsFileNames.length; i++) {

            String file = m_strAssetsFileNames[i];

            // Only these three names are recognised and other assets are ignored; a missing
            // archive just leaves its target directory untouched.
            if(file.equals("extobb.save")) {
                is_extobb = asset.open("extobb.save");
                // available() on the asset stream serves as that archive's byte size for the
                // progress maximum.
                m_siMaxDatasizes += is_extobb.available();
            } else if(file.equals("extdata.save")) {
                is_extdata = asset.open("extdata.save");
                m_siMaxDatasizes += is_extdata.available();
            } else if (file.equals("data.save")) {
                is_data = asset.open("data.save");
                m_siMaxDatasizes += is_data.available();
            }
        }


        // Shows the dialog with the summed maximum before any bytes are written, so later progress
        // values have a range.
        m_Handler.sendEmptyMessage(0);

        // Targets are handled in this order: external obb directory, external data directory, then
        // internal data directory, each ending in the package name, e.g.
        // .../Android/obb/<package>.
        if(is_extobb != null) {
            SUtils.unZip_data(is_extobb, Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/obb/" + tContext.getPackageName());
            is_extobb.close();
        }
        if(is_extdata != null) {
            SUtils.unZip_data(is_extdata, Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/" + tContext.getPackageName());
            is_extdata.close();
        }
        if(is_data != null) {
            SUtils.unZip_data(is_data, "/data/data/" + tContext.getPackageName());
            is_data.close();
        }

        //拷贝完成后才清除首次运行标记
        SharedPreferences.Editor editor =  tContext.getSharedPreferences("assetcopy_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isFirstRun", false);
        editor.commit();

        // Reached only if every extraction succeeded; on an exception the preference stays true
        // and SplashActivity posts the dismiss itself.
        m_Handler.sendEmptyMessage(-1);
    }

    /**
     * Converts density-independent pixels to pixels, rounding to nearest for positive values: 10
     * dp at density 1.5 gives 15 + 0.5 = 15.5, truncated to 15; 10.5 dp gives 16.25, truncated to
     * 16.
     */
    public static int dip2px(Activity activity, float dipValue) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * An empty path lists the top-level entries of the assets folder.
     */
    public static String[] getAssetsFileNames(AssetManager tAsset)  throws IOException {
        return tAsset.list("");
    }

    /**
     * Returns the first entry's name and closes the zip stream, which also closes in; with no
     * entries it returns null and leaves the stream open.
     */
    private static String getFileNameInZip(InputStream in) throws IOException {
        String filename = null;
        ZipInputStream zis = new ZipInputStream(in);

        ZipEntry zipe;
        while((zipe = zis.getNextEntry()) != null)
        {
            filename = zipe.getName();
            if(filename != null)
            {
                zis.close();
                return filename;
            }
        }
        return filename;
    }

    /**
     * Returns the launch activity class name stored as a string in the application's manifest
     * meta-data under a fixed key. It returns "" if the package lookup fails or there is no
     * meta-data, and null if meta-data exists without that key.
     */
    public static String getGameStartActivityName(Context tContext) {
        PackageManager pkgMgr = tContext.getPackageManager();
        Bundle metaData = null;
        String activityName = "";
        try {
            ApplicationInfo ai = pkgMgr.getApplicationInfo(tContext.getPackageName(), PackageManager.GET_META_DATA);
            metaData = ai.metaData;
            if (metaData != null) {
                activityName = metaData.getString("com.google.game.android.gms.version");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return activityName;
    }

    /**
     * Returns the integer versionCode as decimal text, e.g. 12 becomes "12"; throws if the package
     * is not found.
     */
    public static String getVersionCode(Context tContext) throws PackageManager.NameNotFoundException {
        // 获取packagemanager的实例
        PackageManager packageManager = tContext.getPackageManager();
        // getPackageName()是你当前类的包名
        PackageInfo packInfo = packageManager.getPackageInfo(tContext.getPackageName(),
                PackageManager.GET_META_DATA);
        return String.valueOf(packInfo.versionCode);
    }

    /**
     * Exact, case-sensitive match against top-level asset names only, using the same cache as
     * copy_data.
     */
    public static boolean hasSomeFileInAssetsFileNames(String file, Context tContext) throws IOException {

        if(m_strAssetsFileNames == null) {
            m_strAssetsFileNames = SUtils.getAssetsFileNames(tContext.getAssets());
        }

        for(int i = 0; i < m_strAssetsFileNames.length; i++) {
            if(m_strAssetsFileNames[i].equals(file))
                return true;
        }

        return false;
    }
    /**
     * Joins lines without separators, so "a\nb" yields "ab"; closing the Scanner also closes in.
     */
    public static String inputString2String(InputStream in) throws IOException {
        StringBuilder tmpstr = new StringBuilder();
        Scanner scan = new Scanner(in,"utf-8");
        while(scan.hasNextLine()) {
            tmpstr.append(scan.nextLine());
        }
        scan.close();
        return tmpstr.toString();
    }
    /**
     * Besides reading the flag, this replaces m_ProgressDialog with a new dialog bound to
     * tContext, so it must be called before copy_data. A missing preference counts as a first run.
     */
    public static boolean isFirstRun (Context tContext) {
        m_ProgressDialog = new ProgressDialog(tContext);
        SharedPreferences prefs = tContext.getSharedPreferences("assetcopy_config", Context.MODE_PRIVATE);
        boolean isFirstRun =  prefs.getBoolean("isFirstRun", true);

        return isFirstRun;
    }

    /**
     * Extracts every entry of inZip under savePath, creating savePath first if needed. Directory
     * entries become folders and file entries are written through copyFile2where, which also
     * advances the shared progress.
     */
    public static void unZip_data(InputStream inZip, String savePath) throws Exception {
        Log.d("assetcopy",savePath);
        ZipInputStream zin = new ZipInputStream(inZip);
        ZipEntry entry;
        String szName = "";
        File fexist = new File(savePath);
        if (!fexist.exists()) { //文件不存在,创建它
            fexist.mkdirs();
        }
        // Entry names are appended to savePath as they are, e.g. entry main/x.obb goes to
        // savePath/main/x.obb. Parents of files are created too, because a zip may omit directory
        // entries.
        while ((entry = zin.getNextEntry()) != null) { //遍历解压文件
            szName = entry.getName();
            if (entry.isDirectory()) {
                File folder = new File(savePath + File.separator + szName);
                folder.mkdirs();
            } else {
                File file1 = new File(savePath + File.separator + szName);
                File fparent = new File(file1.getParent());
                if (!fparent.exists()) { //文件夹不存在,创建它
                    fparent.mkdirs();
                }
                // Passes zin itself, so copyFile2where reads only the current entry's bytes.
                copyFile2where(zin, savePath + File.separator + szName);
            }
        }
        zin.closeEntry();
        zin.close();
    }
    /**
     * Handler() binds to the looper of the thread that first loads SUtils. In the splash flow that
     * is the main thread, because onCreate calls into SUtils first, so the dialog calls run on the
     * UI thread. Codes: 0 shows, 1 updates, -1 dismisses.
     */
    public static Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {

                case 0:
                {
                    m_ProgressDialog.setMax(m_siMaxDatasizes);
                    m_ProgressDialog.setTitle("拷贝数据中, 请稍候....");
                    m_ProgressDialog.setCancelable(false);
                    m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    m_ProgressDialog.show();
                    break;
                }
                case 1:
                {
                    // Repeats the full setup and show before setting progress, so each update also
                    // reapplies the current maximum.
                    m_ProgressDialog.setMax(m_siMaxDatasizes);
                    m_ProgressDialog.setTitle("拷贝数据中, 请稍候....");
                    m_ProgressDialog.setCancelable(false);
                    m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    m_ProgressDialog.show();
                    m_ProgressDialog.setProgress(m_siCurDatasizes);
                    break;
                }
                case -1:
                {
                    m_ProgressDialog.dismiss();
                    break;
                }
            }
        }
    };
}
