/*
 * Plain holder for one list entry: thumbnail image link, title text and video link, set by the
 * constructor in that order and changeable through setters.
 */
package com.rallavio.sc.jam.dua.latin;

public class Video {
    String img_video;
    String txt_video;
    String url_video;

    /**
     * Argument order matters: FetchData passes thumbnail URL, title, then the playlist item's
     * videoId, so url_video holds an id.
     */
    public Video(String img_video, String txt_video, String url_video) {
        this.img_video = img_video;
        this.txt_video = txt_video;
        this.url_video = url_video;
    }

    public String getImg_video() {
        return img_video;
    }

    public void setImg_video(String img_video) {
        this.img_video = img_video;
    }

    public String getTxt_video() {
        return txt_video;
    }

    public void setTxt_video(String txt_video) {
        this.txt_video = txt_video;
    }

    public String getUrl_video() {
        return url_video;
    }

    public void setUrl_video(String url_video) {
        this.url_video = url_video;
    }
}
