/*
 * Checks whether a game's locally recorded resources match the server's metadata and, if they do
 * not, runs a background task that clears the game's extracted files and records the new metadata.
 * The constructor copies the GameInfo fields. loadBackground reads that game's SharedPreferences
 * file and compares version, resource_sign and package name. HotUpdateTask, an inner class, reads
 * the outer fields and writes the same keys back, so the next comparison matches until the server
 * values change. The task also holds helpers that download an archive with progress 0 to 50 and
 * extract it with progress 50 to 100.
 */
package com.ixletor.qupei.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.module.game.model.GameInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.MediaType;

public class GameHotUpdate {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String mRemoteZipPath ="";
    private String mZipPackage = "";
    private Context mContext = null;

    private String mGameId    = "";
    private String mGameName = "";
    private String mPicUrl = "";
    private String mVersion = "";
    private String mPackageMd5 = "";

    /**
     * Every field is taken from the GameInfo once here; mContext comes from AppCache, not from the
     * caller.
     */
    public GameHotUpdate(GameInfo game) {

        mContext = AppCache.getContext();
        mGameId = String.valueOf(game.getGame_id());
        mGameName = game.getGame_name();
        mPicUrl = game.getPic_url();
        mRemoteZipPath = game.getUpdate_url_prefix();
        mZipPackage = game.getUpdate_url_package();
        mVersion = game.getVersion();
        mPackageMd5 = game.getResource_sign();
    }

    public void loadBackground() {
        // Each game has its own preferences file named game_<id>, so games are tracked
        // independently. The empty defaults make a game never recorded differ from any non-empty
        // server value.
        String gameKey = "game_" + mGameId;
        SharedPreferences sharedPreferences = AppCache.getContext().getSharedPreferences(gameKey, Context.MODE_PRIVATE);
        String version = sharedPreferences.getString("version", "");
        String resource_sign = sharedPreferences.getString("resource_sign", "");
        String zip_package = sharedPreferences.getString("game_publish_zip", "");

        // Any one of the three values differing is enough; the download URL is prefix plus
        // package, so prefix a/ and package b.zip give a/b.zip.
        if (!version.equals(mVersion) ||
                !resource_sign.equals(mPackageMd5) ||
                !zip_package.equals(mZipPackage)) {
            HotUpdateTask task = new HotUpdateTask(mGameId, mRemoteZipPath + mZipPackage);
            task.execute();
        }

    }

    /**
     * Non-static, so each task reads the outer instance's name, version, signature and package
     * fields when writing preferences.
     */
    public  class HotUpdateTask extends AsyncTask<Integer, Integer, String> {
        private  String        slash = "/";
        private  String        mGameId;
        private  String        mZipUrl;
        private  String        mZipPath;
        private  String        mGamePath;

        public HotUpdateTask(String gameId, String zipUrl)
        {
            mGameId  = gameId;
            mZipUrl  = zipUrl;
            // mZipPath is the app's private files directory; downloads go directly into it and
            // game trees live under its bx_game subfolder.
            mZipPath = mContext.getApplicationContext().getFilesDir().getAbsolutePath();
            mGamePath = mZipPath + slash + "bx_game";
        }

        public void updateLocalInfo()
        {
            // Writes to the same per-game file that loadBackground reads; version, resource_sign
            // and game_publish_zip are the three keys compared there. commit is synchronous, which
            // is acceptable because it runs from doInBackground.
            String gameKey = "game_" + mGameId;
            SharedPreferences sharedPreferences = AppCache.getContext().getSharedPreferences(gameKey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("game_id", mGameId);
            editor.putString("game_name", mGameName);
            editor.putString("pic_url", mPicUrl);
            editor.putString("version", mVersion);
            editor.putString("resource_sign", mPackageMd5);
            editor.putString("game_local_root", mGamePath);
            editor.putString("game_zip_url", mZipUrl);
            editor.putString("game_update_url", mRemoteZipPath);
            editor.putString("game_publish_zip", mZipPackage);
            editor.commit();
        }

        public  void deleteDir(String dirPath)
        {
            File dirFile = new File(dirPath);
            deleteDirWihtFile(dirFile);
        }

        /**
         * Depth-first: files are deleted, subdirectories are recursed into, then the emptied
         * directory itself is removed; a null, missing or non-directory argument does nothing.
         */
        public void deleteDirWihtFile(File dir)
        {
            if (dir == null || !dir.exists() || !dir.isDirectory())
            {
                return;
            }

            for (File file : dir.listFiles())
            {
                if (file.isFile()) {
                    file.delete();
                }
                else if (file.isDirectory()) {
                    deleteDirWihtFile(file);
                }
            }
            dir.delete();
        }

        @Override
        protected String doInBackground(Integer... params)
        {
            // Removes only this game's game subfolder, e.g. files/bx_game/game_7/game for id 7,
            // before recording the new metadata; failed deletions are not reported.
            deleteDir(mGamePath + slash + "game_" + mGameId + slash + "game");
            updateLocalInfo();

            // The result string goes to onPostExecute, which does nothing with it.
            return "update_run";
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Streams the response into <files>/<gameId>.zip in 8 KB chunks and returns that path, or
         * an empty string on any exception; connect and read timeouts are both 30 seconds.
         */
        public String getGameZip(String loaderUrl) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(loaderUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                final int length = conn.getContentLength();
                int nDownloaded = 0;
                int nRfByte = 0;
                InputStream is = conn.getInputStream();
                byte[] buf = new byte[8192];

                String saveFilePath = mZipPath + "/" + mGameId + ".zip";
                File saveFile = new File(saveFilePath);
                FileOutputStream fos = new FileOutputStream(saveFile);
                while ((nRfByte = is.read(buf)) > 0) {
                    nDownloaded += nRfByte;
                    fos.write(buf, 0, nRfByte);
                    // download accounts for the first half of the progress
                    float fProgress = (float) nDownloaded / length;
                    // Example: 4,096 of 8,192 bytes gives 0.5 × 50, so progress 25.
                    int nProgress = (int) (fProgress * 50);
                    publishProgress(nProgress);
                }
                fos.close();
                return saveFilePath;
            } catch (Exception e) {
                Log.e("", e.toString());
                return "";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Makes two passes over the entries: the first sums the uncompressed sizes declared in the
         * archive, and the second extracts each entry and reports progress against that total.
         * Exceptions are logged and not rethrown, so callers cannot tell a partial extraction from
         * a complete one.
         */
        public void unzip(String zipPath, String unPath) {
            try (ZipFile file = new ZipFile(zipPath)) {
                int totalSize = 0;
                for (Enumeration<? extends ZipEntry> zipEnum = file.entries(); zipEnum.hasMoreElements(); ) {
                    ZipEntry zipGetEntry = zipEnum.nextElement();
                    int length = (int) zipGetEntry.getSize();
                    totalSize += length;
                }
                int currentProgress = 0;
                for (Enumeration<? extends ZipEntry> zipEnum = file.entries(); zipEnum.hasMoreElements(); ) {
                    ZipEntry zipGetEntry = zipEnum.nextElement();
                    currentProgress += unzipEntry(file, zipGetEntry, unPath);
                    // extraction accounts for the second half of the progress
                    float fProgress = (float) currentProgress / totalSize;
                    // Example: 300 of 1,200 bytes extracted gives 0.25 × 50 + 50 = 62.
                    int nProgress = (int) (fProgress * 50) + 50;
                    publishProgress(nProgress);
                }
            } catch (Exception e) {
                Log.e("", e.toString());
            }
        }

        /**
         * Returns the number of bytes written for this entry; directories and failed entries,
         * including those rejected below, count 0 and the run continues.
         */
        private int unzipEntry(ZipFile file, ZipEntry entry, String outputDir) {
            int nUncompressSize = 0;
            try {
                File outFile = new File(outputDir, androidPath(entry.getName()));
                // Entry names containing .. can resolve outside outputDir; such an entry throws
                // here and the catch skips it.
                if (!isInsideDir(new File(outputDir, "."), outFile)) {
                    throw new Exception(entry.getName());
                }
                if (entry.isDirectory()) {
                    makeRoot(outFile);
                } else {
                    makeRoot(outFile.getParentFile());
                    try (InputStream in = file.getInputStream(entry);
                         FileOutputStream out = new FileOutputStream(outFile)) {
                        int size = 0;
                        byte[] buffer = new byte[4096];
                        while ((size = in.read(buffer, 0, buffer.length)) != -1) {
                            out.write(buffer, 0, size);
                            nUncompressSize += size;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("", e.toString());
            }
            return nUncompressSize;
        }

        /**
         * Backslash separators in entry names become forward slashes, so they create
         * subdirectories on Android.
         */
        private String androidPath(String path) {
            return path.replace('\\', '/');
        }

        /**
         * Compares canonical paths, which resolves .. and symbolic links. The trailing separator
         * matters: base /data/g must not accept /data/games/x, which a bare prefix test would.
         */
        private boolean isInsideDir(File dir, File file) throws java.io.IOException {
            String basePath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (filePath.equals(basePath)) {
                return true;
            }
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        }

        /**
         * mkdirs also creates missing parents; a false result throws, so the entry is skipped
         * instead of being written into a missing folder.
         */
        private void makeRoot(File file) throws Exception {
            if (file.exists() == false) {
                if (file.mkdirs() == false) {
                    throw new Exception("");
                }
            }
        }
    }

}
