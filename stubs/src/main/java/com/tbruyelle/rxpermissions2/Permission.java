// Stand-in for RxPermissions' Permission: the answer for one permission, as ensureEach emits it.
package com.tbruyelle.rxpermissions2;

public class Permission {
	public final String name;
	public final boolean granted;

	public Permission(String name, boolean granted) {
		this.name = name;
		this.granted = granted;
	}
}
