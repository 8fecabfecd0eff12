/*
 * Value holder for one tab: id, title, url, an int privateMode and insert time, all final and set
 * by the constructor. Every field has a getter except title, which only equals, hashCode and
 * toString read. Equality needs all five fields to match, with privateMode compared as a plain
 * int.
 */
package com.torrelin.smartvpn.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TabModel {

    @NotNull
    private final String id;

    @NotNull
    private final String title;

    @NotNull
    private final String url;

    private final int privateMode;

    @NotNull
    private final String insertTime;

    public TabModel(@NotNull String id, @NotNull String title, @NotNull String url, int privateMode, @NotNull String insertTime) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.privateMode = privateMode;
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

    public final int getPrivateMode() {
        return this.privateMode;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof TabModel) {
            TabModel that = (TabModel) other;
            if (!Intrinsics.areEqual(this.id, that.id)) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, that.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.url, that.url)) {
                return false;
            } else if (this.privateMode != that.privateMode) {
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
        result = (result * 31 + this.title.hashCode()) * 31 + this.url.hashCode();
        // privateMode enters the hash as its own value; for example r=10 and privateMode=1 give
        // (10*31+1)*31 = 9641 before the time hash is added.
        result = (result * 31 + this.privateMode) * 31 + this.insertTime.hashCode();
        return result;
    }

    @NotNull
    public String toString() {
        // The label printed for privateMode is "private=", not the field name.
        return "TabModel(id=" + this.id + ", title=" + this.title + ", url=" + this.url + ", private=" + this.privateMode + ", insertTime=" + this.insertTime + ')';
    }
}
