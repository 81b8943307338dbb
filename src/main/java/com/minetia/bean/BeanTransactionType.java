/*
 * Carries a business class id and name, and implements Android Parcelable so it can be passed in
 * Intents or Bundles. writeToParcel writes the id and then the name, and the Parcel constructor
 * reads them back in that same order, so the two must change together.
 */
package com.minetia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.tellevan.entity.Entity;

public class BeanTransactionType extends Entity implements Parcelable {

    private String BIZ_CLASS_ID;
    private String BIZ_CLASS_NAME;

    public BeanTransactionType() {
    }

    public String getBIZ_CLASS_ID() {
        return BIZ_CLASS_ID;
    }

    public void setBIZ_CLASS_ID(String BIZ_CLASS_ID) {
        this.BIZ_CLASS_ID = BIZ_CLASS_ID;
    }

    public String getBIZ_CLASS_NAME() {
        return BIZ_CLASS_NAME;
    }

    public void setBIZ_CLASS_NAME(String BIZ_CLASS_NAME) {
        this.BIZ_CLASS_NAME = BIZ_CLASS_NAME;
    }

    /**
     * Static field that the Android framework looks up to rebuild instances from a Parcel;
     * newArray only allocates an array of nulls.
     */
    public static final Creator<BeanTransactionType> CREATOR = new Creator<BeanTransactionType>() {
        @Override
        public BeanTransactionType createFromParcel(Parcel in) {
            return new BeanTransactionType(in);
        }

        @Override
        public BeanTransactionType[] newArray(int size) {
            return new BeanTransactionType[size];
        }
    };

    protected BeanTransactionType(Parcel in){
        BIZ_CLASS_ID = in.readString();
        BIZ_CLASS_NAME = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(BIZ_CLASS_ID);
        dest.writeString(BIZ_CLASS_NAME);
    }
}
