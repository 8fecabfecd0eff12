/*
 * Value holder for one history entry with id, url, title and insert time. The constructor sets all
 * four, getters read them, and equals, hashCode and toString cover the same four fields, so
 * entries that differ only in id or time are distinct.
 */
package com.torrelin.smartvpn.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HistoryModel {

    @NotNull
    private String id;

    @NotNull
    private final String url;

    @NotNull
    private final String title;

    @NotNull
    private final String insertTime;

    public HistoryModel(@NotNull String id, @NotNull String url, @NotNull String title, @NotNull String insertTime) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.insertTime = insertTime;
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
        } else if (other instanceof HistoryModel) {
            HistoryModel that = (HistoryModel) other;
            if (!Intrinsics.areEqual(this.id, that.id)) {
                return false;
            } else if (!Intrinsics.areEqual(this.url, that.url)) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, that.title)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.insertTime, that.insertTime);
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // hashCode throws NullPointerException on a null field, while equals tolerates nulls
        // through areEqual.
        int result = this.id.hashCode();
        result = (result * 31 + this.url.hashCode()) * 31 + this.title.hashCode();
        // Worked example: field hashes 1, 2, 3 and 4 give 1, then (1*31+2)*31+3 = 1026, then
        // 1026*31+4 = 31810.
        result = result * 31 + this.insertTime.hashCode();
        return result;
    }

    @NotNull
    public String toString() {
        return "HistoryModel(id=" + this.id + ", url=" + this.url + ", title=" + this.title + ", insertTime=" + this.insertTime + ')';
    }
}
