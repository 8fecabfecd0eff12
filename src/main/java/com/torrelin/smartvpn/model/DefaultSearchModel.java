/*
 * Value holder for one search entry: id, name, url, icon and a time string, set in the constructor
 * and exposed only through getters. equals compares all five fields in order and returns at the
 * first mismatch, and hashCode folds the same fields with 31, so equal objects hash equally.
 */
package com.torrelin.smartvpn.model;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultSearchModel {

    @NotNull
    private final String id;

    @NotNull
    private final String name;

    @NotNull
    private final String url;

    @NotNull
    private Bitmap icon;

    @NotNull
    private final String time;

    public DefaultSearchModel(@NotNull String id, @NotNull String name, @NotNull String url, @NotNull Bitmap icon, @NotNull String time) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.icon = icon;
        this.time = time;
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
    public final String getName() {
        return this.name;
    }

    @NotNull
    public final String getTime() {
        return this.time;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof DefaultSearchModel) {
            DefaultSearchModel that = (DefaultSearchModel) other;
            // Intrinsics.areEqual is a null-tolerant equals, so a null passed in despite @NotNull
            // still compares without throwing.
            if (!Intrinsics.areEqual(this.id, that.id)) {
                return false;
            } else if (!Intrinsics.areEqual(this.name, that.name)) {
                return false;
            } else if (!Intrinsics.areEqual(this.url, that.url)) {
                return false;
            } else if (!Intrinsics.areEqual(this.icon, that.icon)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.time, that.time);
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        int result = this.id.hashCode();
        result = (result * 31 + this.name.hashCode()) * 31 + this.url.hashCode();
        // Continuing with hashes 4 and 5 for icon and time, a running value r becomes
        // (r*31+4)*31+5, all in wrapping int arithmetic.
        result = (result * 31 + this.icon.hashCode()) * 31 + this.time.hashCode();
        return result;
    }

    @NotNull
    public String toString() {
        // Prints the Bitmap's own toString, not its pixels.
        return "DefaultSearchModel(id=" + this.id + ", name=" + this.name + ", url=" + this.url + ", icon=" + this.icon + ", time=" + this.time + ')';
    }
}
