/*
 * Scans the device's video media store through a support CursorLoader and groups local videos into
 * folders for a picker screen. loadVideos registers loader 0 with the attached activity, and
 * onCreateLoader queries newest-first, filtering by a minimum duration when one is given.
 * onLoadFinished walks the cursor, skips missing files and clips under five seconds, and reads the
 * file itself with MediaMetadataRetriever when the store reports no duration. Folders are keyed by
 * parent directory name and sorted by video count, with an album of all kept videos put in front
 * before the callback gets them.
 */
package com.norlatra.video.presenter;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.norlatra.common.util.Utils;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.VideoFile;
import com.norlatra.video.model.bean.VideoFolder;
import com.norlatra.video.presenter.base.LifecyclePresenter;
import com.norlatra.video.ui.activity.SelectVideoActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.logger.core.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SelectVideoPresenter extends LifecyclePresenter<SelectVideoActivity> {
    /**
     * Number of videos kept by the last cursor pass. It is reset to zero at the start of each pass
     * and can be read by callers.
     */
    public int videoCount = 0;

    /**
     * Only its DATA and DATE_ADDED entries are used, as column names read from the cursor; the
     * query itself always uses PROJECTION_WITH_DURATION.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media._ID
    };
    /**
     * Projection actually queried: index 2 (DATE_ADDED) sets the sort order and index 4 (DURATION)
     * is read for each row.
     */
    private static final String[] PROJECTION_WITH_DURATION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DURATION
    };

    public SelectVideoPresenter(SelectVideoActivity view) {
        super(view);
    }

    public void loadVideos(final long minDuration, final LoadCallback callback) {
        // With no attached activity there is no LoaderManager, so nothing loads and the callback
        // is never called.
        if (!isViewAttached()) return;

        // If a loader with id 0 already exists, initLoader reuses it instead of calling
        // onCreateLoader, so a later minDuration does not change its query.
        getView().getSupportLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks() {

            @Override
            public void onLoadFinished(Loader loader, Object o) {
                processCursor(loader, (Cursor) o);
            }

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                CursorLoader cursorLoader = null;
                // A minDuration of zero or less queries every video. Otherwise the store's
                // DURATION column, in milliseconds, must be at least minDuration, which is bound
                // as a selection argument.
                if (minDuration <= 0) {
                    cursorLoader = new CursorLoader(getView(),
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION_WITH_DURATION, null, null,
                            PROJECTION_WITH_DURATION[2] + " DESC");
                } else {
                    final String selection = MediaStore.Video.Media.DURATION + " >= ?";
                    final String[] selectionArgs = new String[]{String.valueOf(minDuration)};
                    cursorLoader = new CursorLoader(getView(),
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION_WITH_DURATION, selection,
                            selectionArgs,
                            PROJECTION_WITH_DURATION[2] + " DESC");
                }
                return cursorLoader;
            }

            @Override
            public void onLoaderReset(Loader loader) {

            }

            public void processCursor(Loader<Cursor> loader, Cursor data) {
                // One retriever serves every row that lacks a duration, and it is released in the
                // finally block whatever happens.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    List<VideoFolder> folders = new ArrayList<>();
                    VideoFolder defaultAlbum = new VideoFolder();
                    List<VideoFile> latestVideos = new ArrayList<>();
                    videoCount = 0;
                    if (data != null) {
                        if (data.getCount() > 0) {
                            data.moveToFirst();
                            do {
                                String path = data.getString(data.getColumnIndexOrThrow(PROJECTION[0]));
                                // Rows without a path, or whose file no longer exists, are
                                // skipped; inside the do-while, continue still moves on through
                                // moveToNext.
                                if (TextUtils.isEmpty(path) || !new File(path).exists()) continue;

                                long date = data.getLong(data.getColumnIndexOrThrow(PROJECTION[2]));
                                int duration = data.getInt(data.getColumnIndexOrThrow(PROJECTION_WITH_DURATION[4]));
                                VideoFile video = new VideoFile(path, date, duration);
                                // When the store reports no duration, the file itself is read, and
                                // its metadata value replaces the duration only if it is positive.
                                // If reading or parsing fails, the row keeps its non-positive
                                // duration and is dropped by the five-second check below.
                                if (duration <= 0) {
                                    Logger.tag("SelectVideo").e(video.toString());
                                    if (retriever != null) {
                                        try {
                                            retriever.setDataSource(path);
                                            int realDuration = Integer.valueOf
                                                    (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                                            if (realDuration > 0)
                                                video.duration = realDuration;
                                            Logger.tag("SelectVideo").e(", realDuration=" + realDuration);
                                        } catch (Throwable throwable) {
                                            if (throwable != null) {
                                                CrashReport.postCatchedException(throwable);
                                                Logger.tag("CATCH_ERROR").e(throwable.toString());
                                            }
                                        }
                                    }
                                }

                                // Clips shorter than 5000 ms are never offered, whatever
                                // minDuration is.
                                if (video.duration < 5000) {
                                    Logger.tag("SelectVideo").e(", duration< 5s");
                                    continue;
                                }

                                VideoFolder targetFolder = findOrCreateFolder(path, folders);
                                targetFolder.images.add(video);
                                videoCount++;
                                targetFolder.imageNum++;

                                latestVideos.add(video);
                                // The all-videos album counts every kept video, so its count
                                // matches videoCount.
                                defaultAlbum.imageNum++;
                            } while (data.moveToNext());

                            // With no kept videos the all-videos album is not added, and the
                            // callback receives an empty list.
                            if (latestVideos.size() > 0) {
                                // Folders are sorted before the album is inserted at index 0, so
                                // it stays first whatever its count. Because the cursor is ordered
                                // by DATE_ADDED descending, every list keeps newest-first order
                                // and the album's cover is the newest kept video.
                                sortFoldersByCount(folders);
                                folders.add(0, defaultAlbum);
                                defaultAlbum.firstImagePath = latestVideos.get(0).path;
                                defaultAlbum.name = Utils.getResources().getString(R.string.title_lastly_videos);
                                defaultAlbum.images = latestVideos;
                            }

                            if (callback != null) {
                                callback.onFoldersLoaded(folders);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFoldersLoaded(folders);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }
                } catch (Throwable e) {
                    // Any failure while walking the cursor calls onLoadFailed, and the folders
                    // built so far are discarded.
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                    if (e != null) {
                        CrashReport.postCatchedException(e);
                        Logger.tag("CATCH_ERROR").e(e.toString());
                    }
                } finally {
                    if (retriever != null) {
                        try {
                            retriever.release();
                        } catch (java.io.IOException ignored) {
                            // declared since API 29; nothing is left to free
                        }
                    }
                }
            }
        });
    }

    /**
     * Sorts in place by imageNum, largest first; equal counts, or a folder whose images list is
     * null, compare as equal. Example: counts 3, 7, 5 become 7, 5, 3.
     */
    private void sortFoldersByCount(List<VideoFolder> foldersList) {
        Collections.sort(foldersList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareFolders((VideoFolder) o1, (VideoFolder) o2);
            }

            public int compareFolders(VideoFolder lhs, VideoFolder rhs) {
                int result = 0;
                if (lhs.images == null || rhs.images == null || lhs.imageNum == rhs.imageNum) return result;
                result = lhs.imageNum < rhs.imageNum ? 1 : -1;
                return result;
            }
        });
    }

    /**
     * Returns the folder for the video's parent directory, or creates and appends one with this
     * video as its cover when none matches.
     */
    private VideoFolder findOrCreateFolder(String videoPath, List<VideoFolder> folders) {
        File videoFile = new File(videoPath);
        File folderFile = videoFile.getParentFile();

        Iterator<VideoFolder> iterator = folders.iterator();
        while (iterator.hasNext()) {
            VideoFolder folder = iterator.next();
            // Matching uses the directory name only, so same-named directories in different places
            // share one entry, whose path is that of the first one seen.
            if (!folder.name.equals(folderFile.getName())) continue;
            return folder;
        }

        VideoFolder newFolder = new VideoFolder();
        newFolder.name = folderFile.getName();
        newFolder.path = folderFile.getAbsolutePath();
        newFolder.firstImagePath = videoPath;
        folders.add(newFolder);
        return newFolder;
    }

    /**
     * Receives the result of one cursor pass: either failure, or the folder list, which is empty
     * or starts with the all-videos album followed by directories ordered by count.
     */
    public interface LoadCallback {
        void onFoldersLoaded(List<VideoFolder> folders);

        void onLoadFailed();
    }
}
