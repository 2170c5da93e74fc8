/*
 * Holds three strings, a name, a path and a thumbnail, with plain getters and setters; nothing is
 * checked or copied, and each field stays null until it is set.
 */
package com.belvedex.photoframes.pongal;

public class AppItem  {

    private String name;
    private String path;
    private String thumbnail;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }




}
