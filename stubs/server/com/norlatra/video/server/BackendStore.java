package com.norlatra.video.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.umeng.message.PushAgent;
import com.umeng.message.UMessage;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stands in for the data of the app's back-end: users and sessions, videos, comments, flowers,
 * follows, events, categories, notifications, the VOD uploads and the files the data points at.
 * Everything is public so tests can seed it and read what the calls changed; the server locks the
 * store while it answers, so a test reads it under {@code synchronized (store)} when a call may run.
 */
public class BackendStore {

    /** Dates go out in ISO 8601, UTC, as ApiService says. */
    static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new JsonPrimitive(format.format(date));
    }).create();

    /** A file the server hands out as it is. */
    public static class Blob {
        public final byte[] bytes;
        public final String type;

        Blob(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    public static class User {
        public int id;
        public String name;
        public String avatar;
        public boolean isSuper;
        public Date created = new Date();
        /** Ids of the users this one follows, in the order followed. */
        public final Set<Integer> following = new LinkedHashSet<>();
    }

    public static class Session {
        public String accessToken;
        public String refreshToken;
        public int userId;
    }

    public static class Video {
        public String id;
        public int authorId;
        public String description;
        public String cover;
        public String source;
        public Date created = new Date();
        public long seq;
        public Integer eventId;
        public Integer categoryId;
        public Integer seriesId;
        public String seriesTitle;
        /** A teach video's type (the argument of getTeachVideos), or null for an ordinary video. */
        public Integer teachType;
        public int playCount;
        public int shareCount;
        /** Flowers (likes): user id to when it was given, in order. */
        public final Map<Integer, Date> likes = new LinkedHashMap<>();
        /** Ids of the users who voted for the video in its event. */
        public final Set<Integer> voters = new LinkedHashSet<>();
    }

    public static class Comment {
        public int id;
        public String videoId;
        public int userId;
        public Integer replyUserId;
        public String content;
        public Date created = new Date();
    }

    public static class Follow {
        public int id;
        public int from;
        public int to;
        public Date created = new Date();
    }

    public static class Event {
        public int id;
        public int mode;
        public String title;
        public String brief;
        public String content;
        public String poster;
        public String link;
        public String shareUrl;
        public String shareIconUrl;
        public boolean isOpen = true;
        public boolean isForBeginner;
        public boolean canJoin = true;
        /** The page's colours as bare hex ("fd554f") and its flower icons, or null for the app's default look. */
        public String backgroundColor;
        public String primaryColor;
        public String secondaryColor;
        public int flowerType;
    }

    public static class Category {
        public int id;
        public String name;
    }

    public static class Banner {
        public int id;
        public int categoryId;
        public String title;
        public String content;
        public String poster;
        public String url;
        public Date created = new Date();
    }

    public static class Notification {
        public int id;
        public int userId;
        public int typeId;
        public Integer fromUserId;
        public String videoId;
        /** For a comment: the comment's id and the comment it answers (0 for none). */
        public Integer commentId;
        public int replyId;
        public String content;
        public boolean read;
        public Date created = new Date();
    }

    public static class Notice {
        public int id;
        public String title;
        public String content;
        public String url;
        public Date published = new Date();
    }

    public static class Music {
        public String id;
        public String name;
        public String url;
    }

    /** The splash ad; its poster is drawn at the size each request asks for. */
    public static class SplashAd {
        public String url;
        public int duration;
    }

    public static class Contact {
        public String wechat;
        public String phone;
        public String faqName;
        public String faqUrl;
    }

    /** One VOD upload: the auth the client must send, and the file once sent. */
    public static class Upload {
        public String videoId;
        public int userId;
        public String fileName;
        public String title;
        public long fileSize;
        public String uploadAuth;
        public boolean expired;
        public byte[] file;
    }

    public final String baseUrl;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> loginCodes = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<String, Video> videos = new LinkedHashMap<>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    public final List<Follow> follows = new ArrayList<>();
    /** Series (courses) a published video may join: id to title. */
    public final Map<Integer, String> series = new LinkedHashMap<>();
    public final Map<Integer, Event> events = new LinkedHashMap<>();
    public final Map<Integer, Category> categories = new LinkedHashMap<>();
    public final List<Banner> banners = new ArrayList<>();
    public final List<Notification> notifications = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Music> music = new ArrayList<>();
    public final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** Registered devices: device id to channel. */
    public final Map<String, String> devices = new LinkedHashMap<>();
    /** Uploaded log files, oldest first. */
    public final List<byte[]> logs = new ArrayList<>();
    public final Map<String, Blob> files = new LinkedHashMap<>();
    /** The client secret the login endpoint accepts (the app sends "CLIENT_SECRET"). */
    public String clientSecret = "CLIENT_SECRET";
    public SplashAd splashAd;
    public Contact contact;
    private int nextId = 1;
    private long nextSeq = 1;

    BackendStore(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    int nextId() {
        return nextId++;
    }

    // ---- seed helpers (each returns what it made; its public fields may be changed) ----

    public synchronized User addUser(String name) {
        User user = new User();
        user.id = nextId();
        user.name = name;
        user.avatar = image("avatar" + user.id + ".png", new Color(0x3F51B5));
        users.put(user.id, user);
        return user;
    }

    /** Lets a WeChat authorization code sign in as the user (once). */
    public synchronized void addLoginCode(String code, int userId) {
        loginCodes.put(code, userId);
    }

    /** Opens a session for the user without the login call; returns its access token. */
    public synchronized Session signIn(int userId) {
        Session session = new Session();
        session.accessToken = token();
        session.refreshToken = token();
        session.userId = userId;
        sessions.put(session.accessToken, session);
        return session;
    }

    public synchronized Video addVideo(int authorId, String description) {
        return addVideo(token(), authorId, description);
    }

    synchronized Video addVideo(String id, int authorId, String description) {
        Video video = new Video();
        video.id = id;
        video.authorId = authorId;
        video.description = description;
        video.seq = nextSeq++;
        video.cover = image("cover-" + video.id + ".png", new Color(0x009688));
        video.source = file("video-" + video.id + ".mp4", videoBytes(), "video/mp4");
        videos.put(video.id, video);
        return video;
    }

    public synchronized Comment addComment(String videoId, int userId, String content, Integer replyUserId) {
        Comment comment = new Comment();
        comment.id = nextId();
        comment.videoId = videoId;
        comment.userId = userId;
        comment.content = content;
        comment.replyUserId = replyUserId;
        comments.put(comment.id, comment);
        return comment;
    }

    public synchronized Follow follow(int from, int to) {
        for (Follow f : follows) {
            if (f.from == from && f.to == to) {
                return f;
            }
        }
        Follow follow = new Follow();
        follow.id = nextId();
        follow.from = from;
        follow.to = to;
        follows.add(follow);
        users.get(from).following.add(to);
        return follow;
    }

    public synchronized boolean unfollow(int from, int to) {
        users.get(from).following.remove(to);
        return follows.removeIf(f -> f.from == from && f.to == to);
    }

    public synchronized Event addEvent(String title) {
        Event event = new Event();
        event.id = nextId();
        event.title = title;
        event.brief = title;
        event.content = title;
        event.poster = image("event" + event.id + ".png", new Color(0xFF9800));
        event.shareIconUrl = event.poster;
        event.shareUrl = baseUrl + "share/event/" + event.id;
        events.put(event.id, event);
        return event;
    }

    public synchronized Category addCategory(String name) {
        Category category = new Category();
        category.id = nextId();
        category.name = name;
        categories.put(category.id, category);
        return category;
    }

    public synchronized Banner addBanner(int categoryId, String title, String url) {
        Banner banner = new Banner();
        banner.id = nextId();
        banner.categoryId = categoryId;
        banner.title = title;
        banner.content = title;
        banner.url = url;
        banner.poster = image("banner" + banner.id + ".png", new Color(0xE91E63));
        banners.add(banner);
        return banner;
    }

    /** The push message type of each notification type: the app's news flag for its page. */
    private static final String[] PUSH_TYPES = {null, null, "B", "C", "E", "A"};

    /** Type 2 flowers, 3 comments, 4 shares, 5 new followers (the app's notification pages); pushed to the device. */
    public synchronized Notification addNotification(int userId, int typeId, Integer fromUserId, String videoId, String content) {
        Notification n = new Notification();
        n.id = nextId();
        n.userId = userId;
        n.typeId = typeId;
        n.fromUserId = fromUserId;
        n.videoId = videoId;
        n.content = content;
        notifications.add(n);
        PushAgent.getInstance(null).deliver(new UMessage(PUSH_TYPES[typeId]));
        return n;
    }

    /** The user's notifications of a type not yet listed by the notifications endpoint. */
    public synchronized int unreadCount(int userId, int typeId) {
        int count = 0;
        for (Notification n : notifications) {
            if (n.userId == userId && n.typeId == typeId && !n.read) {
                count++;
            }
        }
        return count;
    }

    public synchronized int addSeries(String title) {
        int id = nextId();
        series.put(id, title);
        return id;
    }

    /** An announcement; pushed to the device as type "D". */
    public synchronized Notice addNotice(String title, String content, String url) {
        Notice notice = new Notice();
        notice.id = nextId();
        notice.title = title;
        notice.content = content;
        notice.url = url;
        notices.add(notice);
        PushAgent.getInstance(null).deliver(new UMessage("D"));
        return notice;
    }

    public synchronized Music addMusic(String name) {
        Music m = new Music();
        m.id = String.valueOf(nextId());
        m.name = name;
        m.url = file("music" + m.id + ".mp3", "ID3".getBytes(StandardCharsets.US_ASCII), "audio/mpeg");
        music.add(m);
        return m;
    }

    public synchronized SplashAd setSplashAd(int duration, String url) {
        splashAd = new SplashAd();
        splashAd.duration = duration;
        splashAd.url = url;
        return splashAd;
    }

    public synchronized Contact setContact(String wechat, String phone, String faqName, String faqUrl) {
        contact = new Contact();
        contact.wechat = wechat;
        contact.phone = phone;
        contact.faqName = faqName;
        contact.faqUrl = faqUrl;
        return contact;
    }

    /** Makes the video's current upload auth expire: the upload address then answers 403. */
    public synchronized void expireUploadAuth(String videoId) {
        uploads.get(videoId).expired = true;
    }

    // ---- operations the endpoints share ----

    synchronized User userForAuthorization(String header) {
        if (header == null) {
            return null;
        }
        String token = header.startsWith("Bearer ") ? header.substring(7).trim() : header.trim();
        Session session = sessions.get(token);
        return session == null ? null : users.get(session.userId);
    }

    synchronized Upload newUpload(int userId, String fileName, String title, long fileSize) {
        Upload upload = new Upload();
        upload.videoId = token();
        upload.userId = userId;
        upload.fileName = fileName;
        upload.title = title;
        upload.fileSize = fileSize;
        upload.uploadAuth = token();
        uploads.put(upload.videoId, upload);
        return upload;
    }

    String uploadAddress(String videoId) {
        return baseUrl + "vod/upload/" + videoId;
    }

    /** Adds a file under /files/ and returns its URL. */
    synchronized String file(String name, byte[] bytes, String type) {
        files.put(name, new Blob(bytes, type));
        return baseUrl + "files/" + name;
    }

    /** A tiny solid PNG under /files/. */
    synchronized String image(String name, Color color) {
        return image(name, color, 8, 8);
    }

    synchronized String image(String name, Color color, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file(name, out.toByteArray(), "image/png");
    }

    /** A short stand-in video file: an MP4 file-type box and nothing else. */
    static byte[] videoBytes() {
        byte[] bytes = new byte[24];
        byte[] head = "\0\0\0\u0018ftypisom\0\0\0\u0001isom".getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(head, 0, bytes, 0, head.length);
        return bytes;
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
