/*
 * Protocol generator whose newDataSource returns a new LocalFileDataSource on each call.
 */
package com.xz.base.core.player.stream;

public class LocalFileDataSourceGenerator extends BaseProtocolGenerator{

	@Override
	public BaseDataSource newDataSource() {
		return new LocalFileDataSource();
	}

}
