/*
 * Binds TrafficActivity's list and title fields to views found under source;
 * findRequiredViewAsType fails if either view is missing or has the wrong type. unbind clears both
 * fields and the stored target, so a second call throws IllegalStateException.
 */
package com.minetia.part_activiy;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minetia.shunyu.R;

public class TrafficActivity_ViewBinding<T extends TrafficActivity> implements Unbinder {
    protected T target;

    public TrafficActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
        target.title_title = Utils.findRequiredViewAsType(source, R.id.title_title, "field 'title_title'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.listView = null;
        target.title_title = null;

        this.target = null;
    }
}
