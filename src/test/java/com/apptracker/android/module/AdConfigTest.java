/*
 * Checks how AdConfig.fromJson reads a config. A video block turns media on with its id and flags.
 * Optional keys that are missing take defaults. Any missing required key makes the whole result
 * null. REQUIRED is the smallest JSON that parses.
 */
package com.apptracker.android.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.apptracker.android.util.DeviceInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    /**
     * The seven required keys; the last test removes each one in turn.
     */
    private static final String REQUIRED = "{\"positionX\":1,\"positionY\":2,\"width\":200,\"height\":300,"
            + "\"closeTrackingUrls\":[\"c\"],\"clickTrackingUrls\":[],\"fullScreen\":1}";

    @Test
    public void aConfigWithAVideoPart() throws Exception {
        JSONObject json = new JSONObject(REQUIRED).put("video", new JSONObject(
                "{\"mediaUrl\":\"http://media.example.com/v.mp4\",\"allowSkip\":1,\"cache\":1,"
                        + "\"mediaProgress25Urls\":[\"p25\"]}"));
        AdConfig config = AdConfig.fromJson(json);
        assertTrue(config.isHasMedia());
        // A fixed 32-digit hex id; pinning it means any change in how the media id is derived
        // fails here.
        assertEquals("0a21e51b29ef2f1a0a928d3b8c0049a7", config.getMediaId());
        // allowSkip 1 in the video block is what lets this config close; the defaults test shows
        // false without it.
        assertTrue(config.canClose());
        assertEquals(1, config.getCacheMode());
        assertEquals(List.of("p25"), config.getProgress25Urls());
        assertEquals(200, config.getWidth());
        assertEquals(300, config.getHeight());
        // A video key alone does not turn media on; its block must carry content.
        assertFalse(AdConfig.fromJson(new JSONObject(REQUIRED).put("video", new JSONObject())).isHasMedia());
    }

    @Test
    public void theDefaults() throws Exception {
        AdConfig config = AdConfig.fromJson(new JSONObject(REQUIRED));
        // 259200 s is three days, the value ModuleCache.isValid turns into milliseconds.
        assertEquals(259200L, config.getExpiry());
        assertEquals(0.5f, config.getMaskAlpha(), 0f);
        assertEquals(30, config.getCloseSize());
        assertEquals(0, config.getCloseDelay());
        assertEquals(DeviceInfo.POSITION_TOP_RIGHT, config.getClosePosition());
        // Thirty days in seconds: 30 * 24 * 3600 = 2592000.
        assertEquals(30 * 24 * 3600, config.getAppDetectedTime());
        assertEquals(2, config.getCacheMode());
        assertEquals(100, config.getRewardNotifierPercent());
        assertFalse(config.isHasMedia());
        assertFalse(config.canClose());
        assertFalse(config.isClickOpenNative());
        // html defaults to an empty string while impressionUrls stays null, so callers must handle
        // both forms of absence.
        assertEquals("", config.getHtml());
        assertNull(config.getImpressionUrls());
    }

    @Test
    public void aMissingRequiredKeyGivesNull() throws Exception {
        for (String key : new String[]{"positionX", "positionY", "width", "height", "closeTrackingUrls",
                "clickTrackingUrls", "fullScreen"}) {
            JSONObject json = new JSONObject(REQUIRED);
            json.remove(key);
            // The removed key is the failure message, so a failure names the key that broke.
            assertNull(key, AdConfig.fromJson(json));
        }
    }
}
