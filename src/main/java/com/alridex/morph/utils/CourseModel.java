/*
 * Mutable holder for one stored item: an int id and ten strings matching the columns DBManager
 * writes. The constructor sets them, and getters and setters then read or replace them one at a
 * time. Nothing is parsed or checked here, so preset strings such as the @PATHS@-joined paths keep
 * whatever form the database holds.
 */
package com.alridex.morph.utils;

public class CourseModel {

    /**
     * Has a getter but no setter, so it stays as constructed.
     */
    private int id;
    /**
     * Each is stored exactly as passed, null included.
     */
    private String title, path, fav, type, md5, tags, preset_checkbox, preset_switch, preset_seek, preset_paths;

    /**
     * Arguments go by position. Here tags comes after preset_paths, but in DBManager.insert
     * it comes right after p_checkbox.
     */
    public CourseModel(int id, String title, String path, String fav, String type, String preset_checkbox, String preset_switch, String preset_seek, String preset_paths, String tags, String md5) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.fav = fav;
        this.type = type;
        this.preset_checkbox = preset_checkbox;
        // Assignment order differs from field order, but every argument lands in its same-named
        // field, so only the call-site order matters.
        this.tags = tags;
        this.preset_switch = preset_switch;
        this.preset_seek = preset_seek;
        this.preset_paths = preset_paths;
        this.md5 = md5;
    }

    public String getFav() {
        return fav;
    }

    public int getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    /**
     * Camel case, unlike the other preset getters; the matching setter is setPreset_checkbox.
     */
    public String getPresetCheckbox() {
        return preset_checkbox;
    }

    public String getPreset_paths() {
        return preset_paths;
    }

    public String getPreset_seek() {
        return preset_seek;
    }

    public String getPreset_switch() {
        return preset_switch;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * fav is a string here and TEXT in the table, so ordering by favourite compares text.
     */
    public void setFav(String fav) {
        this.fav = fav;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPreset_checkbox(String preset_checkbox) {
        this.preset_checkbox = preset_checkbox;
    }

    public void setPreset_paths(String preset_paths) {
        this.preset_paths = preset_paths;
    }

    public void setPreset_seek(String preset_seek) {
        this.preset_seek = preset_seek;
    }

    public void setPreset_switch(String preset_switch) {
        this.preset_switch = preset_switch;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
