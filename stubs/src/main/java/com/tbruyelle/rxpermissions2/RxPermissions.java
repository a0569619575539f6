// Stand-in for RxPermissions (rxjava2): permission checks as Observables. It asks no one: each
// permission is answered by the Android permission state of the activity's app at the moment the
// Observable runs (granted: PackageManager.PERMISSION_GRANTED). Under Robolectric,
// ShadowApplication.grantPermissions(...) grants one.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class RxPermissions {
	private final Activity mActivity;

	public RxPermissions(Activity activity) {
		mActivity = activity;
	}

	/** Emits once, on subscription: true when every permission is granted. */
	public Observable<Boolean> request(final String... permissions) {
		return Observable.fromCallable(() -> allGranted(permissions));
	}

	/** For each item upstream, emits whether every permission is granted. */
	public <T> ObservableTransformer<T, Boolean> ensure(final String... permissions) {
		return upstream -> upstream.map(item -> allGranted(permissions));
	}

	/** For each item upstream, emits one Permission per permission, in the order given. */
	public <T> ObservableTransformer<T, Permission> ensureEach(final String... permissions) {
		return upstream -> upstream.concatMap(item -> Observable.fromIterable(check(permissions)));
	}

	private boolean isGranted(String permission) {
		return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
	}

	private boolean allGranted(String[] permissions) {
		for (String permission : permissions) {
			if (!isGranted(permission)) {
				return false;
			}
		}
		return true;
	}

	private List<Permission> check(String[] permissions) {
		List<Permission> result = new ArrayList<Permission>();
		for (String permission : permissions) {
			result.add(new Permission(permission, isGranted(permission)));
		}
		return result;
	}
}
