package com.misarel.hellolua.aps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.misarel.android.platform.weibo.WeiboAccessTokenKeeper;
import com.misarel.android.platform.weibo.WeiboShareActivity;
import com.misarel.android.platform.weibo.WeiboSocialPlatformHelper;
import com.misarel.android.sns.tencent.TencentOpenSdk;
import com.misarel.hellolua.aps.proxy.APSAuthorizeProxy;
import com.misarel.hellolua.aps.proxy.APSShareProxy;
import com.misarel.hellolua.share.WeChatUtil;
import com.misarel.testing.Calls;
import com.misarel.testing.Device;
import com.misarel.testing.GameStart;
import com.misarel.testing.LoopbackServer;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.WXApp;
import com.tencent.tauth.Tencent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** Sign-in and share as the scripts pick them by number: Weibo, QQ and WeChat, after the real start. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    @Rule
    public final GameStart game = new GameStart();

    @Rule
    public final LoopbackServer server = new LoopbackServer(18080); // StartupConfig.plist's DynamicHost
    @Rule
    public final LoopbackServer weixin = new LoopbackServer(443, true); // api.weixin.qq.com

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void channelsAreRegisteredByNumberAndAMissingOneIsReported() throws Exception {
        game.start();
        APSManager aps = APSManager.getInstance();
        assertFalse(aps.registerAuthor(9));
        assertFalse(aps.registerShare(ShareType.QIHOO.getType())); // the 360 SDK's, not held here
        assertTrue(aps.registerAuthor(AuthorizeType.QQ.getType()));
        assertTrue(aps.getPlatformHelpers().stream().anyMatch(h -> h instanceof WeiboSocialPlatformHelper));

        APSAuthorizeProxy.getInstance().setAuthorizeType(AuthorizeType.WEIBO.getType()); // not registered
        Calls login = new Calls();
        APSAuthorizeProxy.getInstance().login(login);
        assertEquals("error:0:authorize delegate is null", login.first());
        assertTrue(login.allOnGLThread);
        APSShareProxy.getInstance().setShareType(ShareType.WEIBO.getType());
        Calls share = new Calls();
        APSShareProxy.getInstance().shareText(false, Map.of("text", "hi"), share);
        assertEquals("error:0:share delegate is null", share.first());
    }

    @Test
    public void weiboSignsInKeepsItsTokenAcrossStartsAndSignsOut() throws Exception {
        game.start();
        useChannel(AuthorizeType.WEIBO);
        SsoHandler.setAccount(null, null, null, 0);
        Calls cancelled = new Calls();
        APSAuthorizeProxy.getInstance().login(cancelled);
        assertEquals("cancel", cancelled.first());

        SsoHandler.setAccount("1234567", "panda", "http://img.example/p.png", 3600);
        Calls login = new Calls();
        APSAuthorizeProxy.getInstance().login(login);
        assertEquals(Map.of("openId", "1234567", "accessToken", "wb-token-1234567", "nick", "panda"), answer(login));
        assertTrue(login.allOnGLThread);

        game.start(); // the token kept on the device signs in the next start
        useChannel(AuthorizeType.WEIBO);
        assertTrue(APSAuthorizeProxy.getInstance().isLogin());
        Calls profile = new Calls();
        APSAuthorizeProxy.getInstance().getUserProfile(profile);
        assertEquals(Map.of("openId", "1234567", "nick", "panda", "headUrl", "http://img.example/p.png"), answer(profile));

        Calls logout = new Calls();
        APSAuthorizeProxy.getInstance().logout(logout);
        assertEquals("success:null", logout.first());
        assertFalse(APSAuthorizeProxy.getInstance().isLogin());
        assertFalse(WeiboAccessTokenKeeper.readAccessToken(app).isSessionValid());
    }

    @Test
    public void aKeptQqSessionSignsInUntilItExpires() throws Exception {
        for (long left : new long[] { -3600, 3600 }) {
            app.getSharedPreferences("configuration", 0).edit().putString("openid", "QQ0042").putString("login_openid", "QQ0042")
                    .putString("access_token", "qq-token-QQ0042").putLong("expires_in", System.currentTimeMillis() / 1000 + left).commit();
            game.start();
            useChannel(AuthorizeType.QQ);
            assertEquals(left > 0, APSAuthorizeProxy.getInstance().isLogin());
        }
    }

    @Test
    public void anExpiredWeiboTokenIsNotASignIn() throws Exception {
        Oauth2AccessToken old = new Oauth2AccessToken();
        old.setUid("1234567");
        old.setToken("wb-token-old");
        old.setExpiresTime(System.currentTimeMillis() - 1000);
        WeiboAccessTokenKeeper.writeAccessToken(app, old);
        game.start();
        useChannel(AuthorizeType.WEIBO);
        assertFalse(APSAuthorizeProxy.getInstance().isLogin());
        Calls profile = new Calls();
        APSAuthorizeProxy.getInstance().getUserProfile(profile);
        Thread.sleep(200);
        assertEquals(List.of(), profile.list()); // not signed in: nothing is asked
    }

    @Test
    public void weiboSharesTextAndLinksThroughItsShareScreen() throws Exception {
        game.start();
        assertTrue(APSManager.getInstance().registerShare(ShareType.WEIBO.getType()));
        APSShareProxy.getInstance().setShareType(ShareType.WEIBO.getType());
        WeiboShareSDK.setInstalled(true);
        WeiboShareSDK.setAnswer(0);
        Calls shared = new Calls();
        APSShareProxy.getInstance().shareText(false, Map.of("text", "my zoo"), shared);
        ActivityController<WeiboShareActivity> screen = Robolectric
                .buildActivity(WeiboShareActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        TextObject text = ((SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest()).multiMessage.textObject;
        assertEquals("my zoo", text.text);
        assertTrue(Device.runNextStarted(app, screen).isFinishing()); // the answer reaches the open screen
        assertEquals("success:null", shared.first());

        File thumb = new File(app.getFilesDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        APSShareProxy.getInstance().shareLink(false, Map.of("text", "t", "link", "http://zoo.example/", "thumb", thumb.getPath()), new Calls());
        Robolectric.buildActivity(WeiboShareActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        WeiboMultiMessage link = ((SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest()).multiMessage;
        assertEquals("http://zoo.example/", ((WebpageObject) link.mediaObject).actionUrl);
        assertTrue(link.imageObject.imageData.length > 0);
        shadowOf(app).getNextStartedActivity();

        WeiboShareSDK.setInstalled(false);
        Calls missing = new Calls();
        APSShareProxy.getInstance().shareText(false, Map.of("text", "my zoo"), missing);
        Robolectric.buildActivity(WeiboShareActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals("error:1012:weibo not install", missing.first());
        WeiboShareSDK.setInstalled(true);
        WeiboShareSDK.setAnswer(1);
    }

    @Test
    public void qqSignsInReadsTheProfileAndSignsOut() throws Exception {
        game.start();
        useChannel(AuthorizeType.QQ);
        Tencent.setAccount(null, null, null);
        Calls cancelled = new Calls();
        APSAuthorizeProxy.getInstance().login(cancelled);
        assertEquals("cancel", cancelled.first());

        Tencent.setAccount("QQ0042", "otter", "http://img.example/o.png");
        Calls login = new Calls();
        APSAuthorizeProxy.getInstance().login(login);
        assertEquals(Map.of("openId", "QQ0042", "accessToken", "qq-token-QQ0042", "payToken", "qq-pay-QQ0042"), answer(login));
        assertTrue(APSAuthorizeProxy.getInstance().isLogin());
        assertEquals("QQ0042", APSAuthorizeProxy.getInstance().getAccountInfo().get("openId"));

        Tencent.setAccount(null, null, null); // signed in already: the kept account answers
        Calls again = new Calls();
        APSAuthorizeProxy.getInstance().login(again);
        assertEquals(Map.of("openId", "QQ0042", "accessToken", "qq-token-QQ0042", "payToken", "qq-pay-QQ0042"), answer(again));

        Tencent.setAccount("QQ0042", "otter", "http://img.example/o.png");
        Calls profile = new Calls();
        APSAuthorizeProxy.getInstance().getUserProfile(profile);
        assertEquals(Map.of("openId", "QQ0042", "nick", "otter", "headUrl", "http://img.example/o.png"), answer(profile));
        int shown = Tencent.appbarShown();
        TencentOpenSdk.getInstance().startAppBar("gift");
        assertEquals(shown + 1, Tencent.appbarShown());
        assertTrue(TencentOpenSdk.getMtaID().length() > 0);

        Calls logout = new Calls();
        APSAuthorizeProxy.getInstance().logout(logout);
        assertEquals("success:{}", logout.first());
        assertFalse(APSAuthorizeProxy.getInstance().isLogin());
        Calls init = new Calls();
        TencentOpenSdk.getInstance().snsInit(init);
        assertEquals("success:{}", init.first());
    }

    @Test
    public void wechatSignsInThroughTheGameServer() throws Exception {
        server.answer("/wechatToken", 200, "{\"errcode\":0,\"access_token\":\"wx-at\",\"openid\":\"wx-open\","
                + "\"refresh_token\":\"wx-rt\",\"scope\":\"snsapi_userinfo\",\"unionid\":\"wx-union\"}");
        game.start();
        useChannel(AuthorizeType.WECHAT);
        Calls early = new Calls();
        APSAuthorizeProxy.getInstance().getUserProfile(early); // not signed in: refused at once
        assertEquals("error:-1:getUserProfile Error,openId!null,token=null", early.list().get(0));
        WXApp.setInstalled(true);
        WXApp.setAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
        Calls cancelled = new Calls();
        APSAuthorizeProxy.getInstance().login(cancelled);
        Device.runNextStarted(app);
        assertEquals("cancel", cancelled.first());

        WXApp.setAnswer(BaseResp.ErrCode.ERR_OK);
        Calls login = new Calls();
        APSAuthorizeProxy.getInstance().login(login);
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXApp.lastRequest()).scope);
        Activity entry = Device.runNextStarted(app);
        assertEquals(Map.of("openId", "wx-open", "accessToken", "wx-at", "refreshToken", "wx-rt", "scope", "snsapi_userinfo",
                "unionid", "wx-union"), answer(login));
        assertTrue(entry.isFinishing());
        assertTrue(server.take("/wechatToken").body.contains("code=wxcode-"));
        assertTrue(APSAuthorizeProxy.getInstance().isLogin());
        weixin.answer("/sns/userinfo", 200, "{\"nickname\":\"koala\",\"headimgurl\":\"http://img.example/k.png\"}");
        Calls profile = new Calls();
        APSAuthorizeProxy.getInstance().getUserProfile(profile);
        assertEquals(Map.of("openId", "wx-open", "nick", "koala", "headUrl", "http://img.example/k.png"), answer(profile));
        assertEquals("access_token=wx-at&openid=wx-open", weixin.take("/sns/userinfo").query);
        WXApp.setAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
    }

    @Test
    public void wechatSharesTextAndImagesAndSaysWhenItIsMissing() throws Exception {
        game.start();
        WXApp.setInstalled(true);
        WeChatUtil.INSTANCE.reInitWeChat("wx-share-app");
        assertTrue(WeChatUtil.INSTANCE.isWXInstalled());
        WXApp.setAnswer(BaseResp.ErrCode.ERR_OK);
        Calls text = new Calls();
        assertTrue(WeChatUtil.INSTANCE.sendAnimalTextMessage("come to my zoo", text));
        assertEquals("come to my zoo", ((WXTextObject) ((SendMessageToWX.Req) WXApp.lastRequest()).message.mediaObject).text);
        Device.runNextStarted(app);
        assertTrue(text.first().startsWith("success:text"));

        File image = new File(app.getFilesDir(), "zoo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WXApp.setAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
        Calls picture = new Calls();
        assertTrue(WeChatUtil.INSTANCE.sendImageMessage("zoo", image.getPath(), image.getPath(), 1, picture));
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApp.lastRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.thumbData.length > 0);
        Device.runNextStarted(app);
        assertEquals("cancel", picture.first());

        // a GIF named by a plain asset path
        Calls gif = new Calls();
        assertTrue(WeChatUtil.INSTANCE.sendGifMessage("zoo", image.getPath(), "keywords.txt", 0, gif));
        WXEmojiObject emoji = (WXEmojiObject) ((SendMessageToWX.Req) WXApp.lastRequest()).message.mediaObject;
        try (java.io.InputStream asset = app.getAssets().open("keywords.txt")) {
            assertArrayEquals(asset.readAllBytes(), emoji.emojiData);
        }
        Device.runNextStarted(app);
        assertEquals("cancel", gif.first());

        Calls link = new Calls();
        assertFalse(WeChatUtil.INSTANCE.sendLinkMessage("d", "t", 0, "/no/such.png", "http://game.example/", link));
        assertEquals("error:0:", link.first());

        WXApp.setInstalled(false);
        Calls missing = new Calls();
        assertFalse(WeChatUtil.INSTANCE.sendAnimalTextMessage("come", missing));
        assertEquals("error:0:", missing.first());
        WXApp.setInstalled(true);
    }

    @Test
    public void qqAndWechatDirectSharesGoThroughAndroidsShare() throws Exception {
        game.start();
        APSManager.getInstance().registerShare(ShareType.QQ_DIRECTLY.getType());
        APSManager.getInstance().registerShare(ShareType.WECHAT_DIRECTLY.getType());
        APSShareProxy.getInstance().setShareType(ShareType.QQ_DIRECTLY.getType());
        Calls notInstalled = new Calls();
        APSShareProxy.getInstance().shareText(false, Map.of("text", "hello"), notInstalled);
        assertEquals("error:-2:not installed", notInstalled.first());

        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.JumpActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, send);
        Calls text = new Calls();
        APSShareProxy.getInstance().shareText(false, Map.of("text", "hello", "title", "zoo"), text);
        assertEquals("success:null", text.first());
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("hello", sent.getStringExtra(Intent.EXTRA_TEXT));

        Calls noFile = new Calls();
        APSShareProxy.getInstance().shareImage(false, Map.of("image", "/no/such.png"), noFile);
        assertEquals("error:-3:image file not found: /no/such.png", noFile.first());

        ComponentName wechatFriends = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wechatFriends);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wechatFriends, send);
        APSShareProxy.getInstance().setShareType(ShareType.WECHAT_DIRECTLY.getType());
        Calls wechat = new Calls();
        APSShareProxy.getInstance().shareText(false, Map.of("text", "hello"), wechat);
        assertEquals("success:null", wechat.first());
        sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
    }

    private static void useChannel(AuthorizeType channel) {
        assertTrue(APSManager.getInstance().registerAuthor(channel.getType()));
        APSAuthorizeProxy.getInstance().setAuthorizeType(channel.getType());
    }

    /** What the first answer carried: the map of a success, else null. */
    private static Object answer(Calls calls) throws InterruptedException {
        calls.first();
        return calls.result;
    }
}
