/*
 * Pairs a URL string with an Android Drawable in one Entity object.
 */
package com.tellevan.entity;

import android.graphics.drawable.Drawable;

public class DataTransport extends Entity {

    public String url;
    public Drawable bit;
}
