/*
 * Shows at most the first three of a list of image paths as thumbnails. When there are more than
 * three, the third cell shows an overlay with the total count. Tapping any cell opens
 * ImagePagerActivity over the whole list, starting at that cell's index, so images past the third
 * are still reachable in the pager.
 */
package com.evlanor.yichujifa.pro.ui.community.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import imagepager.ImagePagerOptions;
import binder.ViewBinder;

public class PreviewImageAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<String> imagePaths;

    public PreviewImageAdapter(@Nullable List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    /**
     * The raw ArrayList cast requires the list given to the constructor to actually be an
     * ArrayList.
     */
    private void openPreview(final BaseViewHolder holder, View v) {
        final ImagePagerOptions options = new ImagePagerOptions.Builder()
                .setImages((ArrayList)imagePaths)
                .setPosition(holder.getAdapterPosition())
                .setFlag(true)
                .setOption(true)
                .build();
        ImagePagerActivity.startActivity(holder.itemView.getContext(), options);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        String path = imagePaths.get(position);
        ViewBinder.of(holder.itemView)
                .image(R.id.image, path)
                .visible(R.id.tag, imagePaths.size() > 3 && holder.getAdapterPosition() == 2)
                .text(R.id.tag, imagePaths.size() + "张")
                .onItemClick((v -> openPreview(holder, v)));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_preview_image, parent, false));
        return holder;
    }

    @Override
    public int getItemCount() {
        // Caps the cells at three. For example, 2 paths give 2 cells, and 7 paths give 3.
        return imagePaths.size() <= 3 ? imagePaths.size() : 3;
    }
}
