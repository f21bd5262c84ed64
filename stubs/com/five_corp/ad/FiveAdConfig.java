// Stand-in for Five's FiveAdConfig: the app id, formats and test flag Five is set up with.
package com.five_corp.ad;

import java.util.EnumSet;

public class FiveAdConfig {
	public final String appId;
	public EnumSet<FiveAdFormat> formats = EnumSet.noneOf(FiveAdFormat.class);
	public boolean isTest;

	public FiveAdConfig(String appId) {
		this.appId = appId;
	}
}
