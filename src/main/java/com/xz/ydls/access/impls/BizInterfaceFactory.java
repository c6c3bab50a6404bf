/*
 * Returns the BizInterfaceImpl instance as an IBizInterface, always passing the application
 * context.
 */
package com.xz.ydls.access.impls;

import android.content.Context;

import com.xz.ydls.access.interfaces.IBizInterface;

/**
 * 业务接口工厂
 */
public class BizInterfaceFactory {

	/**
	 * BizInterfaceImpl 把 context 存在静态字段里，所以这里交给它应用的 context，不让它持有某个界面
	 */
	public static IBizInterface getBizInterface(Context context) {
		return BizInterfaceImpl.getInstance(context.getApplicationContext());
	}
}
