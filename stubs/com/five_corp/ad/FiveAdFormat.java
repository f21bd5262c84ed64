// Stand-in for Five's FiveAdFormat: the ad formats an app asks Five for.
package com.five_corp.ad;

public enum FiveAdFormat {
	VIDEO_REWARD, W320_H180, CUSTOM_LAYOUT
}
