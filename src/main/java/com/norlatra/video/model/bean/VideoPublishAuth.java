/*
 * Holds the video id, request id, upload address and upload auth for one video. Gson fills it from
 * JSON using PascalCase keys, and it is Java-serializable, which VideoPublish needs because it
 * serializes a reference to it.
 */
package com.norlatra.video.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoPublishAuth implements Serializable {

    /*
     * serialVersionUID表示所操作的类在序列化前和序列化后的版本必须一致。
     * 如果所操作的类在序列化后改变了，那么想要继续操作序列化前写入到文件中的对象
     * （主要是指属性，方法改变是没问题的），就必须使得serialVersionUID的值不变。
     * 如果类一直没有发生改变，也可以不显式地声明serialVersionUID，因为编译器在编译的时
     * 候默认会计算当前类的serialVersionUID值（通过类名、接口名、方法和属性等来生成的一个64位的哈希字段）
     */
    private static final long serialVersionUID = 1309608613487252154L;

    /**
     * Keys are matched exactly, so "VideoId" fills this field and "videoId" in the JSON would not.
     */
    @SerializedName(value = "VideoId")
    private String videoId;
    @SerializedName(value = "RequestId")
    private String requestId;
    @SerializedName(value = "UploadAddress")
    private String uploadAddress;
    @SerializedName(value = "UploadAuth")
    private String uploadAuth;

    /**
     * Arguments go in field order: video id, request id, upload address, upload auth; all four are
     * strings, so a swapped pair still compiles.
     */
    public VideoPublishAuth(String videoId, String requestId, String uploadAddress, String uploadAuth) {
        this.videoId = videoId;
        this.requestId = requestId;
        this.uploadAddress = uploadAddress;
        this.uploadAuth = uploadAuth;
    }

    /**
     * Gives Gson a no-argument way to create instances before it sets the fields.
     */
    public VideoPublishAuth() {
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getUploadAddress() {
        return uploadAddress;
    }

    public void setUploadAddress(String uploadAddress) {
        this.uploadAddress = uploadAddress;
    }

    public String getUploadAuth() {
        return uploadAuth;
    }

    public void setUploadAuth(String uploadAuth) {
        this.uploadAuth = uploadAuth;
    }

}
