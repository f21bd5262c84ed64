// Stand-in for Five's FiveAdInterface: the ad a FiveAdListener callback is about.
package com.five_corp.ad;

public interface FiveAdInterface {
	String getSlotId();
}
