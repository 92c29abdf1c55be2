/*
 * Shows a script's log in a draggable overlay window with start, stop, clear and close buttons.
 * While the window is showing, a task on the main-thread handler copies new entries from the
 * attached LogConsole into a local list every 200 ms. It then tells the RecyclerView adapter which
 * range was inserted. The adapter reads only that local list, so every change to it must be paired
 * with a matching adapter notification. Start reruns the host's script and switches to the new
 * run's console, stop aborts the host, and show starts the refresh loop that hide ends.
 */
package app.console;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.yichujifa.module.R;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;
import com.evlanor.yichujifa.pro.script.ScriptManager;

import app.model.item.ScriptContext;
import app.ui.animation.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import error.ParseException;
import errors.ScriptException;

import app.window.OverlayUtils;

import value.AppInfoValue;

/**
 * 脚本运行日志
 */
public class FloatConsoleView extends AppInfoValue implements View.OnTouchListener {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private RecyclerView recyclerView;
    private View rootView;
    private Context context;
    /**
     * Window x and y from layoutParams, captured on ACTION_DOWN so a drag moves the window
     * relative to where it started.
     */
    private int startX;
    private int startY;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; later moves are measured against them.
     */
    private int downX;
    private int downY;
    private int deltaX;
    private int deltaY;
    private View startButton;
    private View stopButton;
    private LogConsole console;
    private boolean showing = false;
    /**
     * Local copy of the console's entries that the adapter renders; refreshEntries only appends
     * the tail it has not yet seen.
     */
    private List<LogEntry> entries = new ArrayList<>();
    /**
     * Bound to the main looper, so refreshTask runs on the UI thread and may touch the
     * RecyclerView directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Drops any already queued copy of this task so repeated posts from show cannot stack
            // into several loops.
            getHandler(FloatConsoleView.this).removeCallbacks(this);
            refresh(FloatConsoleView.this);
            // Reposts only while showing; after hide the flag is false and the loop stops on its
            // next run.
            if (FloatConsoleView.isVisible(FloatConsoleView.this)) {
                getHandler(FloatConsoleView.this).postDelayed(this, 200);
            }
        }
    };

    public FloatConsoleView(Context context) {
        this(context, null);
    }

    /**
     * With a null console the title stays unset, refreshes do nothing and the start button returns
     * early.
     */
    public FloatConsoleView(Context context, LogConsole console) {
        super(null);
        this.console = console;
        this.context = context;
        rootView = View.inflate(context, R.layout.widget_float_console, null);
        startButton = rootView.findViewById(R.id.console_start);
        stopButton = rootView.findViewById(R.id.console_stop);
        setupWindowParams();
        setupList();
        if (console != null) {
            setConsole(console);
            setTitle(console.getName());
        }
    }

    /**
     * Static accessors used by the anonymous refresh task and adapter to reach this view's fields.
     */
    public static Handler getHandler(FloatConsoleView view) {
        return view.handler;
    }

    public static void refresh(FloatConsoleView view) {
        view.refreshEntries();
    }

    public static boolean isVisible(FloatConsoleView view) {
        return view.showing;
    }

    public static Context getContext(FloatConsoleView view) {
        return view.context;
    }

    public static List getEntries(FloatConsoleView view) {
        return view.entries;
    }

    private void setupList() {
        recyclerView = rootView.findViewById(R.id.console_list);
        recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(context));
        recyclerView.setAdapter(new RecyclerView.Adapter<BaseViewHolder>() {
            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                // Position indexes the local entries list, which getItemCount also sizes, so
                // binding never reads the console's own list.
                LogEntry entry = (LogEntry) getEntries(FloatConsoleView.this).get(position);
                ((TextView) holder.itemView).setText(entry.time + "   "  + entry.tag + "   :   " + entry.message);
                ((TextView) holder.itemView).setTextSize(13);
                // Text color follows the entry level: INFO, DEBUG and WARNING get fixed parsed
                // colors and ERROR is red.
                switch (entry.level) {
                    case INFO:
                        ((TextView) holder.itemView).setTextColor(Color.parseColor("#FFFFFF"));
                        break;
                    case DEBUG:
                        ((TextView) holder.itemView).setTextColor(Color.parseColor("#A9A9A9"));
                        break;
                    case WARNING:
                        ((TextView) holder.itemView).setTextColor(Color.parseColor("#FFD39B"));
                        break;
                    case ERROR:
                        ((TextView) holder.itemView).setTextColor(Color.RED);
                        break;
                }
            }

            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new BaseViewHolder(new TextView(getContext(FloatConsoleView.this)));
            }

            @Override
            public int getItemCount() {
                return getEntries(FloatConsoleView.this).size();
            }
        });
    }

    /**
     * Builds a 300 by 200 dp translucent overlay. FLAG_NOT_FOCUSABLE keeps it from taking key
     * focus, so touches outside reach the windows behind. Only the header gets this class as its
     * touch listener, so only the header drags the window.
     */
    private void setupWindowParams() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = DensityUtils.dpToPx(300.0F);
        layoutParams.height = DensityUtils.dpToPx(200.0F);
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.type = OverlayUtils.getDefaultWindowType();
        rootView.findViewById(R.id.console_close).setOnClickListener(this::onCloseClick);
        rootView.findViewById(R.id.console_clear).setOnClickListener(this::onClearClick);
        startButton.setOnClickListener(this::onStartClick);
        stopButton.setOnClickListener(this::onStopClick);
        rootView.findViewById(R.id.console_header).setOnTouchListener(this);
    }

    private void onCloseClick(View v) {
        hide();
    }

    private void onClearClick(View v) {
        clearEntries();
    }

    private void onStartClick(View v) {
        try {
            if (console == null) return;
            // Runs the host's script file again, passing this view. It then reads the "console"
            // variable of the returned script context to get the new run's console.
            console = LogConsole.getConsole(ScriptManager.getInstance().executionAsync(new File(console.getHost().getScriptPath()), this));
            // The removal is reported while entries still holds its old size, so the notified
            // count matches the rows being dropped.
            recyclerView.getAdapter().notifyItemRangeRemoved(0, entries.size());
            entries.clear();
            setConsole(console);
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
        } catch (ParseException | ScriptException e) {
            // On a parse or script failure the exception is printed and the old console and button
            // states are kept.
            e.printStackTrace();
        }
    }

    /**
     * Buttons are swapped even with no console; the abort goes to the host of whichever console is
     * current.
     */
    private void onStopClick(View v) {
        stopButton.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);
        if (console != null) {
            console.getHost().abort();
        }
    }

    /**
     * Appends only entries the view has not shown yet. For example, 3 shown and 7 in the console
     * copies indices 3 to 6, notifies 4 items inserted at 3 and scrolls to index 6.
     */
    private void refreshEntries() {
        if (console == null) return;
        int count = entries.size();
        List<LogEntry> entries = console.getEntries();
        // Locks the console's list object while it is sized and read.
        synchronized (entries) {
            int loadedCount = entries.size();
            // Returns when the console is empty or has no entries beyond those already shown.
            if (loadedCount == 0 || count >= loadedCount) return;
            if (count == 0) {
                this.entries.addAll(entries);
            } else {
                for (int i = count; i < loadedCount; i++) {
                    this.entries.add(entries.get(i));
                }
            }
            recyclerView.getAdapter().notifyItemRangeInserted(count, loadedCount - count);
            recyclerView.scrollToPosition(loadedCount - 1);
        }
    }

    /**
     * 显示控制台；
     * 忽略重复显示的动作。
     *
     * @return 窗口
     */
    public FloatConsoleView show() {
        if (!showing) {
            showing = true;
            // The window is added before the first refresh is posted, so the task's showing check
            // sees true and keeps repeating.
            windowManager.addView(rootView, layoutParams);
            handler.post(refreshTask);
        }
        return this;
    }

    /**
     * 清空所有数据
     */
    public void clearEntries() {
        // The adapter is told before the local list is cleared so the removed count is the old
        // size.
        recyclerView.getAdapter().notifyItemRangeRemoved(0, entries.size());
        if (console != null) {
            // The console's list is cleared too; otherwise the next refresh, starting from zero,
            // would copy every old entry back.
            console.clear();
        }
        entries.clear();
    }

    /**
     * 拖动移动窗体
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                startX = layoutParams.x;
                startY = layoutParams.y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A drag of at least 10 px on either axis resets the deltas; a smaller movement
                // leaves them as they were.
                if (Math.abs(deltaX) >= 10 || Math.abs(deltaY) >= 10) {
                    deltaX = deltaY = 0;
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Example: down at raw (500, 800) with the window at (0, 0), then a move to (530,
                // 760) gives delta (30, -40). The window moves to x 30, y -40, offsets from its
                // centered position.
                deltaX = (int) event.getRawX() - downX;
                deltaY = (int) event.getRawY() - downY;
                layoutParams.x = startX + deltaX;
                layoutParams.y = startY + deltaY;
                windowManager.updateViewLayout(rootView, layoutParams);
                break;
            }
        }
        return true;
    }

    /**
     * 隐藏控制台；
     * 忽略重复隐藏的动作。
     *
     * @return 窗口
     */
    public FloatConsoleView hide() {
        if (showing) {
            showing = false;
            // Removing the view also ends the refresh loop, since refreshTask checks showing
            // before reposting.
            windowManager.removeView(rootView);
        }
        return this;
    }

    /**
     * 获取窗口是否正在显示
     *
     * @return 是否正在显示
     */
    public boolean isShowing() {
        return showing;
    }

    /**
     * 设置控制台对象
     *
     * @param console 控制台日志对象
     * @return 窗口
     */
    public FloatConsoleView setConsole(LogConsole console) {
        this.console = console;
        return this;
    }

    /**
     * 设置控制台标题文本
     *
     * @param title 标题文本
     * @return 窗口
     */
    public FloatConsoleView setTitle(CharSequence title) {
        ((TextView) rootView.findViewById(R.id.console_title)).setText(title);
        return this;
    }
}
