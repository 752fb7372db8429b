/*
 * Wraps a single SupportFragment reference so it can be passed around as one value.
 */
package com.britetix.news.event;

import me.yokeyword.fragmentation.SupportFragment;

public class FragmentRef {

    public SupportFragment fragment;

    public FragmentRef(SupportFragment fragment) {
        this.fragment = fragment;
    }
}
