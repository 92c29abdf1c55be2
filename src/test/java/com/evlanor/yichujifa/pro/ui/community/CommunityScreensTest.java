/*
 * Drives the community screens against a CommunityServer started locally on a free port, with its
 * data in a new temporary folder for each test. Before each test, the community_server setting
 * points at that server. The test user then signs in with the code the server issued, and
 * AppSession holds that user. After each test, the session is logged out and the server stopped.
 * Each test fills in fields, clicks views, dialogs and menu items, then checks the result through
 * ApiClient or the next screen. Covers posting and replying to a question, sharing and downloading
 * a script, applying a shared theme, and refusals and guest views.
 */
package com.evlanor.yichujifa.pro.ui.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.community.ask.AskPostActivity;
import com.evlanor.yichujifa.pro.ui.community.ask.AskReplyActivity;
import com.evlanor.yichujifa.pro.ui.community.ask.QuestionDetailActivity;
import com.evlanor.yichujifa.pro.ui.community.ask.QuestionFragment;
import com.evlanor.yichujifa.pro.ui.community.me.MyQuestionActivity;
import com.evlanor.yichujifa.pro.ui.community.me.UserActivity;
import com.evlanor.yichujifa.pro.ui.community.model.ReplyBean;
import com.evlanor.yichujifa.pro.ui.community.share.ShareDetailActivity;
import com.evlanor.yichujifa.pro.ui.community.share.SharePostActivity;
import com.evlanor.yichujifa.pro.ui.community.widget.ReplyAdapter;
import com.evlanor.yichujifa.pro.ui.home.auto.script.ScriptFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import api.ApiClient;
import app.ui.animation.ConfigStore;
import community.server.CommunityServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import session.AppSession;
import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CommunityServer server;

    /**
     * Same polling as elsewhere but capped at 500 rounds of 10 ms, about 5 s. The condition is
     * evaluated once more for the final assert, so it must not have side effects.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The first row of a list whose name text contains the given text. */
    private static View rowWith(RecyclerView list, int textId, String text) {
        // Only the list's current child views are searched, so rows not yet laid out or scrolled
        // away are not found; null when none matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(textId);
            if (name != null && name.getText().toString().contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    @Before
    public void signIn() throws Exception {
        // Port 0 lets the server pick a free port; getPort returns the one actually bound.
        server = CommunityServer.start(0, folder.newFolder("data"));
        String address = "http://localhost:" + server.getPort() + "/";
        ConfigStore.getInstance(RuntimeEnvironment.getApplication().getPackageName() + "_preferences")
                .putString("community_server", address);
        // Asks the server to issue a code for the phone number; the response is closed right away,
        // since only the side effect matters.
        new OkHttpClient().newCall(new Request.Builder().url(address + "api/sendCode")
                .post(new FormBody.Builder().add("phone", "13900000000").build()).build()).execute().close();
        // The code is read back from the server itself, and blockingFirst waits for the login
        // result before the user is stored.
        AppSession.getInstance().setUserInfo(ApiClient.get().loginByPhone("13900000000", server.lastCode("13900000000")).blockingFirst().getData());
    }

    @After
    public void stopServer() {
        // Logs out before stopping the server, so no signed-in user carries into the next test.
        AppSession.getInstance().logout();
        server.stop();
    }

    @Test
    public void askedQuestionIsListedAndRepliedAndASharedScriptDownloads() throws Exception {
        AskPostActivity ask = Robolectric.buildActivity(AskPostActivity.class).setup().get();
        ask.title.setText("怎么点击");
        ask.content.setText("找不到按钮");
        // The score item opens an input dialog; confirming "50" stores 50 in rewardScore.
        ask.findViewById(R.id.item_score).performClick();
        MaterialDialog reward = (MaterialDialog) ShadowDialog.getLatestDialog();
        reward.getInputEditText().setText("50");
        reward.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(50, ask.rewardScore);
        // The action_gone menu item submits the question; the activity finishes only once the post
        // succeeds.
        shadowOf(ask).clickMenuItem(R.id.action_gone);
        waitUntil(ask::isFinishing);

        MyQuestionActivity host = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
        QuestionFragment questions = new QuestionFragment();
        // commitNow attaches the fragment synchronously, so its recyclerView exists before the
        // wait below.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.container, questions).commitNow();
        waitUntil(() -> questions.recyclerView.getChildCount() > 0);
        // The title was typed as "怎么点击" but the list row shows it as "怎么点击?".
        View row = rowWith(questions.recyclerView, R.id.title, "怎么点击?");
        assertTrue(row != null);

        // The server's data folder is new for this test, so the first question listed is the one
        // just posted.
        int id = ApiClient.get().getQuestions(1, 0).blockingFirst().getData().get(0).getId();
        AskReplyActivity reply = Robolectric.buildActivity(AskReplyActivity.class,
                new Intent().putExtra("aid", id).putExtra("title", "怎么点击?")).setup().get();
        reply.content.setText("长按它");
        shadowOf(reply).clickMenuItem(R.id.action_gone);
        waitUntil(reply::isFinishing);
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class,
                new Intent().putExtra("aid", id)).setup().get();
        // replyAdapter is a private field, read by reflection.
        Field adapterField = QuestionDetailActivity.class.getDeclaredField("replyAdapter");
        adapterField.setAccessible(true);
        ReplyAdapter replies = (ReplyAdapter) adapterField.get(detail);
        waitUntil(() -> replies.getData().size() == 1);
        assertEquals("长按它", replies.getData().get(0).getContent());
        // One reply was loaded, and the adapter reports that no more pages follow.
        assertTrue(replies.isLoadMoreEnd());

        File script = new File(ScriptManager.workSpaceDir, "分享.swallow");
        // The script is written to the workspace so that the script picker can list it.
        Files.write(script.toPath(), "print(\"分享的脚本\")".getBytes(StandardCharsets.UTF_8));
        SharePostActivity post = Robolectric.buildActivity(SharePostActivity.class).setup().get();
        post.title.setText("点击脚本");
        post.content.setText("自动点击");
        post.findViewById(R.id.item_cate).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        android.view.ViewGroup cates = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        waitUntil(() -> cates.getChildCount() > 0);
        // The first category offered in the dialog is chosen.
        cates.getChildAt(0).performClick();
        post.findViewById(R.id.item_script).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The script item opens a ScriptFragment under the tag "script"; idling the looper above
        // lets that transaction complete.
        ScriptFragment picker = (ScriptFragment) post.getSupportFragmentManager().findFragmentByTag("script");
        waitUntil(() -> rowWith(picker.recyclerView, R.id.name, "分享") != null);
        rowWith(picker.recyclerView, R.id.name, "分享").performClick();
        shadowOf(post).clickMenuItem(R.id.action_gone);
        waitUntil(post::isFinishing);

        // The local copy is deleted, so the download below must recreate the file.
        assertTrue(script.delete());
        int shareId = ApiClient.get().getShares(1, 0).blockingFirst().getData().get(0).getId();
        ShareDetailActivity share = Robolectric.buildActivity(ShareDetailActivity.class,
                new Intent().putExtra("aid", shareId)).setup().get();
        waitUntil(() -> share.findViewById(R.id.down_script) != null && share.findViewById(R.id.down_script).isShown());
        share.findViewById(R.id.down_script).performClick();
        waitUntil(script::exists);
        assertEquals("print(\"分享的脚本\")", new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aSharedThemeIsUsedUnderItsOwnName() throws Exception {
        File theme = new File(ScriptManager.editorThemeDir, "海蓝.json");
        theme.getParentFile().mkdirs();
        Files.write(theme.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        SharePostActivity post = Robolectric.buildActivity(SharePostActivity.class).setup().get();
        post.title.setText("海蓝主题");
        post.content.setText("蓝色的编辑器");
        post.findViewById(R.id.item_cate).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        android.view.ViewGroup cates = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // Seven categories are expected; the seventh, at index 6, is chosen before the theme
        // picker.
        waitUntil(() -> cates.getChildCount() == 7);
        cates.getChildAt(6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        post.findViewById(R.id.item_theme).performClick();
        // The dialog item is located by the theme file's position in listFiles order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(theme.getParentFile().listFiles()).indexOf(theme));
        shadowOf(post).clickMenuItem(R.id.action_gone);
        waitUntil(post::isFinishing);

        int shareId = ApiClient.get().getShares(1, 0).blockingFirst().getData().get(0).getId();
        ShareDetailActivity share = Robolectric.buildActivity(ShareDetailActivity.class,
                new Intent().putExtra("aid", shareId)).setup().get();
        waitUntil(() -> share.findViewById(R.id.useTheme) != null && share.findViewById(R.id.useTheme).isShown());
        share.findViewById(R.id.useTheme).performClick();
        // The theme is applied under its file name without ".json": "海蓝.json" gives "海蓝".
        assertEquals("海蓝", AppSettings.getEditorTheme());
    }

    @Test
    public void emptyTitleIsRefusedAndAGuestOpensAShare() throws Exception {
        AskPostActivity ask = Robolectric.buildActivity(AskPostActivity.class).setup().get();
        ask.content.setText("只有描述");
        // Only a description is set and the title stays empty, so the submit is refused with a
        // toast and the activity stays open.
        shadowOf(ask).clickMenuItem(R.id.action_gone);
        assertFalse(ask.isFinishing());
        assertEquals("请输入问题和描述", ShadowToast.getTextOfLatestToast());

        okhttp3.MultipartBody.Part[] none = new okhttp3.MultipartBody.Part[0];
        // Posts a share directly through the service with an empty string, nulls and no file
        // parts, bypassing the screen.
        ApiClient.getService().postShare("主题分享", "说明", "", 1, null, null, none).blockingFirst();
        int shareId = ApiClient.get().getShares(1, 0).blockingFirst().getData().get(0).getId();
        // The author id is read before logout, which clears the session's user.
        int author = (int) AppSession.getInstance().getUser().getId();
        AppSession.getInstance().logout();
        ShareDetailActivity share = Robolectric.buildActivity(ShareDetailActivity.class,
                new Intent().putExtra("aid", shareId)).setup().get();
        TextView title = share.findViewById(R.id.title);
        waitUntil(() -> title.getText().length() > 0);
        assertEquals("主题分享", title.getText().toString());
        // Signed out, the viewer still sees the follow button on the share.
        assertTrue(share.findViewById(R.id.btn_follow).isShown());

        UserActivity profile = Robolectric.buildActivity(UserActivity.class,
                new Intent().putExtra("uid", author).putExtra("name", "作者")).setup().get();
        assertEquals(4, profile.tabLayout.getTabCount());
        // No question was posted in this test, since the ask was refused, so this id finds none.
        QuestionDetailActivity gone = Robolectric.buildActivity(QuestionDetailActivity.class,
                new Intent().putExtra("aid", shareId + 1)).setup().get();
        waitUntil(() -> "问题不存在".equals(ShadowToast.getTextOfLatestToast()));
        // With no question loaded, copying the title only repeats the "问题不存在" toast.
        shadowOf(gone).clickMenuItem(R.id.copy_title);
        assertEquals("问题不存在", ShadowToast.getTextOfLatestToast());
    }
}
