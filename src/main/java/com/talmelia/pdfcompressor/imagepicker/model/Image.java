/*
 * Holds one picked image's id, name and path and moves it between components as a Parcelable.
 * Equality and hashing use only the path, so id and name never affect set or map lookups. The
 * Parcel constructor and writeToParcel must keep the same field order.
 */
package com.talmelia.pdfcompressor.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image the picker found on the device. Two images are the same when their paths are.
 */
public class Image implements Parcelable {

    private final long id;
    private final String name;
    private final String path;

    public Image(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    /**
     * Reads in the order writeToParcel writes: a long, then name, then path. Swapping either side
     * would put the name into path.
     */
    protected Image(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null path into the text "null", so no NullPointerException is
        // thrown. Two entries with the same path but different ids are equal.
        return o instanceof Image && String.valueOf(path).equals(((Image) o).path);
    }

    @Override
    public int hashCode() {
        // Hashes the same String.valueOf(path) that equals compares, so hash-based collections
        // agree with equals.
        return String.valueOf(path).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
