/*
 * Holds a movie-category entry (category id and movie name) on top of AbstractMovieInfo, adding a
 * readable string form and Parcelable support. The parcel holds catId, movieName and the inherited
 * md5, then an int flag and, only when the flag is non-zero, the nested CmccMovieInfo. CREATOR
 * reads back in that exact order.
 */
package com.pelnelio.prettymovie.info;

import android.os.Parcel;
import android.os.Parcelable;

public class ShanlinkMovieCategoryInfo extends AbstractMovieInfo implements Parcelable {
    /**
     * The defaults of 0 and "" apply until a setter or CREATOR overwrites them.
     */
    private int catId = 0;
    private String movieName = "";

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");

        buffer.append("catId:");
        buffer.append(catId);

        buffer.append(", movieName:");
        buffer.append(movieName);

        buffer.append(", md5:");
        buffer.append(md5);

        // cmccMovieInfo is inherited and may be null, so it appears in the string only when set.
        if (cmccMovieInfo != null) {
            buffer.append(", cmccMovieInfo:");
            buffer.append(cmccMovieInfo.toString());
        }

        buffer.append("}");
        return buffer.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in createFromParcel. Adding or reordering a field
        // on one side only will misalign every later value.
        dest.writeInt(catId);
        dest.writeString(movieName);
        dest.writeString(md5);
        // The 1/0 marker tells the reader whether a nested CmccMovieInfo follows, since the nested
        // object itself cannot be written as null.
        if (cmccMovieInfo != null) {
            dest.writeInt(1);
            cmccMovieInfo.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<ShanlinkMovieCategoryInfo> CREATOR =
        new Parcelable.Creator<ShanlinkMovieCategoryInfo>() {
            @Override
            public ShanlinkMovieCategoryInfo createFromParcel(Parcel source) {
                ShanlinkMovieCategoryInfo info = new ShanlinkMovieCategoryInfo();
                info.catId = source.readInt();
                info.movieName = source.readString();
                info.md5 = source.readString();

                // A zero flag leaves cmccMovieInfo at its initial value, and the reader consumes
                // nothing more.
                int hasCmccMovieInfo = source.readInt();
                if (hasCmccMovieInfo != 0) {
                    info.cmccMovieInfo = CmccMovieInfo.CREATOR.createFromParcel(source);
                }

                return info;
            }

            @Override
            public ShanlinkMovieCategoryInfo[] newArray(int size) {
                return new ShanlinkMovieCategoryInfo[size];
            }
        };
}
