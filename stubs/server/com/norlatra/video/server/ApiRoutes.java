package com.norlatra.video.server;

import com.norlatra.video.server.BackendServer.Failure;
import com.norlatra.video.server.BackendStore.Blob;
import com.norlatra.video.server.BackendStore.Upload;

/**
 * The endpoints of the app's ApiService, the VOD upload address and the files, on the store.
 */
final class ApiRoutes {

    private ApiRoutes() {
    }

    static void register(BackendServer server) {
        BackendStore store = server.store;

        // VOD upload: raw file bytes with "Authorization: <uploadAuth>"; 403 once the auth expired.
        server.route("POST", "/vod/upload/{videoId}", call -> {
            Upload upload = store.uploads.get(call.path("videoId"));
            if (upload == null) {
                throw new Failure(404, "no such upload");
            }
            if (upload.expired || !upload.uploadAuth.equals(call.req.header("Authorization"))) {
                throw new Failure(403, "upload auth expired");
            }
            upload.file = call.req.body;
            store.file("video-" + upload.videoId + ".mp4", upload.file, "video/mp4");
            return upload.videoId;
        });
        server.route("GET", "/files/{name}", call -> {
            Blob blob = store.files.get(call.path("name"));
            if (blob == null) {
                throw new Failure(404, "not found");
            }
            return blob;
        });
    }
}
