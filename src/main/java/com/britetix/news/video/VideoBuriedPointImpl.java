/*
 * Receives player events from the JC video player library through its JCBuriedPoint hook and
 * forwards them on EventBus. onEvent logs the type and screen, puts both into a map under "type"
 * and "screen", and posts that map with the "video_palyer_click" tag.
 */
package com.britetix.news.video;

import com.britetix.news.util.Logger;
import com.britetix.news.help.EventBusHelper;

import fm.jiecao.jcvideoplayer_lib.JCBuriedPoint;

import java.util.HashMap;
import java.util.Map;

public class VideoBuriedPointImpl implements JCBuriedPoint {

    private static final String TAG = "JCBuriedPointImpl";

    private static final String KEY_TYPE = "type";

    private static final String KEY_SCREEN = "screen";

    @Override
    public void onEvent(int type, String eventName, int screen, Object... objects) {

        Logger.d(TAG, " onEvent" +
                " type = " + type +
                " screen = " + screen);
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put(KEY_TYPE, type);
        map.put(KEY_SCREEN, screen);
        // Subscribers must use exactly this tag string to receive these maps.
        EventBusHelper.post(map, "video_palyer_click");
    }
}
