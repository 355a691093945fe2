/*
 * Creates one shared WdaAppImpl on first call and starts its run loop on a daemon thread, which
 * does not keep the JVM alive.
 */
package com.syraro.onlinedocument.farm.wda;

import com.farm.wda.inter.WdaAppInter;
import com.syraro.onlinedocument.farm.wda.impl.WdaAppImpl;

public class Beanfactory {
	private static WdaAppImpl wda;

	/** 首次调用时启动转换线程 */
	public static synchronized WdaAppInter getWdaAppImpl() {
		if (wda == null) {
			wda = new WdaAppImpl();
			Thread converter = new Thread(wda);
			converter.setDaemon(true);
			converter.start();
		}
		return wda;
	}
}
