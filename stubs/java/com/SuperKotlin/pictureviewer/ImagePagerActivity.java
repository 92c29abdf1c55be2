/*
 * Stand-in for the picture viewer library com.SuperKotlin.pictureviewer, which no registry serves:
 * a screen that pages through the images of an ImagePagerOptions (Glide loads them), opened at its
 * position, with "n/m" shown when the options ask for the page number. Saving pictures is not
 * offered.
 */
package com.SuperKotlin.pictureviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import imagepager.ImagePagerOptions;

public class ImagePagerActivity extends Activity {
    private static final String OPTIONS = "options";

    public static void startActivity(Context context, ImagePagerOptions options) {
        context.startActivity(new Intent(context, ImagePagerActivity.class).putExtra(OPTIONS, options)
                .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePagerOptions options = (ImagePagerOptions) getIntent().getSerializableExtra(OPTIONS);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        TextView number = new TextView(this);
        number.setTextColor(Color.WHITE);
        number.setVisibility(options.flag ? View.VISIBLE : View.GONE);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return options.images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                image.setOnClickListener(v -> finish());
                Glide.with(ImagePagerActivity.this).load(options.images.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                number.setText((position + 1) + "/" + options.images.size());
            }
        });
        pager.setCurrentItem(options.position);
        number.setText((pager.getCurrentItem() + 1) + "/" + options.images.size());
        root.addView(pager);
        root.addView(number, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }
}
