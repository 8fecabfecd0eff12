/*
 * Value holder for one bookmark: id, url, title, icon image and insert time, all set once in the
 * constructor and read through getters. equals and hashCode use all five fields, so two bookmarks
 * match only when every field matches. The hash folds the field hashes with a multiplier of 31, in
 * declaration order.
 */
package com.torrelin.smartvpn.model;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BookmarkModel {

    @NotNull
    private String id;

    @NotNull
    private String url;

    @NotNull
    private String title;

    @NotNull
    private String insertTime;

    @NotNull
    private Bitmap icon;

    /**
     * The argument order puts icon before insertTime, unlike the field order, so callers must pass
     * them that way round.
     */
    public BookmarkModel(@NotNull String id, @NotNull String url, @NotNull String title, @NotNull Bitmap icon, @NotNull String insertTime) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.icon = icon;
        this.insertTime = insertTime;
    }

    @NotNull
    public final Bitmap getIcon() {
        return this.icon;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }

    @NotNull
    public final String getInsertTime() {
        return this.insertTime;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof BookmarkModel) {
            BookmarkModel that = (BookmarkModel) other;
            if (!Intrinsics.areEqual(this.id, that.id)) {
                return false;
            } else if (!Intrinsics.areEqual(this.url, that.url)) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, that.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.icon, that.icon)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.insertTime, that.insertTime);
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        int result = this.id.hashCode();
        // With field hashes 1, 2 and 3 this gives (1*31+2)*31+3 = 1026 before the last two fields
        // are added; int overflow wraps silently.
        result = (result * 31 + this.url.hashCode()) * 31 + this.title.hashCode();
        result = (result * 31 + this.icon.hashCode()) * 31 + this.insertTime.hashCode();
        return result;
    }

    @NotNull
    public String toString() {
        return "BookmarkModel(id=" + this.id + ", url=" + this.url + ", title=" + this.title + ", icon=" + this.icon + ", insertTime=" + this.insertTime + ')';
    }
}
