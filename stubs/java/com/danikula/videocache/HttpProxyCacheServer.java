// Stand-in for AndroidVideoCache's HttpProxyCacheServer: no local proxy; a URL is downloaded
// once into the cache directory, and later plays read that file.
package com.danikula.videocache;

import android.content.Context;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpProxyCacheServer {

    private final File cacheDir;
    private final FileNameGenerator nameGenerator;
    private final Set<String> loading = new HashSet<>();
    private final ExecutorService downloader = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "video-cache");
            thread.setDaemon(true);
            return thread;
        }
    });

    private HttpProxyCacheServer(File cacheDir, FileNameGenerator nameGenerator) {
        this.cacheDir = cacheDir;
        this.nameGenerator = nameGenerator;
    }

    /**
     * The cached file's path when the URL is fully cached; else the URL itself, whose download into
     * the cache then starts in the background (once per URL).
     */
    public String getProxyUrl(final String url) {
        final File file = new File(cacheDir, nameGenerator.generate(url));
        if (file.exists()) {
            // A cached file comes back as a plain path, where the library returns a file URI; an
            // uncached URL comes back as is, not as a local proxy address.
            return file.getAbsolutePath();
        }
        synchronized (loading) {
            if (url.startsWith("http") && loading.add(url)) {
                downloader.execute(new Runnable() {
                    @Override
                    public void run() {
                        download(url, file);
                    }
                });
            }
        }
        return url;
    }

    private void download(String url, File file) {
        File part = new File(file.getPath() + ".download");
        try {
            cacheDir.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                return;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            part.renameTo(file);
        } catch (Exception e) {
            part.delete();
        } finally {
            synchronized (loading) {
                loading.remove(url);
            }
        }
    }

    public static final class Builder {

        private File cacheDir;
        private FileNameGenerator nameGenerator;

        /**
         * Unlike the library, this builder sets no default file name generator, so getProxyUrl
         * needs fileNameGenerator to have been called.
         */
        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheDir = file;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            nameGenerator = generator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDir, nameGenerator);
        }
    }
}
