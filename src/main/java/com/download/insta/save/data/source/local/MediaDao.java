package com.download.insta.save.data.source.local;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.download.insta.save.data.Media;

import java.util.List;

/**
 * Room access to the saved medias; an insert of a known id replaces the row.
 */
@Dao
public interface MediaDao {
    /**
     * REPLACE removes the old row and writes the new one, so saving a post again updates it
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Media media);

    @Delete
    void delete(Media media);

    /**
     * Oldest first; rows with equal timestamps come in no set order.
     */
    @Query("SELECT * FROM Media ORDER BY timestamp")
    List<Media> getAll();
}
