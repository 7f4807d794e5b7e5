// Stand-in for the Aliyun VOD upload SDK's VODUploadClientImpl (com.alibaba.sdk.android.vod.upload).
// On a worker thread each queued file is announced with onUploadStarted, then sent as the raw body
// of an HTTP POST to its upload address with the header "Authorization: <uploadAuth>". A 2xx answer
// is success, 403 means the auth expired (the file waits for resumeWithAuth), anything else fails.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class VODUploadClientImpl implements VODUploadClient {

    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final int CHUNK = 64 * 1024;

    private final ThreadPoolExecutor worker =
            new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private final List<UploadFileInfo> queue = new CopyOnWriteArrayList<>();
    private final Map<UploadFileInfo, String> auths = new ConcurrentHashMap<>();
    private final Map<UploadFileInfo, String> addresses = new ConcurrentHashMap<>();
    private volatile VODUploadCallback callback;
    private volatile Call current;
    /** Bumped by stop(), so a stopped run sends and reports nothing more. */
    private volatile int generation;

    public VODUploadClientImpl(Context context) {
        worker.allowCoreThreadTimeOut(true);
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        queue.add(new UploadFileInfo(filePath, vodInfo));
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        auths.put(info, uploadAuth);
        addresses.put(info, uploadAddress);
    }

    @Override
    public void start() {
        final int run = ++generation;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                uploadQueue(run, false);
            }
        });
    }

    @Override
    public void resumeWithAuth(String uploadAuth) {
        if (queue.isEmpty()) {
            return;
        }
        auths.put(queue.get(0), uploadAuth);
        final int run = generation;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                uploadQueue(run, true);
            }
        });
    }

    @Override
    public void stop() {
        generation++;
        Call call = current;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void clearFiles() {
        queue.clear();
    }

    /** Sends the queued files in order; a resumed run goes on with the head file, already started. */
    private void uploadQueue(int run, boolean resumed) {
        while (run == generation && !queue.isEmpty()) {
            UploadFileInfo info = queue.get(0);
            if (!resumed) {
                callback.onUploadStarted(info);
            }
            resumed = false;
            if (!send(info, run)) {
                return;
            }
        }
    }

    /** Sends one file; false when the run must pause (token expired, or stopped). */
    private boolean send(UploadFileInfo info, int run) {
        File file = new File(info.getFilePath());
        String address = addresses.get(info);
        String auth = auths.get(info);
        if (!file.isFile()) {
            return fail(info, "FileNotExist", "no file at " + info.getFilePath());
        }
        if (address == null || auth == null) {
            return fail(info, "MissingAuth", "no upload auth or address for the file");
        }
        try {
            // This stub sends the whole file as one plain HTTP POST with the auth as a header,
            // unlike the SDK, which uploads to OSS storage using the address and auth it is given.
            Request request = new Request.Builder().url(address).header("Authorization", auth)
                    .post(new FileBody(info, file)).build();
            Call call = HTTP.newCall(request);
            current = call;
            try (Response response = call.execute()) {
                if (run != generation) {
                    return false;
                }
                if (response.isSuccessful()) {
                    queue.remove(info);
                    callback.onUploadSucceed(info);
                    return true;
                }
                if (response.code() == 403) {
                    callback.onUploadTokenExpired();
                    return false;
                }
                return fail(info, String.valueOf(response.code()), response.message());
            }
        } catch (IOException | IllegalArgumentException e) {
            // Network errors fail the file at once; this stub never calls onUploadRetry or
            // onUploadRetryResume, unlike the SDK, which retries before failing.
            return run == generation && fail(info, "NetworkError", e.toString());
        } finally {
            current = null;
        }
    }

    private boolean fail(UploadFileInfo info, String code, String message) {
        queue.remove(info);
        callback.onUploadFailed(info, code, message);
        return true;
    }

    /** The file's bytes, reporting progress after each chunk. */
    private final class FileBody extends RequestBody {
        private final UploadFileInfo info;
        private final File file;

        FileBody(UploadFileInfo info, File file) {
            this.info = info;
            this.file = file;
        }

        @Override
        public MediaType contentType() {
            return OCTET_STREAM;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long sent = 0;
            try (Source source = Okio.source(file)) {
                long read;
                while ((read = source.read(sink.buffer(), CHUNK)) != -1) {
                    sink.flush();
                    sent += read;
                    callback.onUploadProgress(info, sent, total);
                }
            }
        }
    }
}
