/*
 * Checks that SyriraUtils turns a map and an existing JSONObject into JSON with their value types
 * kept, and that JsonObjectMapper maps a nested IAdChild to JSON and back without losing values.
 */
package com.syrira.syriraSDK.utils;

import static org.junit.Assert.assertEquals;

import com.syrira.syriraSDK.loyalty.model.iad.IAdChild;
import com.syrira.syriraSDK.utils.json.JsonObjectMapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The JSON conversions of SyriraUtils and JsonObjectMapper keep what they are given. */
@RunWith(RobolectricTestRunner.class)
public class JsonConversionTest {

    @Test
    public void aMapKeepsItsArraysNumbersAndBooleans() throws Exception {
        Map<String, Object> map = new HashMap<>();
        // A primitive int array becomes a JSON array, printed as [4,5].
        map.put("ids", new int[]{4, 5});
        map.put("level", 3);
        map.put("vip", true);
        JSONObject json = SyriraUtils.hashMapToJSONObject(map);
        assertEquals("[4,5]", json.get("ids").toString());
        // The boxed Integer 3 is kept as an Integer, so it equals 3 and not 3L or 3.0.
        assertEquals(3, json.get("level"));
        assertEquals(true, json.get("vip"));

        // An existing JSONObject is also accepted, and its number and boolean come through
        // unchanged.
        JSONObject copy = SyriraUtils.objectToJSONObject(new JSONObject("{\"coins\":10,\"on\":false}"));
        assertEquals(10, copy.get("coins"));
        assertEquals(false, copy.get("on"));
    }

    @Test
    public void aModelWithNestedModelsMapsBackFromItsJson() throws Exception {
        // The JSON nests three levels: style.shape, action, and assets.text with a per-locale map.
        IAdChild child = JsonObjectMapper.fromJson(IAdChild.class, new JSONObject("{\"type\":\"BUTTON\","
                + "\"style\":{\"shape\":{\"cornerRadius\":4}},\"action\":{\"type\":\"DEEPLINK\",\"value\":\"myapp://store\"},"
                + "\"assets\":{\"text\":{\"type\":\"TEXT\",\"text\":{\"en_US\":\"Buy\"}}}}"));
        String json = JsonObjectMapper.toJson(child).toString();

        // Mapping the written JSON back checks the round trip; each assertion reads one nested
        // level.
        IAdChild back = JsonObjectMapper.fromJson(IAdChild.class, new JSONObject(json));
        assertEquals("myapp://store", back.getAction().toJson().getString("value"));
        assertEquals(4, back.getStyle().getShape().getCornerRadius());
        assertEquals("Buy", back.getAssets().getText().getText().get("en_US"));
    }
}
