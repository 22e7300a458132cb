// Stand-in for the Domob SDK's report signer (video path): a random number and its MD5 check code.
package cn.domob.data;

import java.security.MessageDigest;

public class Signer {
	public static class Result {
		private final String rnd, vcode;

		Result(String rnd, String vcode) {
			this.rnd = rnd;
			this.vcode = vcode;
		}

		public String getRnd() {
			return rnd;
		}

		public String getVcode() {
			return vcode;
		}
	}

	public static Result sign(String publisherId, String deviceId, String trackingId) {
		String rnd = String.valueOf((long) (Math.random() * 1e12));
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest((publisherId + deviceId + trackingId + rnd).getBytes("UTF-8")))
				sb.append(String.format("%02x", b & 0xff));
			return new Result(rnd, sb.toString());
		} catch (Exception e) {
			return new Result(rnd, "");
		}
	}
}
