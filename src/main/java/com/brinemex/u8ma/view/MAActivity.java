package com.brinemex.u8ma.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.LinkedList;

/**
 * 门户Activity基类，记录打开中的Activity，getTopActivity取最近显示的一个
 */
public class MAActivity extends AppCompatActivity {

	private static final LinkedList<MAActivity> activities = new LinkedList<MAActivity>();

	public static MAActivity getTopActivity() {
		synchronized (activities) {
			return activities.isEmpty() ? null : activities.getLast();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		synchronized (activities) {
			activities.add(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		synchronized (activities) {
			activities.remove(this);
			activities.add(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (activities) {
			activities.remove(this);
		}
	}
}
