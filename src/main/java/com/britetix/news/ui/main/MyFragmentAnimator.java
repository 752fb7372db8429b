/*
 * A fragment transition set that animates only the incoming fragment, on push and on pop, and is
 * Parcelable so CREATOR can rebuild it from a parcel.
 */
package com.britetix.news.ui.main;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetix.news.R;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class MyFragmentAnimator extends FragmentAnimator {

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public MyFragmentAnimator(){
    // A zero exit or popExit means the outgoing fragment gets no animation.
    enter = R.anim.h_fragment_enter;
    exit = 0;
    popEnter = R.anim.h_fragment_pop_enter;
    popExit = 0;
  }

  protected MyFragmentAnimator(Parcel in) {
    super(in);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<MyFragmentAnimator> CREATOR = new Parcelable.Creator<MyFragmentAnimator>() {
    @Override
    public MyFragmentAnimator createFromParcel(Parcel source) {
      return new MyFragmentAnimator(source);
    }

    @Override
    public MyFragmentAnimator[] newArray(int size) {
      return new MyFragmentAnimator[size];
    }
  };
}
