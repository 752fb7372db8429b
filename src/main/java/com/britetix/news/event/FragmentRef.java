package com.britetix.news.event;

import me.yokeyword.fragmentation.e;

public class FragmentRef {

    public e fragment;

    /**
     * Payload for posting a fragment reference through the event bus. The field is public and can
     * be reassigned after construction.
     */
    public FragmentRef(e fragment) {
        this.fragment = fragment;
    }
}
