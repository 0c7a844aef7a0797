package com.download.insta.save.data.source.local;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.download.insta.save.data.Media;

/**
 * The Room database of saved medias, opened once by MediaRepository.
 */
@Database(entities = {Media.class}, version = 1, exportSchema = false)
public abstract class MediasDataBase extends RoomDatabase {
    // Room checks the schema against version 1, so a change to Media's fields needs a new version.
    public abstract MediaDao getMediaDao();
}
