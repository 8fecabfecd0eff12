/*
 * Value holder for one video entry: url, name, size and time as strings plus a Drawable image, all
 * set by the constructor and read through getters. Being Serializable, it can pass through Java
 * serialization. equals and hashCode take in all five fields, including the image, in the order
 * url, name, size, imgUrl, timeIs.
 */
package com.torrelin.smartvpn.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serializable; imgUrl is a Drawable, which cannot be serialized, so it is transient and is null
 * in a copy read back.
 */
public final class VideoItem implements Serializable {

    @NotNull
    private String url;

    @NotNull
    private String name;

    @NotNull
    private final String size;

    /**
     * Drawable keeps Object's identity equals, so two items compare equal only when they share the
     * very same Drawable instance.
     */
    @NotNull
    private final transient Drawable imgUrl;

    @NotNull
    private final String timeIs;

    /**
     * size and timeIs are stored exactly as the strings given; no parsing or formatting happens
     * here.
     */
    public VideoItem(@NotNull String url, @NotNull String name, @NotNull String size, @NotNull Drawable imgUrl, @NotNull String timeIs) {
        this.url = url;
        this.name = name;
        this.size = size;
        this.imgUrl = imgUrl;
        this.timeIs = timeIs;
    }

    @NotNull
    public final Drawable getImgUrl() {
        return this.imgUrl;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    @NotNull
    public final String getSize() {
        return this.size;
    }

    @NotNull
    public final String getTimeIs() {
        return this.timeIs;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof VideoItem) {
            VideoItem that = (VideoItem) other;
            if (!Intrinsics.areEqual(this.url, that.url)) {
                return false;
            } else if (!Intrinsics.areEqual(this.name, that.name)) {
                return false;
            } else if (!Intrinsics.areEqual(this.size, that.size)) {
                return false;
            } else if (!Intrinsics.areEqual(this.imgUrl, that.imgUrl)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.timeIs, that.timeIs);
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        int result = this.url.hashCode();
        result = (result * 31 + this.name.hashCode()) * 31 + this.size.hashCode();
        // With r as the hash after url, name and size, this yields (r*31+image hash)*31+timeIs
        // hash, wrapping on int overflow.
        result = (result * 31 + this.imgUrl.hashCode()) * 31 + this.timeIs.hashCode();
        return result;
    }

    @NotNull
    public String toString() {
        return "VideoClass(url=" + this.url + ", name=" + this.name + ", size=" + this.size + ", imgUrl=" + this.imgUrl + ", timeIs=" + this.timeIs + ')';
    }
}
