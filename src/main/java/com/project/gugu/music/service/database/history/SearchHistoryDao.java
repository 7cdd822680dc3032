/*
 * Room DAO that adds one search row and returns its new row id.
 */
package com.project.gugu.music.service.database.history;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;

@Dao
public interface SearchHistoryDao {
    @Insert
    long insert(SearchHistoryEntry entry);
}
