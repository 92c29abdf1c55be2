/*
 * Draws horizontal dividers between list rows, each spanning the list width minus padding and
 * per-position left and right margins. The divider thickness comes from whichever provider the
 * base builder set: paint stroke width first, then an explicit size, then the drawable's intrinsic
 * height. getDividerBound places the divider just below each item, or above it in a reverse
 * layout. setItemOffsets reserves that space, unless the divider is set to sit inside the item.
 * The nested builder holds the margin provider, which defaults to zero on both sides.
 */
package com.evlanor.yichujifa.pro.plugin.monitor.captures.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private MarginProvider marginProvider;

    public HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
        marginProvider = Builder.getMargins(builder);
    }

    /**
     * Throws when no paint, size or drawable provider is set.
     */
    private int getDividerSize(int position, RecyclerView parent) {
        if (paintProvider != null) {
            return (int) paintProvider.dividerPaint(position, parent).getStrokeWidth();
        } else if (sizeProvider != null) {
            return sizeProvider.dividerSize(position, parent);
        } else if (drawableProvider != null) {
            return drawableProvider.dividerDrawable(position, parent).getIntrinsicHeight();
        } else {
            throw new RuntimeException("failed to get size");
        }
    }

    @Override
    public Rect getDividerBound(int position, RecyclerView parent, View view) {
        Rect bounds = new Rect(0, 0, 0, 0);
        int translationX = (int) ViewCompat.getTranslationX(view);
        int translationY = (int) ViewCompat.getTranslationY(view);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Both edges are shifted by the view's X translation, so the divider follows rows while
        // they animate.
        bounds.left = parent.getPaddingLeft() + marginProvider.dividerLeftMargin(position, parent) + translationX;
        bounds.right = parent.getWidth() - parent.getPaddingRight() - marginProvider.dividerRightMargin(position, parent) + translationX;

        int size = getDividerSize(position, parent);
        boolean reverse = isReverseLayout(parent);
        // A drawable fills a rectangle of the full size next to the item, past its margin.
        if (dividerType == FlexibleDividerDecoration.DividerType.DRAWABLE) {
            if (reverse) {
                bounds.bottom = view.getTop() - params.topMargin + translationY;
                bounds.top = bounds.bottom - size;
            } else {
                bounds.top = view.getBottom() + params.bottomMargin + translationY;
                bounds.bottom = bounds.top + size;
            }
        } else {
            // A paint divider is a zero-height line at the stroke's middle. For example, with size
            // 4 and a bottom edge of 100, the line sits at 102, so a 4-pixel stroke covers 100 to
            // 104.
            int dividerCenter = size / 2;
            if (reverse) {
                bounds.top = view.getTop() - params.topMargin - dividerCenter + translationY;
            } else {
                bounds.top = (view.getBottom() + params.bottomMargin + dividerCenter + translationY);
            }
            bounds.bottom = bounds.top;
        }
        // When the divider is drawn inside the item, it moves one size back toward the item,
        // covering its last pixels instead of the gap.
        if (positionInsideItem) {
            if (reverse) {
                bounds.top += size;
                bounds.bottom += size;
            } else {
                bounds.top -= size;
                bounds.bottom -= size;
            }
        }

        return bounds;
    }

    @Override
    public void setItemOffsets(Rect outRect, int position, RecyclerView parent) {
        // No extra space is reserved because the divider overlaps the item itself.
        if (positionInsideItem) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        boolean reverse = isReverseLayout(parent);
        int size = getDividerSize(position, parent);
        if (reverse) {
            // In a reverse layout, the divider sits above the item, so the space goes on top, not
            // at the bottom.
            outRect.set(0, size, 0, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        private MarginProvider margins = new MarginProvider() {
            @Override
            public int dividerRightMargin(int position, RecyclerView parent) {
                return 0;
            }

            @Override
            public int dividerLeftMargin(int position, RecyclerView parent) {
                return 0;
            }
        };

        public Builder(Context context) {
            super(context);
        }

        /**
         * Static accessor that the decoration's constructor uses to read the builder's private
         * margin provider.
         */
        public static MarginProvider getMargins(Builder builder) {
            return builder.margins;
        }

        /**
         * Wraps two fixed pixel values in a provider that returns them for every position.
         */
        public Builder setMarginsPx(final int leftPx, final int rightPx) {
            return setMarginProvider(new MarginProvider() {
                @Override
                public int dividerLeftMargin(int position, RecyclerView parent) {
                    return leftPx;
                }

                @Override
                public int dividerRightMargin(int position, RecyclerView parent) {
                    return rightPx;
                }
            });
        }

        public Builder setMarginProvider(MarginProvider provider) {
            margins = provider;
            return this;
        }

        public Builder setMarginRes(@DimenRes final int marginOffsetRes) {
            return setMarginsRes(marginOffsetRes, marginOffsetRes);
        }

        public Builder setMarginsRes(@DimenRes final int margin_offsetLeftRes, @DimenRes final int margin_offsetRightRes) {
            // Converts the dimension resources to whole pixels once, when this is called.
            return setMarginsPx(resources.getDimensionPixelSize(margin_offsetLeftRes), resources.getDimensionPixelSize(margin_offsetRightRes));
        }

        public HorizontalDividerItemDecoration build() {
            checkBuilderParams();
            return new HorizontalDividerItemDecoration(this);
        }

        public Builder setMargin(int margin) {
            return setMarginsPx(margin, margin);
        }
    }

    /**
     * Supplies left and right insets in pixels for each divider, by adapter position.
     */
    public interface MarginProvider {
        public int dividerRightMargin(int position, RecyclerView parent);

        public int dividerLeftMargin(int position, RecyclerView parent);
    }
}
