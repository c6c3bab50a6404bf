/*
 * Mutable data object for one channel: id, name, play count, image URL and last-update time are
 * all kept as strings, plus one boolean flag; it only stores and returns these values, with no
 * parsing or checks.
 */
package com.xz.ydls.domain.entity;

/**
 * 音乐频道
 */
public class MusicChannel {
    private String id;  //频道Id
    private String name; //频道名称
    private String play_count;  //播放数量
    private String img_url;     //图片url
    private String last_update_time; //最后更新时间
    /**
     * Neither constructor sets this, so it stays false until setWire is called.
     */
    private boolean wire;
    /**
     * Leaves every string field null; callers fill it through the setters.
     */
    public MusicChannel(){}

    /**
     * Play count and update time are stored as the given strings, not converted to numbers or
     * dates.
     */
    public MusicChannel(String id, String name, String play_count,String img_url, String last_update_time) {
        this.id = id;
        this.name = name;
        this.play_count = play_count;
        this.img_url = img_url;
        this.last_update_time = last_update_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlay_count() {
        return play_count;
    }

    public void setPlay_count(String play_count) {
        this.play_count = play_count;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(String last_update_time) {
        this.last_update_time = last_update_time;
    }

    public boolean isWire() {
        return wire;
    }

    public void setWire(boolean wire) {
        this.wire = wire;
    }
}
