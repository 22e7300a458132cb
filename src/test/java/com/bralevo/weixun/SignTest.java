package com.bralevo.weixun;

import static org.junit.Assert.assertEquals;

import com.bralevo.weixun.autocallback.HttpHelper;
import com.bralevo.weixun.models.HttpTool;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignTest extends AppTestBase {

	@Test
	public void bothSignBuildersSortByKeyAndAppendTheAppKey() {
		// HashMap promises no key order, so matching the expected string shows that each builder
		// sorts the keys itself.
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", "13800001111");
		map.put("appid", "1000");
		map.put("timeline", "1700000000");
		map.put("password", "1");
		// The values follow key order (appid, password, timeline, username) and are joined with no
		// separator, with the server's app key last.
		String expected = "1000" + "1" + "1700000000" + "13800001111" + server.appKey;
		assertEquals(expected, HttpHelper.calculateSign(map));
		assertEquals(expected, HttpTool.calculateSign(map));
	}
}
