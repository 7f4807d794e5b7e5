/*
 * Maps each method-and-path pair the app calls onto a handler that reads and changes the shared
 * BackendStore and answers with the app's bean classes. register builds one ApiRoutes over
 * server.store; its lambdas use that instance for lookups, paging and bean building, and they
 * touch the store directly for small changes. Errors leave a handler as a thrown Failure carrying
 * an HTTP status and the message text. Entities become beans through profile, video, comment and
 * event, which take the viewing user (null when signed out), so flags such as isFollowed, isLike
 * and canVote are worked out per caller. Most list routes sort with BY_NEWEST or BY_POPULAR and
 * then cut one page with page().
 */
package com.norlatra.video.server;

import com.norlatra.video.app.account.AccountInfo;
import com.norlatra.video.model.api.vod.VodRefreshToken;
import com.norlatra.video.model.bean.Article;
import com.norlatra.video.model.bean.CategoryBean;
import com.norlatra.video.model.bean.ContactInfo;
import com.norlatra.video.model.bean.EventInfo;
import com.norlatra.video.model.bean.FlowerResult;
import com.norlatra.video.model.bean.Follower;
import com.norlatra.video.model.bean.Like;
import com.norlatra.video.model.bean.MediaClip;
import com.norlatra.video.model.bean.Message;
import com.norlatra.video.model.bean.Notification;
import com.norlatra.video.model.bean.PlaylistItem;
import com.norlatra.video.model.bean.RegisterDevice;
import com.norlatra.video.model.bean.Theme;
import com.norlatra.video.model.bean.UserProfile;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.model.bean.VideoComment;
import com.norlatra.video.model.bean.VideoFeed;
import com.norlatra.video.model.bean.VideoPublishAuth;
import com.norlatra.video.model.bean.WatchRecord;
import com.norlatra.video.server.BackendServer.Call;
import com.norlatra.video.server.BackendServer.Failure;
import com.norlatra.video.server.BackendStore.*;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The endpoints of the app's ApiService (paths and parameters as it declares them), the VOD upload
 * address and the files, answering in the beans' shapes from the store.
 */
final class ApiRoutes {

    /**
     * Body returned by routes that change state and have nothing else to send back.
     */
    private static final String OK = "ok";

    /**
     * Shared with the server: handlers change its maps and lists in place, so what one call writes
     * the next call reads.
     */
    private final BackendStore store;

    private ApiRoutes(BackendStore store) {
        this.store = store;
    }

    /**
     * Each route gets a lambda or method reference taking the Call; the local store is the same
     * object as api.store, so lambdas can reach it without going through api.
     */
    static void register(BackendServer server) {
        ApiRoutes api = new ApiRoutes(server.store);
        BackendStore store = server.store;

        // account
        server.route("POST", "/api/oauth/token", api::login);
        // Ends every session whose refresh token matches. An unknown token still answers ok, and a
        // token held by several sessions ends them all.
        server.route("POST", "/api/oauth/logout", call -> {
            store.sessions.values().removeIf(s -> s.refreshToken.equals(call.param("refresh_token")));
            return OK;
        });
        // A device_id sent again overwrites its stored channel; channel defaults to an empty
        // string, and the bean echoes what was stored.
        server.route("POST", "/api/devices", call -> {
            RegisterDevice device = new RegisterDevice();
            device.deviceId = call.param("device_id");
            device.channel = call.param("channel", "");
            store.devices.put(device.deviceId, device.channel);
            return device;
        });

        // users
        server.route("GET", "/api/users/{id}", call -> api.profile(api.user(call.intPath("id")), call.user()));
        server.route("POST", "/api/users/{id}/follow", api::follow);
        server.route("DELETE", "/api/users/{id}/follow", call -> {
            // The caller must be signed in and the target must exist (404 otherwise); the handler
            // answers ok once store.unfollow returns.
            store.unfollow(call.requireUser().id, api.user(call.intPath("id")).id);
            return OK;
        });
        server.route("GET", "/api/users/{id}/following", call -> {
            User user = api.user(call.intPath("id"));
            // Copies the user's following collection in its iteration order before paging, so the
            // page is a snapshot and not a view.
            return api.profiles(api.page(call, new ArrayList<>(user.following)), call.user());
        });
        server.route("GET", "/api/users/{id}/followers", call -> {
            int id = api.user(call.intPath("id")).id;
            List<Integer> ids = new ArrayList<>();
            // Followers are found by scanning every Follow for ones pointing at this user, in the
            // store's list order.
            for (Follow f : store.follows) {
                if (f.to == id) {
                    ids.add(f.from);
                }
            }
            return api.profiles(api.page(call, ids), call.user());
        });
        server.route("GET", "/api/users/{id}/likes", api::likesOfUser);
        server.route("GET", "/api/users/{id}/videos", call -> {
            int id = api.user(call.intPath("id")).id;
            // Newest first, paged by offset and limit, and seen by the caller.
            return api.videos(call, v -> v.authorId == id, BY_NEWEST);
        });
        server.route("GET", "/api/users/{id}/liked_videos", call -> {
            int id = api.user(call.intPath("id")).id;
            // Picks videos the user has a like on, ordered by the videos' own seq and not by when
            // the like was given.
            return api.videos(call, v -> v.likes.containsKey(id), BY_NEWEST);
        });
        server.route("GET", "/api/users/recommended", api::recommendedUsers);

        // videos
        server.route("GET", "/api/timeline", api::timeline);
        server.route("GET", "/api/videos/{id}", call -> api.video(api.videoEntity(call), call.user()));
        server.route("DELETE", "/api/videos/{id}", call -> {
            BackendStore.Video video = api.videoEntity(call);
            // Only the author may delete; anyone else gets 403.
            if (video.authorId != call.requireUser().id) {
                throw new Failure(403, "只能删除自己的视频");
            }
            // Only the video entry goes; its comments and notifications stay, and comment() and
            // notifications() treat the missing video as null.
            store.videos.remove(video.id);
            return OK;
        });
        server.route("POST", "/api/videos/{id}/likes", call -> {
            User user = call.requireUser();
            BackendStore.Video video = api.videoEntity(call);
            // Map.put returns the old like date, so only a first like (null) notifies the author;
            // a repeat like just replaces the date and notifies no one.
            if (video.likes.put(user.id, new Date()) == null) {
                api.notify(video.authorId, 2, user, video, null, "送了你一朵花");
            }
            return new FlowerResult();
        });
        server.route("DELETE", "/api/videos/{id}/likes", call -> {
            // Removing a like that is not there changes nothing and still answers ok.
            api.videoEntity(call).likes.remove(call.requireUser().id);
            return OK;
        });
        server.route("GET", "/api/videos/{id}/likes", call -> {
            List<Map.Entry<Integer, Date>> likes = new ArrayList<>(api.videoEntity(call).likes.entrySet());
            List<WatchRecord> records = new ArrayList<>();
            // Walks the entries last to first, so the list runs in reverse of the likes map's
            // iteration order; each record's id is the liker's user id.
            for (int i = likes.size() - 1; i >= 0; i--) {
                WatchRecord record = new WatchRecord();
                record.id = likes.get(i).getKey();
                record.created = likes.get(i).getValue();
                record.user = api.profile(store.users.get(record.id), call.user());
                records.add(record);
            }
            // Every record is built before page() cuts out the requested slice.
            return api.page(call, records);
        });
        server.route("POST", "/api/videos/{id}/plays", call -> {
            BackendStore.Video video = api.videoEntity(call);
            // Needs no sign-in; answers the count after this play.
            video.playCount++;
            return video.playCount;
        });
        server.route("POST", "/api/videos/{id}/shares", call -> {
            BackendStore.Video video = api.videoEntity(call);
            video.shareCount++;
            // call.user() is null for a signed-out sharer; notify then still records the share,
            // with no sending user.
            api.notify(video.authorId, 4, call.user(), video, null, "分享了你的视频");
            return video.shareCount;
        });
        server.route("GET", "/api/videos/{id}/comments", call -> {
            String id = api.videoEntity(call).id;
            // commentsOf gives them in reverse of store order; every comment of the video passes
            // the filter, then the list is paged.
            return api.comments(api.page(call, api.commentsOf(id, c -> true)), call.user());
        });
        server.route("GET", "/api/videos/{id}/teacher_comments", call -> {
            String id = api.videoEntity(call).id;
            // Only comments whose author has isSuper set; this list is not paged.
            return api.comments(api.commentsOf(id, c -> store.users.get(c.userId).isSuper), call.user());
        });
        server.route("POST", "/api/videos/{id}/comments", api::postComment);
        server.route("DELETE", "/api/videos/{id}/comments/{comment_id}", call -> {
            User user = call.requireUser();
            BackendStore.Video video = api.videoEntity(call);
            Comment comment = store.comments.get(call.intPath("comment_id"));
            // A comment on another video counts as missing, so a comment id cannot be deleted
            // through the wrong video.
            if (comment == null || !comment.videoId.equals(video.id)) {
                throw new Failure(404, "评论不存在");
            }
            // Either the comment's own author or the video's author may delete it.
            if (comment.userId != user.id && video.authorId != user.id) {
                throw new Failure(403, "不能删除别人的评论");
            }
            store.comments.remove(comment.id);
            return OK;
        });
        server.route("GET", "/api/teach_videos", call -> {
            int type = call.intParam("type", 0);
            // call is given as null, so the list is not paged and is built with no viewer: isLike
            // and isFollowed come out false even for a signed-in caller. type defaults to 0 and
            // only videos with that teachType match.
            return api.videos(null, v -> v.teachType != null && v.teachType == type, BY_NEWEST);
        });
        server.route("GET", "/api/categories", call -> {
            List<CategoryBean> list = new ArrayList<>();
            // The hot category (id 0, every video) comes first, then the seeded ones.
            CategoryBean hot = new CategoryBean();
            hot.name = "热门";
            list.add(hot);
            // Seeded categories follow in the store map's iteration order.
            for (Category c : store.categories.values()) {
                CategoryBean bean = new CategoryBean();
                bean.id = c.id;
                bean.name = c.name;
                list.add(bean);
            }
            return list;
        });
        server.route("GET", "/api/categories/{id}/banners", call -> {
            // category() accepts id 0 without a store lookup, so banners with categoryId 0 serve
            // the hot tab.
            int id = api.category(call).id;
            List<Article> list = new ArrayList<>();
            for (Banner b : store.banners) {
                if (b.categoryId == id) {
                    Article a = new Article();
                    a.id = b.id;
                    a.title = b.title;
                    a.content = b.content;
                    a.poster = b.poster;
                    a.url = b.url;
                    // typeId carries the category id as text, and created goes out already
                    // formatted.
                    a.typeId = String.valueOf(b.categoryId);
                    a.created = formatted(b.created);
                    list.add(a);
                }
            }
            return list;
        });
        server.route("GET", "/api/categories/{id}/videos", call -> {
            int id = api.category(call).id;
            // The hot tab (category 0, the app's first default tab) lists every video, most liked first.
            return id == 0 ? api.videos(call, v -> true, BY_POPULAR)
                    : api.videos(call, v -> v.categoryId != null && v.categoryId == id, BY_NEWEST);
        });

        // events
        server.route("GET", "/api/events", call -> {
            List<EventInfo> list = new ArrayList<>();
            for (Event e : store.events.values()) {
                // Prepending reverses the store's order, so the event iterated last comes first
                // before paging.
                list.add(0, api.event(e));
            }
            return api.page(call, list);
        });
        server.route("GET", "/api/events/current", call -> {
            Event current = null;
            for (Event e : store.events.values()) {
                // Keeps the last open event met in the store's iteration order; when none is open
                // the route answers 404.
                current = e.isOpen ? e : current;
            }
            if (current == null) {
                throw new Failure(404, "暂无活动");
            }
            return api.event(current);
        });
        server.route("GET", "/api/events/{id}", call -> api.event(api.eventEntity(call)));
        server.route("GET", "/api/events/{id}/videos", call -> {
            int id = api.eventEntity(call).id;
            String sort = call.param("sort", "time");
            // sort=voted orders by voter count, highest first, then newest; sort=score uses
            // BY_POPULAR; any other value, or none, means newest first. With voted, a video with 5
            // voters comes before one with 3.
            Comparator<BackendStore.Video> order = "voted".equals(sort)
                    ? Comparator.<BackendStore.Video>comparingInt(v -> -v.voters.size()).thenComparing(BY_NEWEST)
                    : "score".equals(sort)
                    ? BY_POPULAR
                    : BY_NEWEST;
            return api.videos(call, v -> v.eventId != null && v.eventId == id, order);
        });
        server.route("POST", "/api/events/{id}/videos/{video_id}/votes", call -> {
            User user = call.requireUser();
            Event event = api.eventEntity(call);
            BackendStore.Video video = store.videos.get(call.path("video_id"));
            // The video must exist and belong to this event, else 404; a closed event then gives
            // 400.
            if (video == null || video.eventId == null || video.eventId != event.id) {
                throw new Failure(404, "视频不存在");
            }
            if (!event.isOpen) {
                throw new Failure(400, "活动已结束");
            }
            // A false from voters.add means this user is already among the voters, which turns a
            // second vote into 400.
            if (!video.voters.add(user.id)) {
                throw new Failure(400, "已经投过票了");
            }
            // The answer is seen by the voter, so voteCount includes this vote and canVote is
            // false.
            return api.video(video, user);
        });

        // publishing
        server.route("POST", "/api/vod/upload_auth", call -> {
            // The upload is stored under a new video id before anything is published; file_size is
            // parsed as a long with default 0, and title defaults to empty.
            Upload upload = store.newUpload(call.requireUser().id, call.param("file_name"),
                    call.param("title", ""), Long.parseLong(call.param("file_size", "0")));
            // Answers with the video id, one more fresh token, the store's upload address for that
            // id and the upload's auth.
            return new VideoPublishAuth(upload.videoId, BackendStore.token(),
                    store.uploadAddress(upload.videoId), upload.uploadAuth);
        });
        server.route("POST", "/api/vod/refresh_upload_auth", call -> {
            // Only the caller's own upload is found; anyone else's gives the same 404 as an
            // unknown vid.
            Upload upload = api.upload(call.requireUser(), call.param("vid"));
            // A new auth and a cleared expired flag let the /vod/upload route accept the file
            // again; the old auth no longer matches.
            upload.uploadAuth = BackendStore.token();
            upload.expired = false;
            VodRefreshToken token = new VodRefreshToken();
            token.uploadAuth = upload.uploadAuth;
            // requestId is just another fresh token.
            token.requestId = BackendStore.token();
            return token;
        });
        server.route("POST", "/api/videos", api::createVideo);
        // VOD upload: raw file bytes with "Authorization: <uploadAuth>"; 403 once the auth expired.
        server.route("POST", "/vod/upload/{videoId}", call -> {
            Upload upload = store.uploads.get(call.path("videoId"));
            if (upload == null) {
                throw new Failure(404, "no such upload");
            }
            // The header has to equal the current auth exactly, and an expired upload fails even
            // with the right auth.
            if (upload.expired || !upload.uploadAuth.equals(call.req.header("Authorization"))) {
                throw new Failure(403, "upload auth expired");
            }
            // A later upload replaces the stored bytes; createVideo copies whatever is here when
            // the video is published.
            upload.file = call.req.body;
            return OK;
        });

        // misc
        server.route("GET", "/api/music", call -> {
            List<PlaylistItem> list = new ArrayList<>();
            // In the store's list order, then paged.
            for (Music m : store.music) {
                PlaylistItem item = new PlaylistItem();
                item.id = m.id;
                item.name = m.name;
                item.url = m.url;
                list.add(item);
            }
            return api.page(call, list);
        });
        server.route("GET", "/api/notices", call -> {
            List<com.norlatra.video.model.bean.Notice> list = new ArrayList<>();
            for (BackendStore.Notice n : store.notices) {
                com.norlatra.video.model.bean.Notice bean = new com.norlatra.video.model.bean.Notice();
                bean.id = n.id;
                bean.title = n.title;
                bean.content = n.content;
                bean.url = n.url;
                bean.published = n.published;
                bean.publishedFormated = formatted(n.published);
                // Prepending puts the last stored notice first; published goes out both raw and
                // formatted.
                list.add(0, bean);
            }
            return api.page(call, list);
        });
        server.route("GET", "/api/notifications", api::notifications);
        server.route("GET", "/api/splash_ad", call -> {
            if (store.splashAd == null) {
                throw new Failure(404, "暂无广告");
            }
            // Width and height default to 8 and must lie in 1..4096, else 400.
            int width = call.intParam("width", 8);
            int height = call.intParam("height", 8);
            if (width <= 0 || height <= 0 || width > 4096 || height > 4096) {
                throw new Failure(400, "bad size");
            }
            MediaClip clip = new MediaClip();
            // The poster's file name carries the size, so width 1080 and height 1920 ask the store
            // for splash-1080x1920.png in the given Color.
            clip.poster = store.image("splash-" + width + "x" + height + ".png", new Color(0x4CAF50), width, height);
            clip.duration = store.splashAd.duration;
            clip.url = store.splashAd.url;
            return clip;
        });
        server.route("GET", "/api/contact", call -> {
            if (store.contact == null) {
                throw new Failure(404, "暂无联系方式");
            }
            ContactInfo info = new ContactInfo();
            info.wechat = store.contact.wechat;
            info.phone = store.contact.phone;
            info.faq = new ContactInfo.Link();
            info.faq.name = store.contact.faqName;
            info.faq.url = store.contact.faqUrl;
            return info;
        });
        server.route("POST", "/api/logs", call -> {
            // The log comes from the uploaded file part named content, and its raw bytes are kept.
            byte[] log = call.req.files.get("content");
            if (log == null) {
                throw new Failure(400, "没有日志");
            }
            store.logs.add(log);
            return null; // no content: the app's "submitted" answer
        });
        // the share pages the videos' and events' share_url point at
        server.route("GET", "/share/video/{id}", call -> {
            BackendStore.Video video = api.videoEntity(call);
            // The description becomes the escaped title and heading inside page(); the body embeds
            // the video with its source and cover.
            return page(video.description, "<video controls src=\"" + video.source + "\" poster=\"" + video.cover + "\"></video>");
        });
        server.route("GET", "/share/event/{id}", call -> {
            Event event = api.eventEntity(call);
            // The event's content is escaped here, while page() escapes the title.
            return page(event.title, "<img src=\"" + event.poster + "\"><p>" + escape(event.content) + "</p>");
        });
        server.route("GET", "/files/{name}", call -> {
            // Looks the name up in store.files and returns the Blob as is; an unknown name gives
            // 404.
            Blob blob = store.files.get(call.path("name"));
            if (blob == null) {
                throw new Failure(404, "not found");
            }
            return blob;
        });
    }

    /**
     * Higher seq first: seq is negated so comparingLong sorts descending.
     */
    private static final Comparator<BackendStore.Video> BY_NEWEST = Comparator.comparingLong(v -> -v.seq);
    /**
     * More likes first, then more plays, then newer: of two videos with 2 likes each, one with 30
     * plays comes before one with 10.
     */
    private static final Comparator<BackendStore.Video> BY_POPULAR = Comparator.<BackendStore.Video>comparingInt(
            v -> -v.likes.size()).thenComparingInt(v -> -v.playCount).thenComparing(BY_NEWEST);

    // ---- handlers with more steps ----

    private Object login(Call call) {
        // Only the password grant from the weixin source with the store's client secret is
        // accepted; anything else gives 400.
        if (!"password".equals(call.param("grant_type")) || !"weixin".equals(call.param("source"))
                || !store.clientSecret.equals(call.param("client_secret"))) {
            throw new Failure(400, "登录方式不支持");
        }
        // remove makes each login code good for one sign-in; a used or unknown code gives 400.
        Integer userId = store.loginCodes.remove(call.param("code"));
        if (userId == null) {
            throw new Failure(400, "登录失败，请重试");
        }
        Session session = store.signIn(userId);
        AccountInfo info = new AccountInfo();
        info.tokenType = "Bearer";
        info.accessToken = session.accessToken;
        info.refreshToken = session.refreshToken;
        // expiresIn is always 7200 in this answer.
        info.expiresIn = 7200;
        info.scope = "all";
        // Built with no viewer, so isFollowed is false in the signed-in user's own profile.
        info.user = profile(store.users.get(userId), null);
        return info;
    }

    private Object follow(Call call) {
        User me = call.requireUser();
        User other = user(call.intPath("id"));
        if (me.id == other.id) {
            throw new Failure(400, "不能关注自己");
        }
        // Read before store.follow, which changes following, so only a new follow notifies.
        boolean isNew = !me.following.contains(other.id);
        // store.follow is called either way, and its Follow fills the answer's id and created
        // time.
        Follow follow = store.follow(me.id, other.id);
        if (isNew) {
            notify(other.id, 5, me, null, null, "关注了你");
        }
        Message message = new Message();
        message.id = follow.id;
        message.created = follow.created;
        message.fromUser = profile(me, me);
        message.toUser = profile(other, me);
        return message;
    }

    private Object likesOfUser(Call call) {
        int id = user(call.intPath("id")).id;
        // Counts, per liker, the likes they gave across all of this user's videos; the
        // LinkedHashMap keeps first-seen order.
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (BackendStore.Video v : store.videos.values()) {
            if (v.authorId == id) {
                for (Integer liker : v.likes.keySet()) {
                    counts.merge(liker, 1, Integer::sum);
                }
            }
        }
        List<Like> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            Like like = new Like();
            like.count = e.getValue();
            like.user = profile(store.users.get(e.getKey()), call.user());
            list.add(like);
        }
        // List.sort is stable, so likers with equal counts keep first-seen order. Liker 7 liking
        // videos X and Y and liker 9 liking only X gives 7 with 2, then 9 with 1.
        list.sort(Comparator.comparingInt(l -> -l.count));
        return page(call, list);
    }

    private Object recommendedUsers(Call call) {
        User me = call.user();
        List<User> others = new ArrayList<>();
        for (User u : store.users.values()) {
            // A signed-out caller sees every user; a signed-in one is left out of their own list.
            if (me == null || u.id != me.id) {
                others.add(u);
            }
        }
        // Most followed first; followerCount scans every Follow on each comparison.
        others.sort(Comparator.comparingInt(u -> -followerCount(u.id)));
        List<Follower> list = new ArrayList<>();
        for (User u : page(call, others)) {
            Follower follower = new Follower();
            follower.user = profile(u, me);
            // isChecked starts as whether the caller already follows the user, and remark shows
            // the follower count.
            follower.isChecked = follower.user.isFollowed;
            follower.remark = followerCount(u.id) + "人关注";
            list.add(follower);
        }
        return list;
    }

    /** The signed-in user's followees' videos, newest first; last_hid pages after that video. */
    private Object timeline(Call call) {
        User me = call.requireUser();
        List<BackendStore.Video> all = videoList(v -> me.following.contains(v.authorId), BY_NEWEST);
        VideoFeed feed = new VideoFeed();
        feed.followeeCount = me.following.size();
        // since_hid names the newest video the app saw before; its index in the list is how many
        // videos are newer.
        String since = call.param("since_hid", "0");
        for (int i = 0; i < all.size() && !"0".equals(since); i++) {
            if (all.get(i).id.equals(since)) {
                // Index 0 means nothing new; index 3 gives a toast of 3 new videos. An id not in
                // the list leaves toast unset.
                feed.toast = i == 0 ? "暂无新视频" : "更新了" + i + "个视频";
            }
        }
        // last_hid names the last video already shown; finding it starts the page right after it
        // and overrides offset, while an id not found leaves offset in use.
        String last = call.param("last_hid", "0");
        int from = call.intParam("offset", 0);
        for (int i = 0; i < all.size() && !"0".equals(last); i++) {
            if (all.get(i).id.equals(last)) {
                from = i + 1;
            }
        }
        int limit = call.intParam("limit", 20);
        feed.videos = new ArrayList<>();
        // Slices from..from+limit itself instead of through page(); a start past the end gives an
        // empty list.
        for (int i = from; i < all.size() && i < from + limit; i++) {
            feed.videos.add(video(all.get(i), me));
        }
        return feed;
    }

    private Object postComment(Call call) {
        User me = call.requireUser();
        BackendStore.Video video = videoEntity(call);
        // content is trimmed first, so a blank comment gives 400.
        String content = call.param("content").trim();
        if (content.isEmpty()) {
            throw new Failure(400, "评论不能为空");
        }
        int replyId = call.intParam("reply_id", 0);
        Integer replyUser = null;
        // A reply_id above 0 must name a comment on this same video; that comment's author becomes
        // the reply's replyUser.
        if (replyId > 0) {
            Comment answered = store.comments.get(replyId);
            if (answered == null || !answered.videoId.equals(video.id)) {
                throw new Failure(404, "评论不存在");
            }
            replyUser = answered.userId;
        }
        Comment comment = store.addComment(video.id, me.id, content, replyUser);
        // The video's author is notified (type 3), not the replied-to user; notify gives null when
        // the commenter is the author, so replyId is set only on a real notification.
        BackendStore.Notification n = notify(video.authorId, 3, me, video, comment, content);
        if (n != null) {
            n.replyId = replyId;
        }
        // Answered as seen by the commenter.
        return comment(comment, me);
    }

    /** Registers an uploaded VOD file as a video of the signed-in user. */
    private Object createVideo(Call call) {
        User me = call.requireUser();
        // Only the caller's own upload counts, and its file must have arrived through /vod/upload
        // first.
        Upload upload = upload(me, call.param("vid"));
        if (upload.file == null) {
            throw new Failure(400, "视频还没有上传");
        }
        // The video takes the upload's id, so publishing the same upload twice gives 400.
        if (store.videos.containsKey(upload.videoId)) {
            throw new Failure(400, "视频已发布");
        }
        BackendStore.Video video = store.addVideo(upload.videoId, me.id, call.param("desc", ""));
        // The uploaded bytes are saved as a served file, and source holds what store.file returns.
        video.source = store.file("video-" + video.id + ".mp4", upload.file, "video/mp4");
        byte[] cover = call.req.files.get("cover_file");
        if (cover != null) {
            video.cover = store.file("cover-" + video.id + ".jpg", cover, "image/jpeg");
        }
        String eventId = call.param("event_id", "");
        // event_id and series_id are used only when all digits and known to the store; any other
        // value is dropped without error, so 12a or an unknown id leaves the video outside any
        // event or series.
        if (eventId.matches("\\d+") && store.events.containsKey(Integer.parseInt(eventId))) {
            video.eventId = Integer.parseInt(eventId);
        }
        String seriesId = call.param("series_id", "");
        if (seriesId.matches("\\d+") && store.series.containsKey(Integer.parseInt(seriesId))) {
            video.seriesId = Integer.parseInt(seriesId);
        }
        store.videos.put(video.id, video);
        return video(video, me);
    }

    private Object notifications(Call call) {
        User me = call.requireUser();
        int type = call.intParam("type", 0);
        List<BackendStore.Notification> mine = new ArrayList<>();
        for (BackendStore.Notification n : store.notifications) {
            // Only the caller's notifications of the asked type (default 0), newest first through
            // prepending.
            if (n.userId == me.id && n.typeId == type) {
                mine.add(0, n);
            }
        }
        List<Notification> list = new ArrayList<>();
        for (BackendStore.Notification n : page(call, mine)) {
            // Reading a page marks just those notifications read; ones outside the page keep their
            // flag.
            n.read = true;
            Notification bean = new Notification();
            bean.source = new Notification.Source();
            // source.id is the comment's id when the notification came from a comment, else the
            // notification's own id.
            bean.source.id = n.commentId != null ? n.commentId : n.id;
            bean.source.content = n.content;
            bean.source.created = n.created;
            bean.source.replyId = n.replyId;
            // A notification with no sending user, such as a share by a signed-out caller, has a
            // null user.
            bean.source.user = n.fromUserId == null ? null : profile(store.users.get(n.fromUserId), me);
            // A deleted video gives a null video instead of failing.
            BackendStore.Video video = n.videoId == null ? null : store.videos.get(n.videoId);
            bean.source.video = video == null ? null : video(video, me);
            bean.createdFormated = formatted(n.created);
            list.add(bean);
        }
        return list;
    }

    // ---- lookups ----

    private User user(int id) {
        // Throwing 404 here stops a route before it changes anything when the id is unknown.
        User user = store.users.get(id);
        if (user == null) {
            throw new Failure(404, "用户不存在");
        }
        return user;
    }

    private BackendStore.Video videoEntity(Call call) {
        // Video ids are strings taken from the path as they are, while event ids go through
        // intPath.
        BackendStore.Video video = store.videos.get(call.path("id"));
        if (video == null) {
            throw new Failure(404, "视频不存在");
        }
        return video;
    }

    private Event eventEntity(Call call) {
        Event event = store.events.get(call.intPath("id"));
        if (event == null) {
            throw new Failure(404, "活动不存在");
        }
        return event;
    }

    private Category category(Call call) {
        int id = call.intPath("id");
        // Id 0, the hot tab, is not in the store, so a new Category is returned for it and it
        // never gives 404.
        Category category = id == 0 ? new Category() : store.categories.get(id);
        if (category == null) {
            throw new Failure(404, "分类不存在");
        }
        return category;
    }

    private Upload upload(User me, String videoId) {
        Upload upload = store.uploads.get(videoId);
        // Someone else's upload gives the same 404 as a missing one.
        if (upload == null || upload.userId != me.id) {
            throw new Failure(404, "上传不存在");
        }
        return upload;
    }

    /** Adds a notification for the owner unless the actor is the owner. */
    private BackendStore.Notification notify(int owner, int type, User actor, BackendStore.Video video, Comment comment, String content) {
        // Acting on your own video or profile makes no notification, while a null actor (signed
        // out) still makes one. Types used in this class: 2 like, 3 comment, 4 share, 5 follow.
        if (actor != null && actor.id == owner) {
            return null;
        }
        BackendStore.Notification n = store.addNotification(owner, type, actor == null ? null : actor.id,
                video == null ? null : video.id, content);
        // commentId is set here because addNotification takes no comment; notifications() uses it
        // as the source id.
        n.commentId = comment == null ? null : comment.id;
        return n;
    }

    private int followerCount(int userId) {
        int count = 0;
        // Scans every Follow, so each call costs as much as the follow list is long.
        for (Follow f : store.follows) {
            count += f.to == userId ? 1 : 0;
        }
        return count;
    }

    private List<Comment> commentsOf(String videoId, Predicate<Comment> filter) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : store.comments.values()) {
            if (c.videoId.equals(videoId) && filter.test(c)) {
                // Prepending gives the reverse of the store's order; the videoId check runs before
                // the filter.
                list.add(0, c);
            }
        }
        return list;
    }

    private List<BackendStore.Video> videoList(Predicate<BackendStore.Video> filter, Comparator<BackendStore.Video> order) {
        List<BackendStore.Video> list = new ArrayList<>();
        for (BackendStore.Video v : store.videos.values()) {
            if (filter.test(v)) {
                list.add(v);
            }
        }
        // Filters first, then sorts the matches in place.
        list.sort(order);
        return list;
    }

    /** The matching videos in order, paged by offset and limit when a call is given. */
    private List<Video> videos(Call call, Predicate<BackendStore.Video> filter, Comparator<BackendStore.Video> order) {
        List<BackendStore.Video> list = videoList(filter, order);
        List<Video> beans = new ArrayList<>();
        User me = null;
        // Without a call there is no paging and no viewer.
        if (call != null) {
            list = page(call, list);
            me = call.user();
        }
        for (BackendStore.Video v : list) {
            beans.add(video(v, me));
        }
        return beans;
    }

    private <T> List<T> page(Call call, List<T> list) {
        int offset = call.intParam("offset", 0);
        int limit = call.intParam("limit", 20);
        // Negative offset or limit gives 400, and offsets past the end give an empty page. With 25
        // items, offset 20 and limit 20 give items 20 to 24.
        if (offset < 0 || limit < 0) {
            throw new Failure(400, "bad page");
        }
        // Copied into a new list, so the page does not change with the source list.
        return new ArrayList<>(list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size())));
    }

    // ---- beans, as seen by the viewer (null when signed out) ----

    UserProfile profile(User u, User viewer) {
        // likeCount sums the likes on every video this user wrote, and isFollowed needs a
        // signed-in viewer who follows them.
        UserProfile p = new UserProfile();
        p.id = u.id;
        p.name = u.name;
        p.avatar = u.avatar;
        p.created = u.created;
        p.isSuper = u.isSuper;
        p.followeeCount = u.following.size();
        p.followerCount = followerCount(u.id);
        for (BackendStore.Video v : store.videos.values()) {
            p.likeCount += v.authorId == u.id ? v.likes.size() : 0;
        }
        p.isFollowed = viewer != null && viewer.following.contains(u.id);
        return p;
    }

    private List<UserProfile> profiles(List<Integer> ids, User viewer) {
        List<UserProfile> list = new ArrayList<>();
        for (Integer id : ids) {
            list.add(profile(store.users.get(id), viewer));
        }
        return list;
    }

    Video video(BackendStore.Video v, User viewer) {
        Video bean = new Video();
        bean.id = v.id;
        bean.author = profile(store.users.get(v.authorId), viewer);
        bean.created = v.created;
        bean.createdFormated = formatted(v.created);
        bean.description = v.description;
        bean.cover = v.cover;
        bean.source = v.source;
        // shareUrl points at this server's /share/video/{id} route under the store's baseUrl.
        bean.shareUrl = store.baseUrl + "share/video/" + v.id;
        bean.playNumber = v.playCount;
        bean.shareNumber = v.shareCount;
        bean.likeNumber = v.likes.size();
        // Counts every comment of the video by scanning all comments.
        bean.commentNumber = commentsOf(v.id, c -> true).size();
        bean.isLike = viewer != null && v.likes.containsKey(viewer.id);
        Event event = v.eventId == null ? null : store.events.get(v.eventId);
        // Event fields are filled only when eventId names an event still in the store.
        if (event != null) {
            bean.event = event(event);
            bean.showEvent = true;
            bean.voteCount = v.voters.size();
            // A signed-out viewer sees canVote true while the event is open; a signed-in one sees
            // it only until they vote.
            bean.canVote = event.isOpen && (viewer == null || !v.voters.contains(viewer.id));
        }
        if (v.seriesId != null) {
            bean.seriesShow = new Video.SeriesShow();
            bean.seriesShow.id = v.seriesId;
            // The series title comes from store.series and is null for an id that map does not
            // hold.
            bean.seriesShow.title = store.series.get(v.seriesId);
        }
        return bean;
    }

    private List<VideoComment> comments(List<Comment> list, User viewer) {
        List<VideoComment> beans = new ArrayList<>();
        for (Comment c : list) {
            beans.add(comment(c, viewer));
        }
        return beans;
    }

    private VideoComment comment(Comment c, User viewer) {
        VideoComment bean = new VideoComment();
        bean.id = c.id;
        bean.content = c.content;
        bean.created = c.created;
        bean.createdFormated = formatted(c.created);
        bean.user = profile(store.users.get(c.userId), viewer);
        bean.replyUser = c.replyUserId == null ? null : profile(store.users.get(c.replyUserId), viewer);
        BackendStore.Video video = store.videos.get(c.videoId);
        // Each comment carries the full video bean, and a deleted video gives null.
        bean.video = video == null ? null : video(video, viewer);
        return bean;
    }

    private EventInfo event(Event e) {
        EventInfo bean = new EventInfo();
        bean.id = e.id;
        bean.mode = e.mode;
        bean.title = e.title;
        bean.brief = e.brief;
        bean.content = e.content;
        bean.poster = e.poster;
        bean.link = e.link;
        bean.shareUrl = e.shareUrl;
        bean.shareIconUrl = e.shareIconUrl;
        bean.isOpen = e.isOpen;
        bean.isForBeginner = e.isForBeginner;
        // canJoin is shown only while the event is open.
        bean.canJoin = e.canJoin && e.isOpen;
        // The theme appears only when a background color is set; the other colors are copied as
        // they are, even if null.
        if (e.backgroundColor != null) {
            bean.theme = new Theme();
            bean.theme.backgroundColor = e.backgroundColor;
            bean.theme.primaryColor = e.primaryColor;
            bean.theme.secondaryColor = e.secondaryColor;
            bean.theme.flowerType = e.flowerType;
        }
        return bean;
    }

    private static Blob page(String title, String body) {
        // The title is escaped for both the title tag and the heading; body goes in as given, so
        // callers escape their own text.
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        return new Blob(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String escape(String text) {
        // & is replaced first so the entities added after it are not escaped again: a<b becomes
        // a&lt;b. Null gives an empty string.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String formatted(Date date) {
        // A new formatter per call keeps threads from sharing one SimpleDateFormat; it uses the
        // default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }
}
