/*
 * Shows a three-column grid of picked image paths, ending in an empty-string placeholder that acts
 * as the add tile. Tapping the placeholder opens the Matisse gallery picker, and the chosen paths
 * are inserted at the front. The close button removes an image and brings back the placeholder if
 * it was gone. Once nine images are present the placeholder is dropped and addEnabled turns false,
 * so the grid holds at most nine images. Images can be reordered by dragging but never onto the
 * placeholder slot, and getData returns the paths without the placeholder.
 */
package com.evlanor.yichujifa.pro.ui.community.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import app.ui.animation.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import binder.ViewBinder;

public class SelectImageRecyclerview extends RecyclerView {
    /**
     * Data handed to the adapter; an empty string marks the add placeholder, which sits at the end
     * while addEnabled is true.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private int itemSpacing = DensityUtils.dp2px(10.0F);
    /**
     * False only while the grid holds nine images and the placeholder has been removed.
     */
    private boolean addEnabled = true;

    public SelectImageRecyclerview(@NonNull Context context) {
        super(context);
        init();
    }

    public SelectImageRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectImageRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so each instance starts with just the placeholder entry.
     */
    public void init() {
        setLayoutManager(new GridLayoutManager(getContext(), 3));
        imagePaths.add("");
        setAdapter(new SelectImageAdapter(R.layout.list_select_image, imagePaths));
    }

    /**
     * Builds a new list and skips empty entries, so callers get only real image paths.
     */
    public ArrayList<String> getData() {
        ArrayList<String> paths = new ArrayList<>();
        for (String path : imagePaths) {
            if (path.length() != 0) {
                paths.add(path);
            }
        }
        return paths;
    }

    public class SelectImageAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {

        public SelectImageAdapter(@Nullable List<String> data) {
            super(data);
        }

        public SelectImageAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
            // Refuses any move onto the last position while addEnabled is true, which keeps the
            // placeholder at the end. When the grid is full there is no placeholder, so every
            // position can be a target.
            ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(this) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                    // 末尾的“添加”占位项不可作为拖动目标
                    if (addEnabled && target.getAdapterPosition() == data.size() - 1) {
                        return false;
                    } else {
                        return super.onMove(recyclerView, source, target);
                    }
                }
            };
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(SelectImageRecyclerview.this);
            // Makes R.id.image the drag handle; the placeholder hides that view, so the
            // placeholder itself cannot be picked up.
            enableDragItem(itemTouchHelper, R.id.image, true);
        }

        @Override
        public void convert(BaseViewHolder holder, String item) {
            // The close listener reads the holder's position at click time, so it stays correct
            // after drags; the add listener uses the item bound here.
            holder.itemView.findViewById(R.id.close).setOnClickListener(v -> onCloseClick(holder, v));
            holder.itemView.setOnClickListener(v -> onAddClick(item, v));

            int length = item.length();
            // An empty string is the placeholder and shows only the add icon; any other item shows
            // its image loaded from the path, plus a close button.
            if (length == 0) {
                ViewBinder.of(holder.itemView)
                        .setVisible(R.id.image, false)
                        .setVisible(R.id.close, false)
                        .setVisible(R.id.add, true);
            } else {
                ViewBinder.of(holder.itemView)
                        .setVisible(R.id.image, true)
                        .setVisible(R.id.close, true)
                        .setVisible(R.id.add, false)
                        .setImage(R.id.image, item);
            }
        }

        /**
         * Removing any image frees a slot, so adding is enabled again. A placeholder is appended
         * only if the last entry is a real path, which happens when it had been dropped at nine
         * images.
         */
        private void onCloseClick(BaseViewHolder holder, View v) {
            addEnabled = true;
            remove(holder.getAdapterPosition());
            if (imagePaths.get(imagePaths.size() - 1) != "") {
                addData("");
            }
        }

        /**
         * Only the placeholder tile reacts, and only while adding is enabled.
         */
        private void onAddClick(String item, View v) {
            if (item != "" || !addEnabled) {
                return;
            }

            ((BaseActivity) SelectImageRecyclerview.this.getContext()).addActivityCallback(new BaseActivity.ActivityCallbacks() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                    ((BaseActivity) SelectImageRecyclerview.this.getContext()).removeActivityCallback(this);

                    // The callback unregisters itself first, so it handles a single result. It
                    // acts only on request code 5481 with RESULT_OK, the same code passed to
                    // forResult below.
                    if (requestCode == 5481 && resultCode == Activity.RESULT_OK) {
                        List<String> images = Matisse.obtainPathResult(data);
                        if (images.size() > 0) {
                            // New paths go in at the front so the placeholder stays last.
                            SelectImageAdapter.this.addData(0, images);
                            // The size counts the placeholder, so more than nine entries means
                            // nine images with the placeholder at index 9, which is then removed.
                            // Example: three images plus the placeholder is size 4; picking six
                            // gives size 10, and index 9 is the placeholder.
                            if (imagePaths.size() > 9) {
                                addEnabled = false;
                                SelectImageAdapter.this.remove(9);
                            }
                        }
                    }
                }
            });
            // The limit of 10 minus the size caps the total at nine images, because the size
            // includes the placeholder: with three images the size is 4, so up to six can be
            // picked.
            Matisse.from(((BaseActivity) SelectImageRecyclerview.this.getContext()))
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(10 - imagePaths.size())
                    .showSingleMediaType(true)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .forResult(5481);
        }
    }
}
