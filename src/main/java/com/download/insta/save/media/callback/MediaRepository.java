/*
 * Keeps the saved medias in one process-wide instance: an id-keyed map in memory, a Room database
 * and a Retrofit Webservice. Adds change the map on the calling thread and removals change it on a
 * background task. Database writes and file deletions run through AsyncTask.execute, and LiveData
 * flags are set on the main thread. The database is read into the map only on the first
 * loadMedias; after that the map alone answers loads, getMedia and containsMedia. The instance is
 * built during class initialisation, so the application context must exist before the class is
 * first touched.
 */
package com.download.insta.save.media.callback;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.download.insta.save.MyApplication;
import com.download.insta.save.data.source.local.MediaDao;
import com.download.insta.save.data.source.local.MediasDataBase;
import com.download.insta.save.data.Media;
import com.download.insta.save.data.Webservice;
import com.download.insta.util.InstagramUtils;

import retrofit2.Retrofit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaRepository {
    public static final MediaRepositoryCompanion companion = new MediaRepositoryCompanion((DefaultConstructorMarker)null);
    /**
     * Built when the class initialises. If the application context is not yet available, the
     * constructor throws and class initialisation fails, which leaves the class unusable for the
     * rest of the process.
     */
    public static final MediaRepository instance = new MediaRepository();
    public static final MediaRepository getInstance() {
        return instance;
    }

    public final MutableLiveData<Boolean> getAddedFlag() {
        return this.addedFlag;
    }

    /**
     * Must be called on the main thread, since setValue requires it. The map entry replaces any
     * media with the same id and is visible at once. The insert runs later on a background task,
     * after anything queued earlier through AsyncTask.execute, which runs its runnables one at a
     * time in order.
     */
    public void addMedia(final Media media) {
        Intrinsics.checkParameterIsNotNull(media, "media");
        this.cachedMedias.put(media.getId(), media);
        this.addedFlag.setValue(true);
        AsyncTask.execute((Runnable)(new Runnable() {
            @Override
            public final void run()
            {
                MediasDataBase db = MediaRepository.this.database;
                MediaDao mediaDao = db != null?db.getMediaDao():null;
                if(mediaDao != null) {
                    mediaDao.insert(media);
                }
            }
        }));
    }



    /**
     * Either path hands the callback a new ArrayList copy of the map values in insertion order, so
     * changing that list does not touch the cache.
     */
    public void loadMedias(final ListCallback callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // Once the database has been read into the cache, the cache answers synchronously on the
        // calling thread; medias added before that do not count as a load.
        if(this.loaded) {
            InstagramUtils.instance.logDebug("no null");
            Collection<Media> values = this.cachedMedias.values();
            Intrinsics.checkExpressionValueIsNotNull(values, "mCachedMedias.values");
            callback.onMediasLoaded(new ArrayList<Media>(values));
        } else {
            AsyncTask.execute((Runnable)(new Runnable() {
                @Override
                public final void run()
                {
                    MediasDataBase db = MediaRepository.this.database;
                    // getAll runs on the background task because Room by default refuses database
                    // queries on the main thread.
                    List<Media> medias = (db != null?db.getMediaDao():null).getAll();
                    InstagramUtils.instance.logDebug("AsyncTask getMedias");
                    if(medias != null) {
                        Iterator<Media> iterator = medias.iterator();

                        while(iterator.hasNext()) {
                            Media media = iterator.next();
                            // Database rows are merged into the cache by id, beside the medias
                            // added before the first load.
                            getCachedMedias(MediaRepository.this).put(media.getId(), media);
                        }
                    }
                    // Set before the callback is posted, so a loadMedias call that comes after
                    // this point reads the map synchronously instead of starting another database
                    // read.
                    loaded = true;

                    // Posted to the main handler so that the callback, and any LiveData setValue
                    // it makes, runs on the main thread.
                    getHandler(MediaRepository.this).post((Runnable)(new Runnable() {
                        @Override
                        public final void run()
                        {
                            Collection<Media> values = getCachedMedias(MediaRepository.this).values();
                            Intrinsics.checkExpressionValueIsNotNull(values, "mCachedMedias.values");
                            callback.onMediasLoaded(new ArrayList<Media>(values));
                        }
                    }));
                }
            }));
        }
    }


    /**
     * For ids a, x and a, with only a cached: the first a is removed from the map and the database
     * and its url list goes to deleteFiles. Then x and the second a are skipped, and each flag is
     * posted once. Nothing is posted when no id was cached.
     */
    public final void removeMedias(final ArrayList<String> array) {
        Intrinsics.checkParameterIsNotNull(array, "array");
        // A Ref holder is used because the anonymous Runnable can only capture effectively final
        // locals, yet it must record whether any id was removed.
        final Ref.BooleanRef processed = new Ref.BooleanRef();
        processed.element = false;
        AsyncTask.execute(new Runnable() {
            @Override
            public final void run()
            {
                Iterator<String> iterator = array.iterator();

                while(iterator.hasNext()) {
                    Media media;
                    String id = iterator.next();
                    if(getCachedMedias(MediaRepository.this).containsKey(id)) {
                        media = getCachedMedias(MediaRepository.this).remove(id);
                        MediasDataBase db2 = getDatabase(MediaRepository.this);
                        MediaDao mediaDao = db2 != null?db2.getMediaDao():null;
                        if(mediaDao != null) {
                            if(media != null) {
                                mediaDao.delete(media);
                            } else {
                                Intrinsics.throwNpe();
                            }
                        }
                        InstagramUtils utils  = InstagramUtils.instance;
                        // The media's url list, split from urlsText, is what deleteFiles receives.
                        ArrayList<String> urlList =  media != null?media.getUrlList():null;
                        if(urlList != null) {
                            utils.deleteFiles(urlList);
                        } else {
                            Intrinsics.throwNpe();

                        }


                        processed.element = true;
                    }
                }

                if(processed.element) {
                    // addedFlag is set on removals too, so a single observer of it reloads on any
                    // change to the set. removedFlag is set only by the removal methods.
                    getHandler(MediaRepository.this).post((Runnable)(new Runnable() {
                        @Override
                        public final void run()
                        {
                            getAddedFlag().setValue(true);
                        }
                    }));
                    getHandler(MediaRepository.this).post((Runnable)(new Runnable() {
                        @Override
                        public final void run()
                        {
                            getRemovedFlag().setValue(true);
                        }
                    }));
                }

            }
        });
    }

    public void removeMedia(final String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        // This check runs on the calling thread, so an id not yet in the map, such as one only in
        // the database before the first load, is ignored and the database is not touched.
        if(this.cachedMedias.containsKey(id)) {
            AsyncTask.execute(new Runnable() {
                @Override
                public final void run()
                {
                    // If another removal took this id first, media is null and there is nothing
                    // left to remove.
                    Media media = getCachedMedias(MediaRepository.this).remove(id);
                    if(media == null) {
                        return;
                    }
                    MediasDataBase db = getDatabase(MediaRepository.this);
                    MediaDao mediaDao = db != null?db.getMediaDao():null;
                    if(mediaDao != null) {
                        if(media  != null) {
                            mediaDao.delete(media);
                        } else {
                            Intrinsics.throwNpe();
                        }
                    }
                    InstagramUtils utils  = InstagramUtils.instance;
                    ArrayList<String> urlList =  media != null?media.getUrlList():null;
                            if(urlList != null) {
                        utils.deleteFiles(urlList);
                    } else {
                        Intrinsics.throwNpe();

                    }
                    // The flags are posted only after the map, the database and the files have
                    // been handled. A removal that found nothing has already returned and posts
                    // nothing.
                    getHandler(MediaRepository.this).post((Runnable)(new Runnable() {
                        @Override
                        public final void run()
                        {
                            getAddedFlag().setValue(true);
                        }
                    }));
                    getHandler(MediaRepository.this).post((Runnable)(new Runnable() {
                        @Override
                        public final void run()
                        {
                            getRemovedFlag().setValue(true);
                        }
                    }));
    }
});
        }
    }

    public final MutableLiveData<Boolean> getRemovedFlag() {
        return this.removedFlag;
    }

    /**
     * Reads only the map, so it returns null for an unknown id and also for a saved id whose row
     * has not been loaded yet.
     */
    public Media getMedia(String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        return this.cachedMedias.get(id);
    }

    public final Webservice getWebservice() {
        return this.webservice;
    }

    /**
     * Looks up post as a media id in the map, so before the first load it has the same limit as
     * getMedia.
     */
    public boolean containsMedia(String post) {
        Intrinsics.checkParameterIsNotNull(post, "post");
        Boolean contains;
        if(this.cachedMedias.containsKey(post)) {

            contains = Boolean.valueOf(true);

        } else {
            contains = Boolean.valueOf(false);
        }
        return contains;
    }

    /**
     * Instagram's address, or the server that the "instagram.base.url" system property names.
     */
    public static String getBaseUrl() {
        return System.getProperty("instagram.base.url", "https://www.instagram.com/");
    }

    /**
     * These static accessors give the anonymous runnables the instance's handler, map and
     * database.
     */
    public static final  Handler getHandler(MediaRepository mediaRepository)
    {
        return mediaRepository.mainHandler;
    }
    public static final  Map<String, Media> getCachedMedias(MediaRepository mediaRepository)
    {
        return mediaRepository.cachedMedias;
    }
    public static final  MediasDataBase getDatabase(MediaRepository mediaRepository)
    {
        return mediaRepository.database;
    }


    private MediaRepository()
    {
        Context context = MyApplication.Companion.getAppContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }
        // Opens the database named insta_database; the class reaches rows only through its
        // MediaDao.
        RoomDatabase db = Room.databaseBuilder(context, MediasDataBase.class, "insta_database").build();
        Intrinsics.checkExpressionValueIsNotNull(db, "Room.databaseBuilder(MyA…se.DATABASE_NAME).build()");
        this.database = (MediasDataBase)db;
        Retrofit.Builder builder = new Retrofit.Builder();
        // The base URL must end with a slash; the URLs that fetchPage gets are relative to it.
        builder.baseUrl(getBaseUrl());
        // No converter factory is added, so Retrofit's built-in converters handle the ResponseBody
        // that fetchPage returns.
        this.retrofit = builder.build();
        Object service = this.retrofit.create(Webservice.class);
        Intrinsics.checkExpressionValueIsNotNull(service, "retrofit.create<Webservi…  Webservice::class.java)");
        this.webservice = (Webservice)service;
    }
private final MutableLiveData<Boolean> removedFlag = new MutableLiveData<>();
    /**
     * Bound to the main looper, so posted runnables run on the thread where LiveData.setValue is
     * allowed.
     */
    private final  Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MediasDataBase database;
    private final Retrofit retrofit;
    private final Webservice webservice;
    // Synchronized, since the main thread and the database worker both use it.
    private final Map<String, Media> cachedMedias = Collections.synchronizedMap(new LinkedHashMap<String, Media>());
    // Set once the database rows have been read into the cache.
    private volatile boolean loaded;
    /**
     * Set to true on each add and on each removal that found something. LiveData notifies
     * observers on every setValue, even when the value is already true.
     */
    private final MutableLiveData<Boolean> addedFlag = new MutableLiveData<>();
/**
 * Holder for static access; its getInstance returns the same instance as
 * MediaRepository.getInstance.
 */
public static final class MediaRepositoryCompanion  {
    private MediaRepositoryCompanion() {
    }

    public final MediaRepository getInstance() {
        return MediaRepository.getInstance();
    }

    public MediaRepositoryCompanion(DefaultConstructorMarker $constructor_marker) {
        this();
    }
}
}
