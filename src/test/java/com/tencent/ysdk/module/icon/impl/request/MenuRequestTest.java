package com.tencent.ysdk.module.icon.impl.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gamesvc.GameServer;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.framework.request.YsdkBoot;
import com.tencent.ysdk.module.icon.impl.floatingviews.ForcePopData;
import com.tencent.ysdk.module.icon.impl.floatingviews.MenuItem;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuRequestTest {
    private GameServer server;
    private final LinkedBlockingQueue<BaseResponse> answers = new LinkedBlockingQueue<BaseResponse>();

    @Before
    public void setUp() {
        server = YsdkBoot.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void menuRequestIsParsedIntoItemsNoticesAndCounts() throws Exception {
        RequestManager.getInstance().send(new MenuRequest(ePlatform.QQ, "o1", "tok en", "", answers::add));
        MenuResponse r = (MenuResponse) answers.poll(10, TimeUnit.SECONDS);

        GameServer.Request q = server.requests("icon/").get(0);
        assertEquals("GET", q.method);
        assertEquals("tok en", q.param("access_token"));
        assertEquals("1", q.param("pf"));
        assertEquals("1105000001", q.param("appid"));
        assertEquals("o1", q.param("openid"));
        assertEquals("com.ellania.lengtoo3d", q.param("pkg_name"));

        assertEquals(0, r.ret);
        assertEquals(0, r.statusCode);
        assertEquals(2, r.menuItems.size());
        MenuItem fuli = (MenuItem) r.menuItems.get(0);
        MenuItem gift = (MenuItem) r.menuItems.get(1);
        assertEquals("福利", fuli.getName());
        assertEquals(server.url() + "ysdk/page/fuli", fuli.getUrl());
        assertFalse(fuli.isNew());
        assertTrue(gift.isNew()); // the server's tips {"gift":1}
        assertEquals(1, r.pushItems.size());
        assertEquals("新版本活动", ((ForcePopData) r.pushItems.get(0)).getTitle());
        assertEquals(3, r.msgNum);
        assertTrue(r.iconTip);
        assertEquals("tag-2", r.menuTag);
        assertEquals(server.url() + "ysdk/page/msg", r.menuMsgUrl);
    }

    @Test
    public void anErrorAnswerParsesNoMenu() throws Exception {
        MenuResponse r = new MenuResponse();
        r.onSuccess(200, null, "{\"ret\":1,\"msg\":\"busy\",\"flag\":5,\"data\":{\"static\":{\"menu_list\":[]}}}".getBytes("UTF-8"));
        assertEquals(1, r.statusCode);
        assertEquals(5, r.errorCode);
        assertEquals("busy", r.msg);

        r = new MenuResponse();
        r.onSuccess(200, null, "{\"ret\":0,\"data\":{\"static\":{\"menu_list\":[{\"tag\":\"a\",\"title\":\"A\"}]},\"dynamic\":{\"msg_num\":2}}}".getBytes("UTF-8"));
        assertEquals(0, r.menuItems.size()); // an item without icon_url and jump_url is left out
        assertEquals(2, r.msgNum);
    }
}
