/*
 * Room entity for table search_history: each row pairs the time of a search with its text. Room
 * generates the id on insert.
 */
package com.project.gugu.music.service.database.history;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

/**
 * One search the user made (table search_history).
 */
@Entity(tableName = "search_history")
public class SearchHistoryEntry {
    /**
     * Zero until the row is inserted. Room fills it through setId on reads, because the
     * constructor does not take it.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private long id;
    /**
     * Stored as epoch milliseconds through Converters.
     */
    @ColumnInfo(name = "creation_date")
    private Date creationDate;
    @ColumnInfo(name = "search")
    private String search;

    public SearchHistoryEntry(Date creationDate, String search) {
        this.creationDate = creationDate;
        this.search = search;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public String getSearch() {
        return search;
    }
}
