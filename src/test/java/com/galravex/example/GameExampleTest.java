package com.galravex.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.galravex.pay.PayActivity;
import com.galravex.pay.bean.PayBean;
import com.galravex.sdk.R;
import com.galravex.stub.server.PayEndpoints;
import com.galravex.stub.server.LoginEndpoints;
import com.galravex.stub.server.StandInBackend;
import com.netease.nis.quicklogin.QuickLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: the game Activity against the stand-in backend: init, login (one-click here: the quick-login
 * stand-in is given a carrier number and the server's one-click switch is on), then a purchase; prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExampleTest {

    @Test
    public void gameInitsTheSdkAndPays() throws Exception {
        StandInBackend backend = StandIn.start();
        LoginEndpoints login = LoginEndpoints.install(backend);
        login.oneClick = 1;
        QuickLogin.standInCarrierNumber(LoginEndpoints.MOBILE);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        StandIn.await(() -> GameActivity.results.size() >= 2);
        StandIn.await(() -> !backend.logs("events").isEmpty());
        System.out.println("init and login results: " + GameActivity.results);
        System.out.println("log service received: " + backend.logs("events"));
        assertEquals("[initSuccess, loginSuccess(" + login.seeded.uid + ")]", GameActivity.results.toString());

        // the player buys 60 gems: the SDK's pay screen opens, the player taps Alipay (the stand-in answers unpaid)
        PayEndpoints.install(backend);
        PayBean bean = new PayBean();
        bean.setRole_id("r1");
        bean.setRole_name("Hero");
        bean.setServer_id("s1");
        bean.setServer_name("S1");
        bean.setPrice("6");
        bean.setProps_name("60gems");
        game.pay(bean);
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.iv_pay_ali).performClick();
        StandIn.await(() -> GameActivity.results.size() == 4);
        System.out.println("pay results: " + GameActivity.results);
        assertEquals("payResultError(支付失败)", GameActivity.results.get(3));
    }
}
