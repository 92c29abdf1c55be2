/*
 * Shows one user's profile as four swipeable tabs, with a menu for following, reporting and, for
 * admins, setting that user's status. onCreate settles the user id, builds the four fragments for
 * it and wires them to the pager and tabs. onCreateOptionsMenu hides items by role and asks the
 * server whether the viewer follows this user. The follow item is kept in a field so that a later
 * follow toggle can flip its title.
 */
package com.evlanor.yichujifa.pro.ui.community.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment;
import com.evlanor.yichujifa.pro.ui.community.admin.ReportActivity;
import com.evlanor.yichujifa.pro.ui.community.model.Response;

import io.reactivex.rxjava3.functions.Consumer;

import app.ui.animation.ToastUtil;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import api.RxSchedulers;

import session.AppSession;

public class UserActivity extends BaseActivity {

    /**
     * Index 0 to 3 here must match the four labels that getTabAt sets at the end of onCreate.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    /**
     * Profile owner's id, narrowed to int; every fragment, server call and the own-profile check
     * use it.
     */
    private int uid;
    /**
     * Set in onCreateOptionsMenu, even when the item is hidden there; onFollowToggled reads it, so
     * the menu must exist before a follow toggle.
     */
    private MenuItem followItem = null;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session user must exist when no "uid" extra is given. The long id is narrowed to int.
        uid = getIntent() != null && getIntent().hasExtra("uid") ? getIntent().getIntExtra("uid", AppSession.getInstance().getUser() == null ? 0 : (int) AppSession.getInstance().getUser().getId()) :  (int)AppSession.getInstance().getUser().getId();
        // All four fragments are created up front for the same uid and kept in the list, which the
        // pager adapter returns by index.
        fragments.add(UserQuestionFragment.newInstance(uid));
        fragments.add(UserShareFragment.newInstance(uid));
        fragments.add(UserFollowFragment.newInstance(uid));
        fragments.add(UserFansFragment.newInstance(uid));
        // The title comes from the "name" extra, which is null when the caller passes none.
        setToolbarTitle(getIntent().getStringExtra("name"), R.id.toolbar);
        // FragmentPagerAdapter calls getItem only for pages it has not created yet, so the stored
        // fragments are handed over once each.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }
            @Override
            @NonNull
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        // setupWithViewPager creates one tab per adapter page, so exactly four tabs exist and
        // getTabAt(0) to getTabAt(3) return tabs.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText("提问");
        tabLayout.getTabAt(1).setText("动态");
        tabLayout.getTabAt(2).setText("关注");
        tabLayout.getTabAt(3).setText("粉丝");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_user, menu);
        boolean isAdmin = AppSession.getInstance().getUser() == null ? false : AppSession.getInstance().getUser().isAdmin();
        // uid is widened to long for the comparison; with no session user the profile never counts
        // as one's own, so the follow item stays visible.
        boolean ownProfile = AppSession.getInstance().getUser() == null || AppSession.getInstance().getUser().getId() != uid ? false : true;
        if (ownProfile) {
            menu.findItem(R.id.action_follow).setVisible(false);
        }
        if (!isAdmin) {
            menu.findItem(R.id.action_manage).setVisible(false);
        }

        followItem = menu.findItem(R.id.action_follow);
        // The follow status is fetched each time the menu is created; only a code-200 reply
        // retitles the item, and errors only show a toast.
        ApiClient.get().isFollowing(uid).compose(RxSchedulers.ioToMain()).subscribe(response -> onFollowStatusLoaded(menu, response), UserActivity::onFollowStatusError);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Raw types let both branches store differently typed calls in the same variables; the
        // default branch leaves them null, so no request is made.
        Consumer onSuccess;
        Consumer onError;
        Observable apiCall;
        switch (item.getItemId()) {
            case R.id.action_follow: {
                apiCall = ApiClient.get().toggleFollow(uid).compose(RxSchedulers.ioToMain());
                onSuccess = (Consumer<Response>) response -> onFollowToggled(response);
                onError = (Consumer<Throwable>) UserActivity::onFollowToggleError;
                break;
            }
            case R.id.action_status0:
            case R.id.action_status1: {
                // Example: tapping action_status1 sends status 1 for uid, and action_status0 sends
                // 0.
                apiCall = ApiClient.get().setUserStatus(uid, item.getItemId() == R.id.action_status0 ? 0 : 1).compose(RxSchedulers.ioToMain());
                onSuccess = (Consumer<Response>) UserActivity::onStatusChanged;
                onError = (Consumer<Throwable>) UserActivity::onStatusError;
                break;
            }
            default: {
                apiCall = null;
                onSuccess = null;
                onError = null;
                break;
            }
        }
        // Report is checked outside the switch because its id lands in default there; it opens
        // ReportActivity with the uid, target type 4 and a target text built from the "name"
        // extra, and makes no server call.
        if (item.getItemId() == R.id.action_report) {
            startActivity(new Intent(this, ReportActivity.class)
                    .putExtra("targetId", uid).putExtra("targetType", 4).putExtra("target", "举报用户：" + getIntent().getStringExtra("name")));
        } else if (apiCall != null) apiCall.subscribe(onSuccess, onError);
        // super is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    private boolean isSelf() {
        return uid == (int) AppSession.getInstance().getUser().getId();
    }

    private static void onFollowStatusLoaded(Menu menu, Response response) throws Throwable {
        // Data is cast to boolean, so a 200 reply must carry one; true shows the unfollow label
        // and false the follow label.
        if (response.getCode() == 200) {
            menu.findItem(R.id.action_follow).setTitle((boolean) response.getData() ? "取消关注" : "关注");
        }
    }

    private static void onFollowStatusError(Throwable e) throws Throwable {
        ToastUtil.show(e.toString());
    }

    private void onFollowToggled(Response response) throws Throwable {
        // The title is flipped locally without reading the reply: if it equals the follow label it
        // becomes the unfollow label, and anything else becomes the follow label.
        followItem.setTitle(followItem.getTitle().equals("关注") ? "取消关注" : "关注");
        ToastUtil.show("操作成功");
    }

    private static void onFollowToggleError(Throwable e) throws Throwable {
        ToastUtil.show(e.toString());
    }

    private static void onStatusChanged(Response response) throws Throwable {
        // Shows the server's message whatever code the reply carries.
        ToastUtil.show(response.getMsg());
    }

    private static void onStatusError(Throwable e) throws Throwable {
        ToastUtil.show(e.toString());
    }

}
