// Stand-in for Five's FiveAdListener: load, playback, click and error callbacks of a Five ad.
package com.five_corp.ad;

/**
 * Five ad callbacks; this stub's ErrorCode has only NO_AD and INVALID_STATE, with toInt giving 1
 * and 2.
 */
public interface FiveAdListener {
	enum ErrorCode {
		NO_AD(1), INVALID_STATE(2);

		private final int value;

		ErrorCode(int value) {
			this.value = value;
		}

		public int toInt() {
			return value;
		}
	}

	void onFiveAdLoad(FiveAdInterface ad);

	void onFiveAdError(FiveAdInterface ad, ErrorCode errorCode);

	void onFiveAdClick(FiveAdInterface ad);

	void onFiveAdClose(FiveAdInterface ad);

	void onFiveAdStart(FiveAdInterface ad);

	void onFiveAdPause(FiveAdInterface ad);

	void onFiveAdResume(FiveAdInterface ad);

	void onFiveAdViewThrough(FiveAdInterface ad);

	void onFiveAdReplay(FiveAdInterface ad);

	void onFiveAdImpressionImage(FiveAdInterface ad);

	void onFiveAdStall(FiveAdInterface ad);

	void onFiveAdRecover(FiveAdInterface ad);
}
