/*
 * Tabbed container: createView builds a vertical LinearLayout holding a TabLayout at index 0 and a
 * ViewPager at index 1, and the other methods reach them by those indexes. Children must be
 * TabPageComponent instances, whose views become pager pages through a PagerAdapter built on the
 * first applyAttributes and only notified on later calls. Non-tab widgets added here are forwarded
 * to the page currently shown, and the page index is written back to "当前页" when scrolling settles.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import errors.ScriptException2;

import v4.AttributeMap;

public class TabsComponent extends ContainerWidget<LinearLayout> {

    public static final String typeName = "标签页";

    public TabsComponent() {
    }

    public TabsComponent(AttributeMap attributes) {
        super(attributes);
    }

    @Override
    public AttributeMap defaultAttributes() {
        AttributeMap attrs = new AttributeMap();
        attrs.put("宽度", "-1");
        attrs.put("高度", "-1");
        // Defaults select the first page, use white text and indicator, fixed tab mode, and a bar
        // background whose leading ff byte makes it opaque.
        attrs.put("当前页", "0");
        attrs.put("字体颜色", "#ffffff");
        attrs.put("指示器颜色", "#ffffff");
        attrs.put("是否填充", "真");
        attrs.put("背景颜色", "#ff008b8b");
        return super.defaultAttributes().merge(attrs);
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public void applyAttributes() {
        super.applyAttributes();
        // Relies on createView's layout: child 0 is the TabLayout and child 1 the ViewPager,
        // otherwise these casts fail.
        TabLayout tabLayout = (TabLayout) getView().getChildAt(0);
        ViewPager viewPager = (ViewPager) getView().getChildAt(1);
        // The adapter is created once; later applies only notify it, and page count and titles are
        // re-read from getChildren() each time.
        if (viewPager.getAdapter() == null) {
            PagerAdapter pagerAdapter = new PagerAdapter() {
                @Override
                public int getCount() {
                    return TabsComponent.this.getChildren().size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                    // Pages are keyed by their views, which is what instantiateItem returns.
                    return view == o;
                }

                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    return ((TabPageComponent) TabsComponent.this.getChildren().get(position)).getTitle();
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    // Uses the page's existing view instead of building one, relying on initView
                    // having been run for the page, as addChild and attachChildViews both do.
                    View view = ((TabPageComponent) TabsComponent.this.getChildren().get(position)).getView();
                    container.addView(view);
                    return view;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    // The page object is the view that instantiateItem added, so that view is
                    // removed even after tabs have been removed or shifted.
                    container.removeView((View) object);
                }
            };

            viewPager.setAdapter(pagerAdapter);
            // setupWithViewPager builds the tabs from the adapter's count and getPageTitle and
            // keeps tab and page selection in step.
            tabLayout.setupWithViewPager(viewPager);
        } else {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        // Reacts only at SCROLL_STATE_IDLE, after a swipe or animation ends, so "当前页" holds the
        // settled page rather than intermediate positions.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE: {
                        TabsComponent.this.getAttributes().put("当前页", String.valueOf(viewPager.getCurrentItem()));
                        break;
                    }
                }
            }
        });
        // The outer LinearLayout is made transparent; the bar colour comes only from "背景颜色"
        // applied to the TabLayout.
        getView().setBackground(null);
        getView().setBackgroundColor(Color.TRANSPARENT);

        AttributeMap attributeMap = this.getAttributes();
        for (String name : attributeMap.keys()) {
            switch (name) {
                case "Z轴": {
                    // View elevation exists only from API 21, so "Z轴" is ignored on older
                    // versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tabLayout.setElevation(parseSize(attributeMap.getString(name)));
                    }
                    break;
                }
                case "指示器颜色": {
                    tabLayout.setSelectedTabIndicatorColor(attributeMap.getColor(name));
                    break;
                }
                case "是否填充": {
                    // A true value gives MODE_FIXED, where tabs share the bar width; false gives
                    // MODE_AUTO, which lets the TabLayout choose between fixed and scrollable
                    // layout.
                    tabLayout.setTabMode(attributeMap.getBoolean(name) ? TabLayout.MODE_FIXED : TabLayout.MODE_AUTO);
                    break;
                }
                case "字体颜色": {
                    // The same colour is used for normal and selected text, so the selected tab is
                    // marked only by the indicator.
                    tabLayout.setTabTextColors(attributeMap.getColor(name),
                            attributeMap.getColor(name));
                    break;
                }
                case "背景颜色": {
                    // An empty string skips the call, leaving the TabLayout's current background.
                    if (!TextUtils.isEmpty(attributeMap.getString(name))) {
                        tabLayout.setBackgroundColor(attributeMap.getColor(name));
                    }
                    break;
                }
                case "当前页": {
                    // ViewPager clamps an index past the last page to the last page.
                    viewPager.setCurrentItem(attributeMap.getInt(name));
                    break;
                }
            }
        }
    }

    // Tabs are added directly; other widgets go into the currently shown tab.
    @Override
    public void addChild(Context context, ComponentBase child) {
        if (child instanceof TabPageComponent) {
            // The tab is registered first and its view is then created with ViewPager.LayoutParams
            // so the pager can host it as a page.
            this.registerChild(child);
            ((TabPageComponent) child).initView(context).setLayoutParams(new ViewPager.LayoutParams());
        } else if (child instanceof ViewWidget) {
            // A non-tab widget needs an existing tab: the one at the pager's current item receives
            // it, e.g. with two tabs and page 1 shown it goes into the second tab. A child that is
            // neither a tab nor a ViewWidget matches neither branch and is not added.
            ViewPager viewPager = (ViewPager) getView().getChildAt(1);
            if (getChildren().size() > 0) {
                ((TabPageComponent) getChildren().get(viewPager.getCurrentItem())).addChild(context, child);
            } else {
                throw new ScriptException2("请先添加标签");
            }
        }
    }

    @Override
    public void registerChild(ComponentBase child) {
        // Restricting registration to TabPageComponent keeps the casts in the adapter and
        // attachChildViews valid.
        if (child instanceof TabPageComponent) {
            super.registerChild(child);
        } else {
            throw new ScriptException2("标签页组件只支持添加标签");
        }
    }

    @Override
    public void removeChild(ComponentBase child) {
        super.removeChild(child);
    }

    @Override
    public void attachChildViews(Context context) {
        // Rebuilds each tab's view with pager layout params and lets the tab attach its own
        // children; the pager itself gets the pages later through the adapter.
        for (ComponentBase childComponent : getChildren()) {
            TabPageComponent tabPageComponent = (TabPageComponent) childComponent;
            tabPageComponent.initView(context).setLayoutParams(new ViewPager.LayoutParams());
            tabPageComponent.attachChildViews(context);
        }
    }

    public LinearLayout createView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabLayout = new com.google.android.material.tabs.TabLayout(context);
        ViewPager viewPager = new ViewPager(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the tab bar is as tall as its content and
        // the pager takes the remaining height.
        linearLayout.addView(tabLayout, new LinearLayout.LayoutParams(-1, -2));
        linearLayout.addView(viewPager, new LinearLayout.LayoutParams(-1, -1));
        return linearLayout;
    }
}
