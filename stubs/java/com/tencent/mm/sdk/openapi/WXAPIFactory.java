// Stand-in for the WeChat open SDK's WXAPIFactory: the API it hands out records each request it is sent
// (WeChat itself is not here), so a caller can see what would have been shared.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	public static final List<SendMessageToWX.Req> sentRequests = new ArrayList<SendMessageToWX.Req>();

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (registered == null)
					return false;
				sentRequests.add(req);
				return true;
			}
		};
	}
}
