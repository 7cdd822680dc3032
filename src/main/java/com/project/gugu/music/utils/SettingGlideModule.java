/*
 * Glide module that changes only the network loader for GlideUrl: every load gets an
 * HttpUrlFetcher on the URL that toSetting returns. The system property is read again on each
 * load, so changing it affects later downloads.
 */
package com.project.gugu.music.utils;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Glide's picture downloads follow the setting "standin.server": while it holds a base url, a
 * picture is fetched from there, with its own path and query.
 */
public class SettingGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                // The requested width and height are ignored; only the URL decides what is
                // fetched.
                return (url, width, height) -> new HttpUrlFetcher(toSetting(url));
            }

            @Override
            public void teardown() {
            }
        });
    }

    private static GlideUrl toSetting(GlideUrl url) {
        String setting = System.getProperty("standin.server");
        if (setting == null) {
            return url;
        }
        Uri to = Uri.parse(setting);
        // Keeps the picture's path, query and fragment and takes only the scheme and authority
        // (host, port, user info) of the property, ignoring its path; e.g. with a property of
        // scheme http and authority host:8080, a picture at /a.jpg?x=1 is fetched over http from
        // host:8080 at /a.jpg?x=1.
        return new GlideUrl(Uri.parse(url.toStringUrl()).buildUpon()
                .scheme(to.getScheme()).encodedAuthority(to.getEncodedAuthority()).build().toString());
    }
}
