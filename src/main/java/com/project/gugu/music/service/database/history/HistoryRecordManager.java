package com.project.gugu.music.service.database.history;

import android.content.Context;

import com.project.gugu.music.service.database.AppDatabase;

import java.util.Date;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

/**
 * Records the searches the user makes.
 */
public class HistoryRecordManager {
    private final SearchHistoryDao searchHistoryDao;

    /**
     * The DAO of the shared database.
     */
    public HistoryRecordManager(Context context) {
        searchHistoryDao = AppDatabase.getInstance(context).searchHistoryDao();
    }

    /**
     * Stores the search on the io thread; emits the new row's id.
     */
    public Maybe<Long> onSearched(String search) {
        // Nothing is stored until the Maybe is subscribed. Each subscription inserts another row,
        // dated when it runs.
        return Maybe.fromCallable(() -> searchHistoryDao.insert(new SearchHistoryEntry(new Date(), search)))
                .subscribeOn(Schedulers.io());
    }
}
