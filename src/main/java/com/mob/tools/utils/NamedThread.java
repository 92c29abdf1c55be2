/*
 * Base thread whose run calls the subclass's execute and passes any Throwable to onError, which
 * logs it by default; the named constructor prefixes the name with "M-".
 */
package com.mob.tools.utils;

import android.text.TextUtils;

import com.mob.tools.MobLog;

/**
 * 命名线程
 *
 */
public abstract class NamedThread extends Thread {

	public NamedThread() {
	}

	public NamedThread(String name) {
		if (!TextUtils.isEmpty("M-")) {
			setName("M-" + name);
		}
	}

	@Override
	public final void run() {
		try {
			execute();
		} catch (Throwable t) {
			onError(t);
		}
	}

	public void onError(Throwable t) {
		MobLog.getInstance().d(t);
	}

	/** 执行线程的主体方法 */
	public abstract void execute() throws Throwable;

}
