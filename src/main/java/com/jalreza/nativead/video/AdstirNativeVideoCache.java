/*
 * Downloads a video from a URL into a per-app cache directory on a background thread and reports
 * the result to a listener. cache first checks free space, clearing the whole cache once if space
 * is low. It derives a file name from the URL with getFilename and returns an already cached file
 * at once. Otherwise it streams the body into a .tmp file, which is renamed to the final name only
 * after a full copy. isCached, deleteFile and deleteAll use the same directory and naming rule,
 * and results are posted through a shared static Handler rather than called on the download
 * thread.
 */
package com.jalreza.nativead.video;

import android.content.Context;
import android.os.Handler;

import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.common.Sha1;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

class AdstirNativeVideoCache {

    private static final String cacheDirName = "adstir_native_video_cache";
    /**
     * Created when the class is initialized, so it posts to the Looper of whichever thread first
     * touches the class; listener callbacks run there.
     */
    private static Handler handler = new Handler();

    /**
     * Returns at once; the work runs on a new thread started for each call.
     */
    static void cache(final Context context, final String mediaUrl, final AdstirNativeVideoCacheListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    Log.d("NativeVideoView has already released ");
                    return;
                }
                // Free space must exceed 1,048,576 bytes; with, say, 500,000 bytes free, the whole
                // cache is deleted and the check repeated once before failing with NO_FREE_SPACE.
                if (!hasFreeSpace(context)) {
                    deleteAll(context);
                    if (!hasFreeSpace(context)) {
                        sendFailure(listener, ErrorCode.NO_FREE_SPACE);
                        return;
                    }
                }
                String fileName;
                try {
                    fileName = getFilename(mediaUrl);
                } catch (UnsupportedEncodingException e) {
                    sendFailure(listener, ErrorCode.INCORRECT_FILE_NAME);
                    return;
                } catch (NoSuchAlgorithmException e) {
                    sendFailure(listener, ErrorCode.INCORRECT_FILE_NAME);
                    return;
                }
                // Partial downloads go to this name, so isCached and the early return below never
                // see a half-written file under the final name.
                String fileTempName = fileName + ".tmp";

                File dir = getCachePath(context);
                File fileTemp = new File(dir, fileTempName);
                // A leftover .tmp from an interrupted run is removed before a fresh one is
                // written.
                if (fileTemp.exists()) {
                    fileTemp.delete();
                }


                File file = new File(dir, fileName);
                // A file under the final name appears only after a completed rename, so it is
                // reported as cached without downloading again.
                if (file.exists()) {
                    sendSuccess(file.toString(), listener);
                    return;
                }
                InputStream is = null;
                BufferedInputStream bis = null;
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                File fileV;


                try {
                    URL url = null;
                    try {
                        // Only checks that the URL is well formed; the download itself goes
                        // through Http.open with the same string.
                        url = new URL(mediaUrl);
                    } catch (Exception e) {
                        Log.e(e);
                        sendFailure(listener, ErrorCode.INCORRECT_URL);
                        return;
                    }
                    try {
                        is = Http.open(mediaUrl, 0, null).getInputStream();
                    } catch (IOException e) {
                        Log.e(e);
                        sendFailure(listener, ErrorCode.OPEN_STREAM_ERROR);
                        return;
                    }
                    bis = new BufferedInputStream(is);
                    fos = new FileOutputStream(fileTemp);
                    bos = new BufferedOutputStream(fos);

                    byte[] byteArray = new byte[256];
                    int readByte;
                    // Copies in 256-byte chunks until end of stream; a read may return fewer
                    // bytes, so only readByte bytes are written on each pass.
                    while ((readByte = bis.read(byteArray)) != -1) {
                        bos.write(byteArray, 0, readByte);
                    }
                    bos.flush();
                    fileV = new File(dir, fileName);
                    // A rename that did not happen is a failure, handled below like any other.
                    if (!fileTemp.renameTo(fileV)) {
                        throw new IOException("rename failed: " + fileTemp);
                    }
                } catch (Exception e) {
                    Log.e(e);
                    try {
                        if (fileTemp.exists()) {
                            fileTemp.delete();
                        }
                    } catch (Exception e1) {
                        Log.e(e1);
                    }
                    sendFailure(listener, ErrorCode.VIDEO_CACHE_ERROR);
                    return;
                } finally {
                    // Runs on every exit path, including the early returns inside the try.
                    try {
                        if (is != null)
                            is.close();
                        if (bis != null)
                            bis.close();
                        if (fos != null)
                            fos.close();
                        if (bos != null)
                            bos.close();
                    } catch (Exception e) {
                        Log.e(e);
                    }
                }
                // Reached only after a successful rename, when fileV is set and the streams are
                // closed.
                sendSuccess(fileV.getAbsolutePath(), listener);

            }
        }).start();
    }

    /**
     * Returns true only if every delete succeeded; for an empty directory both counts are 0, so
     * the result is true.
     */
    public static boolean deleteAll(Context context) {
        File dir = getCachePath(context);
        File[] files = dir.listFiles();
        int fileCount = 0;
        int deletedFileCount = 0;
        for (File file : files) {
            fileCount++;
            if (file.delete()) {
                deletedFileCount++;
            }
        }

        return deletedFileCount == fileCount;
    }

    protected static boolean deleteFile(Context context, String mediaUrl) {
        try {
            File dir = getCachePath(context);
            File theFile = new File(dir, getFilename(mediaUrl));
            return theFile.delete();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Falls back to external cache storage when the internal cache dir is null; mkdir runs on
     * every call and has no effect if the directory already exists.
     */
    protected static File getCachePath(Context context) {
        File path = context.getCacheDir();
        if (path == null) {
            path = context.getExternalCacheDir();
        }
        File cacheDir = new File(path.getAbsolutePath() + "/" + cacheDirName);
        cacheDir.mkdir();
        return cacheDir;
    }

    /**
     * The one rule that maps a URL to its cache file name; cache, isCached and deleteFile all
     * depend on it, so changing it orphans files that are already cached.
     */
    protected static String getFilename(String mediaUrl) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        return Sha1.generate(mediaUrl);
    }

    public static boolean hasFreeSpace(Context context) {
        File filesDir = context.getFilesDir();
        return filesDir.getFreeSpace() > 1024 * 1024;
    }

    /**
     * An error while deriving the name counts as not cached.
     */
    public static boolean isCached(Context context, String mediaUrl) {
        try {
            File dir = getCachePath(context);
            File file = new File(dir, getFilename(mediaUrl));
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null listener means the result is dropped without notice.
     */
    private static void sendFailure(final AdstirNativeVideoCacheListener listener, final ErrorCode errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.cacheFailed(errorCode);
                }
            }
        });

    }

    private static void sendSuccess(final String path, final AdstirNativeVideoCacheListener adstirVideoCacheListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adstirVideoCacheListener != null) {
                    adstirVideoCacheListener.cacheCompleted(path);
                }
            }
        });
    }
}
