/*
 * Protocol generator whose newDataSource returns a new HttpDataSource on each call.
 */
package com.xz.base.core.player.stream;

public class HttpDataSourceGenerator extends BaseProtocolGenerator {
	@Override
	public BaseDataSource newDataSource() {
		return new HttpDataSource();
	}
}
