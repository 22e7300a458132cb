package com.bralevo.weixun.inter;

/**
 * Callback that receives the raw HTTP response body as one string.
 */
public interface AsyncDoback {
	public void gethttpstring(String jsonstring);
}
