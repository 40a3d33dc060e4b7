package com.galravex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.db.statistics.StatisticsSql;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.statistics.constant.StatisConstant;
import com.galravex.statistics.constant.StatisManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatisticsCacheTest {

    @Test
    public void failedEventIsKeptButDurationEventsAreNot() throws Exception {
        SDKContextHolder.setApplicationContext(RuntimeEnvironment.getApplication());
        SDKConstant.INSTANCE.setALIYUN_ACCESS_KEY_ID("ak");
        SDKConstant.INSTANCE.setALIYUN_ACCESS_KEY_SECRET("secret");
        SDKConstant.INSTANCE.setALIYUN_LOGSTORE("events");
        HttpConstant.statisticsUrl = "http://127.0.0.1:9"; // nothing listens there
        StatisConstant.INSTANCE.init();

        Map<String, Object> duration = new HashMap<>();
        duration.put("game_duration", 30);
        StatisManager.INSTANCE.setOnEvent("game_duration", duration);
        StatisManager.INSTANCE.setOnEvent("role_create", new HashMap<>());

        for (int i = 0; i < 100 && StatisticsSql.INSTANCE.query().isEmpty(); i++) Thread.sleep(50);
        Thread.sleep(300);
        assertEquals(1, StatisticsSql.INSTANCE.query().size());
        String kept = StatisticsSql.INSTANCE.query().get(0).getSecond();
        assertTrue(kept, kept.contains("\"event\":\"role_create\"") && kept.contains("\"sdk_ver\":\"1.2.8\""));
    }
}
