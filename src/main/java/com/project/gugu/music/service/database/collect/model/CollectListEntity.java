package com.project.gugu.music.service.database.collect.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

/**
 * The row id and creation date shared by the playlist table and the playlist item table.
 */
public class CollectListEntity {
    /**
     * These column names are in both tables. Renaming one changes the schema of both.
     */
    public final static String ID = "id";
    public final static String CREATE_DATE = "create_date";
    /**
     * Stays 0 until the row is inserted. Room assigns ids from 1.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = ID)
    private long id;
    // Room builds items through the (Date createDate, …) constructor, so the name must stay createDate.
    @ColumnInfo(name = CREATE_DATE)
    private Date createDate;

    /**
     * A row built this way keeps a null createDate, stored as NULL.
     */
    public CollectListEntity() {
    }

    public CollectListEntity(Date createDate) {
        this.createDate = createDate;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
