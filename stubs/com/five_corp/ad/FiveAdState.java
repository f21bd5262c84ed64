// Stand-in for Five's FiveAdState: where an ad is in its load.
package com.five_corp.ad;

public enum FiveAdState {
	NOT_LOADED, LOADING, LOADED, ERROR
}
