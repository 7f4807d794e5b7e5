/*
 * Builds cache file names for video URLs from an MD5 of the full URL, plus the path's extension
 * when it is short enough, so cached files keep a type suffix.
 */
package com.norlatra.videoplayer;

import android.text.TextUtils;

import com.danikula.videocache.ProxyCacheUtils;
import com.danikula.videocache.file.FileNameGenerator;

public class URLFileNameGenerator implements FileNameGenerator {
    private static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String generate(String url) {
        // The name hashes the whole address, query included, so each video gets its own file.
        String name = ProxyCacheUtils.computeMD5(url);
        // strip the query part, if any
        int queryIndex = url.lastIndexOf("?");
        if (queryIndex >= 0) {
            url = url.substring(0, queryIndex);
        }
        String extension = getExtension(url);
        // A trailing dot yields an empty extension, so no bare dot is appended.
        return !TextUtils.isEmpty(extension) ? name + "." + extension : name;
    }

    private String getExtension(String url) {
        String extension = "";
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // Accepts a dot only after the last slash, with at most four characters after it; e.g.
        // "/v/clip.mp4" gives "mp4", while "/v/clip.mpeg4" or "/a.b/clip" give none.
        if (dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length()) {
            extension = url.substring(dotIndex + 1, url.length());
        }
        return extension;
    }
}
