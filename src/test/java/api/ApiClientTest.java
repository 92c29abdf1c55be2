/*
 * Runs the community API client end to end against a CommunityServer started for each test in a
 * fresh temporary folder, with the server's address written into the app's default preferences.
 * Each test first registers a user through signUp and then logs in by password, running the
 * password through SecurityJNI.doFinal. Requests run synchronously through blockingFirst.
 * AppSession is shared state: tests put the logged-in user into it before making calls, and the
 * teardown clears it before the server stops.
 */
package api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvevan.codeutils.util.ClientUtils;
import com.calvevan.yfoo.nativesecurity.SecurityJNI;
import com.evlanor.yichujifa.pro.ui.community.model.QuestionBean;
import com.evlanor.yichujifa.pro.ui.community.model.ReplyBean;
import com.evlanor.yichujifa.pro.ui.community.model.ReportBean;
import com.evlanor.yichujifa.pro.ui.community.model.Response;
import com.evlanor.yichujifa.pro.ui.community.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.ui.animation.ConfigStore;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import community.server.CommunityServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import session.AppSession;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * The same number is used to request the code, to look it up on the server and for both
     * logins, so the server must link all of them to one user.
     */
    private static final String PHONE = "13800000000";

    /**
     * Each test gets a new data folder, so the server starts with no users, questions or reports.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CommunityServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server choose a free port, and getPort then reports that port for the
        // URL below.
        server = CommunityServer.start(0, folder.newFolder("data"));
        // The name is the package name plus "_preferences", which is Android's default shared
        // preferences file, so code that reads default preferences sees the local server's URL.
        ConfigStore.getInstance(RuntimeEnvironment.getApplication().getPackageName() + "_preferences")
                .putString("community_server", "http://localhost:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        // Logging out before the server stops keeps this test's user out of the singleton session
        // in the next test.
        AppSession.getInstance().logout();
        server.stop();
    }

    /** Signs in with a code the SMS stand-in has the server send, and sets a password. */
    private UserInfo signUp() throws Exception {
        // The latch is released once, when a code request completes; the ten-second await below
        // fails the test if that never happens.
        CountDownLatch sent = new CountDownLatch(1);
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE && result == SMSSDK.RESULT_COMPLETE) sent.countDown();
            }
        });
        SMSSDK.getVerificationCode("template", "86", PHONE);
        assertTrue(sent.await(10, TimeUnit.SECONDS));
        // Removing the handlers stops this anonymous handler from firing again when a later test
        // calls signUp.
        SMSSDK.unregisterAllEventHandler();
        // The server hands back the code it recorded for the number, so logging in needs no real
        // SMS.
        UserInfo user = ApiClient.get().loginByPhone(PHONE, server.lastCode(PHONE)).blockingFirst().getData();
        // The session holds the new user before editPassword, so that request goes out as this
        // user.
        AppSession.getInstance().setUserInfo(user);
        HashMap<String, String> password = new HashMap<>();
        password.put("newPass", "密码pw1");
        assertEquals(200, ApiClient.getService().editPassword(password).blockingFirst().getCode());
        AppSession.getInstance().logout();
        return user;
    }

    @Test
    public void signedInUserAsksRepliesFollowsReportsAndAnAdminReviews() throws Exception {
        // The id is kept for server.setLevel below, because the session is filled from the
        // password login and not from this user.
        long id = signUp().getId();
        SecurityJNI.init(RuntimeEnvironment.getApplication());
        // SecurityJNI must be initialised with the application before doFinal is called; the
        // result is expected to match the password that signUp set.
        Response<UserInfo> login = ApiClient.get().loginByPassword(PHONE, SecurityJNI.doFinal("密码pw1", true)).blockingFirst();
        assertEquals(200, login.getCode());
        AppSession.getInstance().setUserInfo(login.getData());

        // The bytes start with the PNG signature byte and letters. They are only compared byte for
        // byte after download, so they need not form a valid image.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        MultipartBody.Part[] images = {MultipartBody.Part.createFormData("file_0", "a.png",
                RequestBody.create(MediaType.parse("image/png"), png))};
        assertEquals(200, ApiClient.getService().postQuestion("怎么点击?", "内容", ClientUtils.getClientId(), 5, images).blockingFirst().getCode());
        List<QuestionBean> page = ApiClient.get().getQuestions(1, 0).blockingFirst().getData();
        QuestionBean question = page.get(0);
        assertEquals("怎么点击?", question.getTitle());
        // A plain OkHttpClient fetches the returned URL directly, which checks that the server
        // stored and serves the upload unchanged; try-with-resources closes the response.
        try (okhttp3.Response image = new OkHttpClient().newCall(new Request.Builder().url(question.getImages().get(0)).build()).execute()) {
            assertArrayEquals(png, image.body().bytes());
        }

        // A null third argument and an empty parts array post a reply that has no images.
        ReplyBean reply = ApiClient.getService().postReply(question.getId(), "用点击", null, ClientUtils.getClientId(), new MultipartBody.Part[0]).blockingFirst().getData();
        assertEquals(question.getId(), reply.getAid());
        assertEquals("用点击", ApiClient.get().getReplies(question.getId(), 1).blockingFirst().getData().get(0).getContent());
        ApiClient.get().followQuestion(question.getId()).blockingFirst();
        assertTrue(ApiClient.get().getQuestion(question.getId()).blockingFirst().getData().isFollow());
        ApiClient.getService().report(question.getId(), question.getTitle(), 0, "广告").blockingFirst();

        // The user gets 403 before promotion; after setLevel 3 on the server, the same call
        // returns the report filed above.
        assertEquals(403, ApiClient.get().getReports(1).blockingFirst().getCode());
        server.setLevel(id, 3);
        List<ReportBean> reports = ApiClient.get().getReports(1).blockingFirst().getData();
        assertEquals(question.getId(), reports.get(0).getTargetId());
        assertEquals(200, ApiClient.get().setQuestionStatus(question.getId(), 1).blockingFirst().getCode());
        assertEquals(1, ApiClient.get().getQuestion(question.getId()).blockingFirst().getData().getStatus());
    }

    @Test
    public void wrongPasswordNoTokenAndPagingPastTheEndAreRefusedOrEmpty() throws Exception {
        // signUp ends with the user logged out, so the calls below carry no token.
        signUp();
        SecurityJNI.init(RuntimeEnvironment.getApplication());
        // A wrong password gives 403, while a missing token gives 401 in the two calls below.
        assertEquals(403, ApiClient.get().loginByPassword(PHONE, SecurityJNI.doFinal("wrong", true)).blockingFirst().getCode());
        assertEquals(401, ApiClient.getService().postQuestion("无", "", "", 0, new MultipartBody.Part[0]).blockingFirst().getCode());
        assertEquals(401, ApiClient.get().fetchUserInfo().blockingFirst().getCode());
        // No questions were posted in this test, so page 2 is past the end and comes back as an
        // empty list, not an error code.
        assertTrue(ApiClient.get().getQuestions(2, 0).blockingFirst().getData().isEmpty());
    }
}
