/*
 * Room database holding six entity tables at schema version 1, with Date columns stored through
 * Converters. getInstance hands out a single instance per application context, and Room generates
 * the bodies of the DAO accessors. Because main-thread queries are allowed, the synchronous DAO
 * methods such as counts and single-row lookups can be called directly from UI code without Room
 * throwing.
 */
package com.project.gugu.music.service.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.content.Context;

import com.project.gugu.music.service.database.collect.dao.CollectListItemDao;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.database.history.SearchHistoryDao;
import com.project.gugu.music.service.database.history.SearchHistoryEntry;
import com.project.gugu.music.service.database.stream.dao.DownloadedStreamDao;
import com.project.gugu.music.service.database.stream.dao.LocalPlaylistStreamDao;
import com.project.gugu.music.service.database.stream.dao.StreamDao;
import com.project.gugu.music.service.database.stream.model.DownloadedStreamEntity;
import com.project.gugu.music.service.database.stream.model.LocalPlaylistStreamEntity;
import com.project.gugu.music.service.database.stream.model.StreamEntity;

/**
 * The app's database. Some presenters and screens query it on the main thread.
 */
@Database(entities = {CreatedCollectlistEntity.class, CollectListItemEntity.class, StreamEntity.class,
        DownloadedStreamEntity.class, LocalPlaylistStreamEntity.class, SearchHistoryEntry.class},
        version = 1, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class AppDatabase extends RoomDatabase {
    // Name of the database file that Room creates in the app's private storage.
    public static final String DATABASE_NAME = "gugu_music.db";
    private static AppDatabase instance;
    // The application context the current instance was built with, compared on each call.
    private static Context owner;

    // one database per application
    public static synchronized AppDatabase getInstance(Context context) {
        // The application context is held by the static fields so that an Activity passed in is
        // not kept alive by them.
        Context application = context.getApplicationContext();
        // Within one process the application context is a single object, so the database is
        // normally built only once. A different application context causes the static instance to
        // be replaced.
        if (instance == null || owner != application) {
            // Without this option Room throws when a query runs on the main thread.
            instance = Room.databaseBuilder(application, AppDatabase.class, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .build();
            // Set only after build succeeds, so a failed build leaves the previous pair unchanged.
            owner = application;
        }
        return instance;
    }

    // Room generates an implementation of each DAO accessor tied to this database.
    public abstract CreatedCollectListDao createdCollectListDao();

    public abstract CollectListItemDao collectListItemDao();

    public abstract StreamDao streamDao();

    public abstract DownloadedStreamDao downloadedStreamDao();

    public abstract LocalPlaylistStreamDao localPlaylistStreamDao();

    public abstract SearchHistoryDao searchHistoryDao();
}
