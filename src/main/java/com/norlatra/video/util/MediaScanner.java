/*
 * Has the system media scanner index one file or every file under a directory, then disconnects.
 * scanPath stores the target and connects. The connect callback walks the tree and submits each
 * file, and the shared pending counter lets the last completion disconnect.
 */
package com.norlatra.video.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaScanner {

    private static final String TAG = MediaScanner.class.getSimpleName();

    private MediaScannerConnection mediaScanner = null;
    private MediaScannerClient client = null;
    private File file = null;
    private String mediaPath = null;
    // Scans not yet completed, plus one while the walk still submits files.
    private final AtomicInteger pending = new AtomicInteger();

    class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {

        @Override
        public void onMediaScannerConnected() {
            if (file != null) {
                // Starting at 1 keeps completions that arrive mid-walk from reaching zero early.
                // With three files, pending goes 1 to 4, the call below drops it to 3, and the
                // third completion reaches 0. An empty tree goes from 1 to 0 at once.
                pending.set(1);
                scanRecursive(file, mediaPath);
                onScanCompleted(null, null); // the walk is done
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // The last file to complete disconnects.
            if (pending.decrementAndGet() == 0) {
                mediaScanner.disconnect();
            }
        }

        private void scanRecursive(File file, String mediaPath) {

            if (file.isFile()) {
                pending.incrementAndGet();
                mediaScanner.scanFile(file.getAbsolutePath(), null);
            } else {
                // An unreadable directory yields null and is skipped.
                if (file.listFiles() != null) {
                    for (File child : file.listFiles()) {
                        scanRecursive(child, mediaPath);
                    }
                }
            }
        }
    }

    public MediaScanner(Context context) {
        if (client == null) {
            client = new MediaScannerClient();
        }

        if (mediaScanner == null) {
            mediaScanner = new MediaScannerConnection(context, client);
        }
    }

    public void scanPath(File file, String mediaPath) {
        this.file = file;
        this.mediaPath = mediaPath;

        mediaScanner.connect();
    }

}
