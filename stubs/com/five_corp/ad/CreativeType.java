// Stand-in for Five's CreativeType: what a loaded ad shows.
package com.five_corp.ad;

public enum CreativeType {
	NOT_LOADED, MOVIE
}
