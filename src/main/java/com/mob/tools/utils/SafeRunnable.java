/*
 * Runnable whose run calls the subclass's execute and logs any Throwable instead of throwing it.
 */
package com.mob.tools.utils;

import com.mob.tools.MobLog;

/**
 * 安全线程
 *
 */
public abstract class SafeRunnable implements Runnable {

	@Override
	public final void run() {
		try{
			execute();
		}catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
	}

	/** 执行线程的主体方法 */
	public abstract void execute() throws Throwable;

}
