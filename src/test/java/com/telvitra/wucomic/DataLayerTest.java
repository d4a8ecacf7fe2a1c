/*
 * Tests the data layer against the local server replacement. It covers the MD5 helper on a known
 * value and on empty input, the error texts LoginPresenter reports when the server is down or
 * answers 500, and DataManager's parsing of a chapter list and of a U-coin payment as seen in the
 * user record.
 */
package com.telvitra.wucomic;

import com.sun.net.httpserver.HttpServer;
import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.service.entity.ComicDetail;
import com.telvitra.wucomic.service.entity.LoginInfo;
import com.telvitra.wucomic.service.entity.UserInfo;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.presenster.start.LoginPresenter;
import com.telvitra.wucomic.service.view.start.LoginView;
import com.telvitra.wucomic.service.vo.base.BaseVo;
import com.telvitra.wucomic.service.vo.learn.ComicDetailInfoVo;
import com.telvitra.wucomic.utils.Md5Util;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.observers.TestSubscriber;

import static org.junit.Assert.*;

public class DataLayerTest extends AppTestBase {

    @Test
    public void md5IsLowerCaseHexAndEmptyForEmpty() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        assertEquals("", Md5Util.md5(""));
    }

    @Test
    public void presenterReportsUnreachableServerAndHttpErrorsReadably() throws Exception {
        // A one-slot array lets the anonymous view write back the message, since captured locals
        // must be effectively final.
        String[] error = new String[1];
        LoginPresenter presenter = new LoginPresenter(null);
        presenter.onCreate();
        presenter.attachView(new LoginView() {
            public void onSuccess(LoginInfo info) {
            }

            public void onError(String msg) {
                error[0] = msg;
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("userName", "reader");
        map.put("password", "123456");
        // With the server stopped nothing listens on the port, and the presenter maps that to its
        // network-failure text.
        stopServer();
        HttpServer broken = null;
        try {
            presenter.login(map);
            waitFor(() -> error[0] != null);
            assertEquals("网络连接失败，请稍后重试", error[0]);

            // A bare server on the same port answers every path with status 500 and no body, which
            // gives the server-error text with the status.
            broken = serveOnAppPort(ex -> {
                ex.sendResponseHeaders(500, -1);
                ex.close();
            });
            // Cleared so that the wait below sees only the second request's message.
            error[0] = null;
            presenter.login(map);
            waitFor(() -> error[0] != null);
            assertEquals("服务器错误：500", error[0]);
        } finally {
            if (broken != null) {
                broken.stop(0);
            }
            // Running restartServer in finally, even after a failed assertion, means later tests
            // again find a freshly seeded server on the same address.
            restartServer();
        }
    }

    @Test
    public void dataManagerParsesListAndObjectAnswers() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("idxId", 1);
        map.put("start", 0);
        map.put("length", 10);
        TestSubscriber<ComicDetailInfoVo> detail = new TestSubscriber<>();
        DataManager.getInstance().getDetail(map, detail);
        waitFor(() -> detail.getValueCount() > 0);
        List<ComicDetail> chapters = detail.getOnNextEvents().get(0).getData();
        // The seeded data has three chapters for idxId 1, and the third costs money: free is 0 and
        // the price is 30.
        assertEquals(3, chapters.size());
        ComicDetail third = chapters.get(2);
        assertEquals(103, third.getId());
        assertEquals("第3话 星光", third.getExtra());
        assertEquals(0, third.getFree());
        assertEquals(30, third.getUmoney());

        // newUser logs in as a fresh user and sets Constans.ID, which the payment below uses.
        newUser();
        map.put("userId", Constans.ID);
        map.put("cat", 1);
        map.put("contentId", 103);
        map.put("uMoney", 30);
        TestSubscriber<BaseVo> paid = new TestSubscriber<>();
        DataManager.getInstance().payByUmoney(map, paid);
        waitFor(() -> paid.getValueCount() > 0);
        UserInfo.DataBean user = serverUser();
        assertEquals(Constans.ID, user.getId());
        assertEquals("0", user.getVip());
        // newUser's account starts with 50 U-coins, so paying 30 leaves 20, and vip stays "0".
        assertEquals(20, user.getUmoney());
        // The purchase is stored as the first property, with content id 103 as a string and type
        // 1.
        assertEquals("103", user.getProperty().get(0).getContentId());
        assertEquals(1, user.getProperty().get(0).getType());
    }
}
