package com.norlatra.video.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Wraps one MediaScannerConnection. scanPath connects, and scanning starts only once the
 * connection reports that it is connected.
 */
public class MediaScanner {

    private static final String TAG = MediaScanner.class.getSimpleName();

    private MediaScannerConnection mediaScanner = null;
    private MediaScannerClient client = null;
    private File file = null;
    private String mediaPath = null;

    class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {

        @Override
        public void onMediaScannerConnected() {
            // file is set by scanPath before connect. If the connection comes up without a file,
            // nothing is scanned.
            if (file != null) {
                scanRecursive(file, mediaPath);
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            mediaScanner.disconnect();
        }

        private void scanRecursive(File file, String mediaPath) {

            // Files are submitted one at a time, and directories are walked recursively. listFiles
            // returns null for unreadable directories, and those are skipped.
            if (file.isFile()) {
                mediaScanner.scanFile(file.getAbsolutePath(), null);
            } else {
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
