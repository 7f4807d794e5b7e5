package com.norlatra.video.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A notification to the current user (a comment, flower, follow or share); source is what
 * happened and who did it.
 */
public class Notification {

    /**
     * replyId is the comment answered, or 0 for a comment on the video itself.
     */
    public static class Source {
        public int id;
        public String content;
        public Date created;
        @SerializedName(value = "reply_id")
        public int replyId;
        public UserProfile user;
        public Video video;
    }

    public Source source;
    @SerializedName(value = "created_formated")
    public String createdFormated;
}
