package com.britetix.news.net;

import com.britetix.news.AppTestRunner;
import com.britetix.news.Await;
import com.britetix.news.net.response.ConfigResponse;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class SmokeTest {
    @Test
    public void appConfigs() {
        Await.connected();
        Await.Reply<ConfigResponse> reply = new Await.Reply<>();
        UserService.getAppConfigs(this, reply);
        assertEquals("1", reply.get().getVisitorLoginXiaomi());
    }
}
