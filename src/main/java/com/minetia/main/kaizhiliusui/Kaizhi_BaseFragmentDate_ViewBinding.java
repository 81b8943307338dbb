/*
 * Looks up mAffairView and mAffairTv under source and stores them in the Kaizhi_BaseFragmentDate
 * target. unbind nulls both fields and drops the target.
 */
package com.minetia.main.kaizhiliusui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minetia.shunyu.R;

public class Kaizhi_BaseFragmentDate_ViewBinding<T extends Kaizhi_BaseFragmentDate> implements Unbinder {
  protected T target;

  public Kaizhi_BaseFragmentDate_ViewBinding(T target, View source) {
    this.target = target;

    target.mAffairView = Utils.findRequiredView(source, R.id.mAffairView, "field 'mAffairView'");
    // findRequiredViewAsType also throws when the view exists but is not a TextView.
    target.mAffairTv = Utils.findRequiredViewAsType(source, R.id.mAffairTv, "field 'mAffairTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mAffairView = null;
    target.mAffairTv = null;

    this.target = null;
  }
}
