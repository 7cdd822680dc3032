package com.project.gugu.music.service.download;

import android.content.Context;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.orm.DbEntity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Test set-up for Aria's downloads under Robolectric, where three things differ from a device.
 */
public final class AriaOnRobolectric {
    private AriaOnRobolectric() {
    }

    /**
     * Before a test that downloads: free space for the app's files (Robolectric's StatFs reports
     * none, and Aria checks it), and no tasks left by earlier tests (Aria's manager and its task
     * database live as long as the JVM, while each test has an app and files of its own).
     */
    public static void before(Context app) {
        // Registers 1000 total, free and available blocks for the files dir.
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);
        // Init comes first, because the clean below goes through Aria's database.
        Aria.init(app);
        // Removes every download row, finished or not.
        DbEntity.clean(DownloadEntity.class);
    }

    /**
     * Registered in robolectric.properties. Aria reads a download's length as
     * headers.get("Content-Length") of HttpURLConnection.getHeaderFields(). On a device that map
     * ignores the case of header names; the JDK's, which runs under Robolectric, keeps the case
     * sent, and the JDK's HTTP server sends "Content-length". This hands Aria the headers as a
     * device does.
     */
    @Implements(className = ShadowFileLenAdapter.ADAPTER, isInAndroidSdk = false)
    public static class ShadowFileLenAdapter {
        /**
         * '$' names a nested class, the form className needs.
         */
        static final String ADAPTER = "com.arialyy.aria.http.download.HttpDFileInfoTask$FileLenAdapter";
        @RealObject
        private Object adapter;

        @Implementation
        public long handleFileLen(Map<String, List<String>> headers) {
            // Keys are compared without case, so a lookup of "Content-Length" finds
            // "Content-length".
            Map<String, List<String>> anyCase = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                // the status line has no name
                if (header.getKey() != null) anyCase.put(header.getKey(), header.getValue());
            }
            // directlyOn runs the real method, here with the re-keyed map. Calling through the
            // shadow would land back in this method.
            return Shadow.directlyOn(adapter, ADAPTER, "handleFileLen", ClassParameter.from(Map.class, anyCase));
        }
    }
}
