// Stand-in for AndroidVideoCache's file-name generator interface.
package com.danikula.videocache.file;

/**
 * Names the cache file of a URL.
 */
public interface FileNameGenerator {

    String generate(String url);
}
