/*
 * Robolectric tests of three reusable widgets. SegmentView is checked for selection by tap and for
 * listener calls, and TouchSwipe for how its listener decides drag moves. FolderChooserDialog is
 * checked for listing only subfolders and for walking into them. JUnit builds a new test instance
 * for each test, so each test gets its own activity from the field initialiser, and the widgets
 * and dialogs are created on it.
 */
package com.evlanor.yichujifa.pro.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.yichujifa.pro.ui.widget.dialog.FolderChooserDialog;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.TouchSwipe;
import com.evlanor.yichujifa.pro.ui.widget.segment.SegmentView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewKitTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void segmentTapSelectsAndTellsTheListener() {
        // Three segments, with item 2 labelled. Only the click is reported: the programmatic
        // setSelectedIndex(1) must not call the listener.
        SegmentView segment = new SegmentView(activity).withCount(3).withItem(2, "全部");
        List<Integer> told = new ArrayList<>();
        segment.setOnSegmentSelectListener(told::add);
        segment.setSelectedIndex(1);
        segment.getChildAt(2).performClick();
        assertEquals(2, segment.getSelectedIndex());
        assertEquals("全部", ((TextView) segment.getChildAt(2)).getText().toString());
        assertEquals(List.of(2), told);
    }

    @Test
    public void dragMovesOnlyWhereTheListenerAllows() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // A minimal three-row adapter. measure and layout on a 100 by 1000 area lay out all rows,
        // so the view holders for positions 0 and 2 exist.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(activity)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 100, 1000);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder third = list.findViewHolderForAdapterPosition(2);

        TouchSwipe swipe = new TouchSwipe();
        // With no listener set, onMove always refuses.
        assertFalse(swipe.onMove(list, first, third));
        List<String> moves = new ArrayList<>();
        swipe.setListener(new TouchSwipe.SwipeListener() {
            @Override
            public boolean canMoveItem(int from, int to) {
                moves.add(from + ">" + to);
                // The listener receives adapter positions as from and to, and here it refuses any
                // move onto position 0.
                return to != 0;
            }
        });
        assertTrue(swipe.onMove(list, first, third));
        assertFalse(swipe.onMove(list, third, first));
        // Both calls reached the listener, in order, with positions 0 to 2 and then 2 to 0.
        assertEquals(List.of("0>2", "2>0"), moves);
    }

    @Test
    public void folderChooserListsSubfoldersAndWalksIntoThem() throws Exception {
        File root = folder.newFolder("root");
        new File(root, "b").mkdirs();
        new File(root, "a/inner").mkdirs();
        new File(root, "file.txt").createNewFile();
        List<File> chosen = new ArrayList<>();
        new FolderChooserDialog.Builder(activity).setInitialPath(root.getPath())
                .setOnSelectListener((dialog, dir) -> chosen.add(dir)).show();

        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The list starts with the parent entry, followed by subfolders in name order; file.txt is
        // left out because only folders are listed.
        assertEquals(List.of("..", "a", "b"), texts(items));
        // Position 1 is "a" because ".." occupies position 0. The click opens a new dialog for
        // that folder.
        items.performItemClick(null, 1, 1);
        AlertDialog inner = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(List.of("..", "inner"), texts(inner.getListView()));
        // The positive button chooses the folder currently shown, so the listener receives root/a,
        // not the inner folder.
        inner.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(new File(root, "a")), chosen);
    }

    /**
     * Reads every adapter item as a string, including rows that are not on screen.
     */
    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return texts;
    }
}
