/*
 * Keeps a process-wide handle to the running accessibility service and fans its input out to
 * registered code. EventFilter handlers sit in a static map sorted by priority and receive events
 * in ascending key order until one returns true. The union of their event types decides which
 * events reach them at all. Key events are queued on one background thread to a global and a
 * per-instance KeyDispatcher, while the KeyEventInterceptor decides at once whether the key is
 * consumed. waitForConnection blocks callers until onServiceConnected signals the shared
 * condition.
 */
package com.evlanor.yichujifa.pro.service.accessibility;

import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import accessibility.util.EventFilter;

import app.console.LogManager;

import interceptor.KeyEventInterceptor;

import dispatcher.KeyDispatcher;

public class BaseAccessibilityService extends android.accessibilityservice.AccessibilityService {
    private static final String TAG = "AccessibilityService";
    /**
     * Static, so every subclass, LayoutInspectService included, shares it; it holds whichever
     * service last connected or received an event.
     */
    private static BaseAccessibilityService instance;
    private static final SortedMap<Integer, EventFilter> handlers = new TreeMap();
    private static final ReentrantLock lock = new ReentrantLock();
    private static final Condition connectedCondition = lock.newCondition();
    private static final KeyDispatcher globalKeyHandler = new KeyDispatcher();
    private KeyDispatcher keyHandler = new KeyDispatcher();
    private KeyEventInterceptor eventInterceptor = new KeyEventInterceptor();
    private ExecutorService executor;
    private AccessibilityNodeInfo rootNode;
    /**
     * Once any handler with null event types registers, this stays true and the type gate in
     * onAccessibilityEvent is bypassed.
     */
    private static boolean acceptsAllEvents = false;
    private static final Set<Integer> eventTypes = new HashSet();

    private void dispatchKeyEvent(KeyEvent keyEvent) {
        globalKeyHandler.dispatch(keyEvent.getKeyCode(), keyEvent);
        keyHandler.dispatch(keyEvent.getKeyCode(), keyEvent);
    }
    public static void registerHandler(int priority, EventFilter eventFilter) {
        // A second handler at the same priority replaces the first, but the first one's types stay
        // in eventTypes, which only grows. For example, A with {1} and then B with {32}, both at
        // priority 5, leave only B registered while the gate still passes {1, 32}.
        handlers.put(priority, eventFilter);
        Set<Integer> filterTypes = eventFilter.getEventTypes();
        if (filterTypes == null) {
            acceptsAllEvents = true;
        } else {
            eventTypes.addAll(filterTypes);
        }
    }
    public static boolean disableService() {
        BaseAccessibilityService baseAccessibilityService = instance;
        if (baseAccessibilityService == null) {
            return false;
        }
        // disableSelf exists only from API 24, so older systems report false.
        if (Build.VERSION.SDK_INT < 24) {
            return false;
        }
        baseAccessibilityService.disableSelf();
        return true;
    }
    public static BaseAccessibilityService getInstance() {
        return instance;
    }
    public static KeyDispatcher getGlobalKeyHandler() {
        return globalKeyHandler;
    }

    // A timeout of -1 waits until the service connects
    public static boolean waitForConnection(long timeoutMillis) {
        if (instance != null) {
            return true;
        }
        lock.lock();
        try {
            // Rechecked under the lock because onServiceConnected sets instance before it takes
            // the lock to signal. A connection that lands between the first check and the await is
            // therefore seen here instead of being missed.
            if (instance != null) {
                return true;
            }
            if (timeoutMillis == -1) {
                connectedCondition.await();
                return true;
            }
            // Returns false when the timeout passes without a signal, and an interrupt also yields
            // false.
            return connectedCondition.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        } finally {
            lock.unlock();
        }
    }
    public AccessibilityNodeInfo getRootNode() {
        return this.rootNode;
    }
    public KeyEventInterceptor getEventInterceptor() {
        return this.eventInterceptor;
    }
    public KeyDispatcher getKeyHandler() {
        return this.keyHandler;
    }
    @Override
    public AccessibilityNodeInfo getRootInActiveWindow() {
        AccessibilityNodeInfo rootInActiveWindow = super.getRootInActiveWindow();
        if (rootInActiveWindow == null && Build.VERSION.SDK_INT >= 21) {
            try {
                for (AccessibilityWindowInfo accessibilityWindowInfo : getWindows()) {
                    // When the active window has no root, this falls back to the root of the first
                    // window of type 1. Errors are logged, and null is then returned.
                    if (accessibilityWindowInfo.getType() == 1) {
                        return accessibilityWindowInfo.getRoot();
                    }
                }
            } catch (Exception e) {
                LogManager.getInstance().getSystemConsole().error(e);
            }
        }
        return rootInActiveWindow;
    }
    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        // Set before the type gate, so even filtered events publish this instance.
        instance = this;
        if (!acceptsAllEvents && !eventTypes.contains(accessibilityEvent.getEventType())) {
            return;
        }
        int eventType = accessibilityEvent.getEventType();
        // A null root keeps the last cached node, so getRootNode may return an older tree.
        if (eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || eventType == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
            AccessibilityNodeInfo rootInActiveWindow = super.getRootInActiveWindow();
            if (rootInActiveWindow != null) {
                this.rootNode = rootInActiveWindow;
            }
        }
        // TreeMap iterates in ascending key order, so priority 1 runs before 10. Each handler also
        // checks its own types, because the gate above tests only the union.
        for (Map.Entry<Integer, EventFilter> entry : handlers.entrySet()) {
            EventFilter value = entry.getValue();
            if ((value.getEventTypes() == null || value.getEventTypes().contains(Integer.valueOf(accessibilityEvent.getEventType()))) && value.handleEvent(this, accessibilityEvent)) {
                return;
            }
        }
    }
    @Override
    public void onDestroy() {
        instance = null;
        ExecutorService executorService = this.executor;
        if (executorService != null) {
            // shutdownNow interrupts the worker and drops queued key dispatches that have not
            // started.
            executorService.shutdownNow();
        }
        super.onDestroy();
    }
    @Override
    public void onInterrupt() {
    }
    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        if (this.executor == null) {
            // Created lazily on the first key event; a single thread keeps dispatches in arrival
            // order and off the callback thread.
            this.executor = Executors.newSingleThreadExecutor();
        }
        this.executor.execute(() -> dispatchKeyEvent(keyEvent));
        // Only the interceptor decides the return value, because the dispatchers run later on the
        // executor and cannot consume the key.
        return this.eventInterceptor.intercept(keyEvent);
    }
    @Override
    public void onServiceConnected() {
        Log.v(TAG, "onServiceConnected: " + getServiceInfo().toString());
        instance = this;
        super.onServiceConnected();
        lock.lock();
        // Wakes every caller blocked in waitForConnection.
        connectedCondition.signalAll();
        lock.unlock();
    }
}
