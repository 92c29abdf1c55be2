/*
 * Runs on the UI thread and adds the loader task's card view to its window manager using its
 * layout params.
 */
package com.calvevan.yfoo.advertising.theme;

public class WindowAddTask implements Runnable{
    public final CardLoaderTask task;

    public WindowAddTask(CardLoaderTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.windowManager.addView(task.view,task.params);
    }
}
