/*
 * Wraps every post in an EventMessage so subscribers can filter on its tag.
 */
package com.britetix.news.help;

import org.greenrobot.eventbus.EventBus;

/**
 * org.greenrobot.eventbus 默认总线的封装，消息统一为 EventMessage。
 */
public class EventBusHelper {

    /** 接收 EventMessage 的订阅者（实现方法上加 @Subscribe） */
    public interface EventSubscriber {
        void onEvent(EventMessage event);
    }

    public static void register(Object subscriber) {
        // EventBus throws if the same subscriber is registered twice, so checking first makes
        // repeated calls harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        // Checking first lets teardown code call this even when register was never reached.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object data, String tag) {
        EventBus.getDefault().post(new EventMessage(data, tag));
    }
}
