/*
 * Public entry point of a game SDK whose real work lives in a plugin APK: each public instance
 * method forwards its arguments unchanged to a static method of PluginApiDelegate and returns that
 * method's result. Instances come only from the nested Builder, which checks the app key and
 * security key, sets isReady, runs SdkInitializer, builds the object and then calls
 * PluginApiDelegate.init with the optional icon. Building the object saves the application
 * context, gives the plugin's resources to PluginApiDelegate and stores the keys in
 * PreferenceStore. The static fields are shared by the whole process, so each new create
 * overwrites the stored context and keys. initPlugin is a separate static path that installs a
 * crash handler and runs SdkInitializer without building an instance.
 */
package com.brarofen.mariosdk.plugin.api.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brarofen.mariosdk.plugin.api.core.PluginApiDelegate;
import com.brarofen.mariosdk.plugin.api.util.CrashReportHandler;
import com.brarofen.mariosdk.plugin.api.util.SdkInitializer;
import com.brarofen.mariosdk.plugin.api.util.TaskExecutor;
import com.brarofen.mariosdk.plugin.api.util.PreferenceStore;
import com.brarofen.mariosdk.plugin.api.model.RankingListParams;
import com.brarofen.mariosdk.plugin.api.model.callback.OnAchievementFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnAchievementUpdatedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnCheckLoginCompletedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnCloudDataLoadedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnCloudDataSavedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnInviteFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnInviteSentListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnLeaderboardFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnLogoutFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnMessageReceivedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnMessageSentListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnMessageStatusUpdatedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnPlayerMiniProfileFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnScoreSubmittedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnSinglePayFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.OnUserInfoSettingFinishedListener;
import com.brarofen.mariosdk.plugin.api.model.callback.ScreenShotFun;
import com.brarofen.mariosdk.plugin.api.model.callback.WandouAccountListener;
import com.brarofen.mariosdk.plugin.api.model.exception.LeaderboardException;
import com.brarofen.mariosdk.plugin.api.model.model.Achievement;
import com.brarofen.mariosdk.plugin.api.model.model.InvitedStatus;
import com.brarofen.mariosdk.plugin.api.model.model.Invitee;
import com.brarofen.mariosdk.plugin.api.model.model.InviteeHistory;
import com.brarofen.mariosdk.plugin.api.model.model.InviterHistory;
import com.brarofen.mariosdk.plugin.api.model.model.MessageList;
import com.brarofen.mariosdk.plugin.api.model.model.MessageStatus;
import com.brarofen.mariosdk.plugin.api.model.model.MessageStatusModel;
import com.brarofen.mariosdk.plugin.api.model.model.PlayerMiniPofileModel;
import com.brarofen.mariosdk.plugin.api.model.model.Ranking;
import com.brarofen.mariosdk.plugin.api.model.model.RankingList;
import com.brarofen.mariosdk.plugin.api.model.model.WandouMessage;
import com.brarofen.mariosdk.plugin.api.model.model.WandouPlayer;
import com.brarofen.pluginframework.PluginManager;

import java.util.List;

/**
 * 游戏sdk api接口类
 * <p/>
 * 使用方法:
 * <pre>
 * InitListener initListener = new InitListener() {
 *     public void initError() { }
 *     public void initComplete(WandouGamesApi wandouGamesApi) {
 *         mWandouGamesApi = wandouGamesApi;
 *     }
 * };
 *
 * new Builder(this, getAppKey(), getSecurityKey())
 *     .setIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
 *     .create(initListener);
 * </pre>
 */
public class WandouGamesApi {

    /**
     * Set on every construction to the application context rather than the caller's context, so
     * this static field does not hold on to an Activity; it stays null until the first
     * Builder.create.
     */
    private static Context appContext;

    private static ProgressDialog progressDialog;

    /**
     * Public and static, so it can be read before any instance exists. Each create sets it to true
     * once both key checks pass, before the SDK and plugin setup calls run; nothing in this class
     * sets it back to false.
     */
    public static boolean isReady = false;

    /**
     * Private, so the Builder's create methods are the only way to get an instance; the Builder
     * runs SdkInitializer before calling this.
     */
    private WandouGamesApi(Context context, long appKey, String securityKey) {

        // context must be non-null, or getApplicationContext throws before any setup happens.
        appContext = context.getApplicationContext();
        // Loads plugin resources first and stores the keys second; PluginApiDelegate.init is
        // called by the Builder only after both steps are done.
        init(context, appKey, securityKey);
    }

    /**
     * @param context     context
     * @param appKey      appKey
     * @param securityKey securityKey
     */
    private void init(Context context, long appKey, String securityKey) {

        // Needs the plugin to be registered with PluginManager; if getPlugin yields null, the
        // field access in initResources throws and the preferences are never stored.
        initResources();
        initPreference(context, appKey, securityKey);
    }


    /**
     * 使用插件apk的资源
     */
    private void initResources() {

        // Looks the plugin up by its fixed APK file name and gives its Resources object to
        // PluginApiDelegate, so the SDK can find its own resources there instead of in the host
        // app.
        PluginApiDelegate.setResources(PluginManager.getInstance().getPlugin("mario-sdk-plugin.apk").resources);
    }


    /**
     * @param context     context
     * @param appKey      appKey
     * @param securityKey securityKey
     */
    private void initPreference(Context context, long appKey, String securityKey) {

        // This receives the context passed to the Builder, which may be an Activity, and not the
        // application context kept in appContext.
        PreferenceStore.setContext(context);
        PreferenceStore.setAppKey(appKey);
        PreferenceStore.setSecurityKey(securityKey);
    }

    /**
     * @return context
     */
    public static Context getAppContext() {

        // Returns null until a Builder has created an instance; after that it returns the
        // application context from the most recent construction.
        return appContext;
    }

    /**
     * 启动游戏礼包
     *
     * @param appId appId 非appKey
     */

    public void startGameGiftActivity(String appId) {

        // Forwards the string appId unchanged. The list, history and leaderboard queries below
        // take appKey and appId as longs instead.
        PluginApiDelegate.startGameGiftActivity(appId);
    }

    /**
     * 启动个人中心
     */
    public void startAccountActivity() {

        PluginApiDelegate.startAccountActivity();
    }

    /**
     * init
     *
     * @param activity activity
     */

    public void init(Activity activity) {

        // This public overload is separate from the private init(Context, long, String). It
        // forwards only the Activity, because the keys were already stored when the instance was
        // built.
        PluginApiDelegate.init(activity);
    }

    /**
     * onResume
     *
     * @param activity activity
     */

    public void onResume(Activity activity) {

        // Named after the Activity lifecycle callback, like onPause below; the Activity is
        // forwarded to PluginApiDelegate and not stored here.
        PluginApiDelegate.onResume(activity);
    }

    /**
     * onPause
     *
     * @param activity activity
     */

    public void onPause(Activity activity) {

        PluginApiDelegate.onPause(activity);
    }

    /**
     * 判断用户是否已经登录
     *
     * @return 已经登录返回true，否则false
     */

    public boolean isLoginned() {

        // Returns a yes or no straight away. The overload below reports the same check through a
        // listener instead of a return value.
        return PluginApiDelegate.isLoginned();
    }

    /**
     * 判断用户是否已经登录
     *
     * @param onCheckLoginCompletedListener onCheckLoginCompletedListener
     */

    public void isLoginned(OnCheckLoginCompletedListener onCheckLoginCompletedListener) {

        PluginApiDelegate.isLoginned(onCheckLoginCompletedListener);
    }

    /**
     * 启动登录界面
     */
    public void login() {

        // The overload with no arguments gives the caller no result; use
        // login(OnLoginFinishedListener) to find out how the user finished.
        PluginApiDelegate.login();
    }

    /**
     * 启动登录界面
     *
     * @param onLoginFinishedListener 用户操作后的回调
     */

    public void login(OnLoginFinishedListener onLoginFinishedListener) {

        PluginApiDelegate.login(onLoginFinishedListener);
    }

    /**
     * 注销
     *
     * @param onLogoutFinishedListener 用户操作后的回调
     */

    public void logout(OnLogoutFinishedListener onLogoutFinishedListener) {

        PluginApiDelegate.logout(onLogoutFinishedListener);
    }

    /**
     * 添加玩家切换监听
     */
    public void addWandouAccountListener(WandouAccountListener wandouAccountListener) {

        // Registration is kept by PluginApiDelegate and not by this object, so it outlives this
        // instance unless removed later with the same listener.
        PluginApiDelegate.addWandouAccountListener(wandouAccountListener);
    }

    /**
     * 移除玩家切换监听
     */
    public void removeWandouAccountListener(WandouAccountListener wandouAccountListener) {

        // Pass the same listener instance that was added, because this method does no lookup of
        // its own.
        PluginApiDelegate.removeWandouAccountListener(wandouAccountListener);
    }

    /**
     * 启动游戏邀请的页面
     *
     * @param onInviteFinishedListener 用户操作后的回调
     */

    public void startInviteActivity(OnInviteFinishedListener onInviteFinishedListener) {

        PluginApiDelegate.startInviteActivity(onInviteFinishedListener);
    }

    /**
     * 获取游戏好友
     *
     * @param appKey appKey
     * @param appId  appId
     * @return 获取当前登录玩家的游戏好友列表
     */

    public List<WandouPlayer> getFriends(long appKey, long appId) {

        // The list comes straight from the delegate; this method adds no caching, copying or null
        // check.
        return PluginApiDelegate.getFriends(appKey, appId);
    }

    /**
     * 获取可邀请用户的列表
     *
     * @param appKey appKey
     * @param appId  appId
     * @return 获取游戏的可用邀请用户列表
     */

    public List<Invitee> getAvailablesInvitees(long appKey, long appId) {

        return PluginApiDelegate.getAvailablesInvitees(appKey, appId);
    }

    /**
     * 获取被邀请用户的成功的记录
     *
     * @param appKey       appKey
     * @param appId        appId
     * @param invitedStaus 已接受/已发送
     * @return 返回邀请历史记录成功或与失败
     */

    public List<InviteeHistory> getInviteeHistory(long appKey, long appId, InvitedStatus invitedStaus) {

        // The InvitedStatus value picks which history is returned and is forwarded as is.
        return PluginApiDelegate.getInviteeHistory(appKey, appId, invitedStaus);
    }

    /**
     * 获取邀请用户的成功的记录
     *
     * @param appKey appKey
     * @param appId  appId
     * @return 返回成功的邀请历史记录
     */

    public List<InviterHistory> getInviterHistory(long appKey, long appId) {

        return PluginApiDelegate.getInviterHistory(appKey, appId);
    }

    /**
     * 邀请用户
     *
     * @param invitee            被邀请人的信息，id和昵称不可为空
     * @param onInviteSentListener 用户操作后的回调
     */

    public void inviteFriend(Invitee invitee, OnInviteSentListener onInviteSentListener) {

        // Per the existing note, the invitee must carry an id and a nickname; this method does not
        // check them before forwarding.
        PluginApiDelegate.inviteFriend(invitee, onInviteSentListener);
    }

    /**
     * 增加进度，阻塞式，应该在后台线程调用
     *
     * @param achID          achievementId
     * @param numSteps       步数
     */

    public void increaseAchievement(String achID, long numSteps) {

        // The listener-free variant returns nothing, so the caller learns the outcome only from
        // whatever the delegate does. increaseAchievementOneShot below reports it through
        // OnAchievementUpdatedListener.
        PluginApiDelegate.increaseAchievement(achID, numSteps);
    }

    /**
     * 增加进度
     *
     * @param achID          achievementId
     * @param numSteps       步数
     * @param onAchievementUpdatedListener 用户进度回调
     */

    public void increaseAchievementOneShot(String achID, long numSteps, OnAchievementUpdatedListener onAchievementUpdatedListener) {

        PluginApiDelegate.increaseAchievementOneShot(achID, numSteps, onAchievementUpdatedListener);
    }

    /**
     * 显示成就,阻塞式，应该在后台线程调用
     *
     * @param achID achievementId
     */

    public void revealAchievement(String achID) {

        // reveal, unlock and increase each come in a pair: a blocking form with no listener, and a
        // OneShot form that reports through OnAchievementUpdatedListener.
        PluginApiDelegate.revealAchievement(achID);
    }

    /**
     * 显示成就
     *
     * @param achID          achievementId
     * @param onAchievementUpdatedListener 用户进度回调
     */

    public void revealAchievementOneShot(String achID, OnAchievementUpdatedListener onAchievementUpdatedListener) {

        PluginApiDelegate.revealAchievementOneShot(achID, onAchievementUpdatedListener);
    }

    /**
     * 解锁成就，阻塞式，应该在后台线程调用
     *
     * @param achID achievementId
     */

    public void unlockAchievement(String achID) {

        PluginApiDelegate.unlockAchievement(achID);
    }

    /**
     * 解锁成就
     *
     * @param achID          achievementId
     * @param onAchievementUpdatedListener 用户进度回调
     */

    public void unlockAchievementOneShot(String achID, OnAchievementUpdatedListener onAchievementUpdatedListener) {

        PluginApiDelegate.unlockAchievementOneShot(achID, onAchievementUpdatedListener);
    }

    /**
     * 获取当前登录玩家的成就, 阻塞式，应该在后台线程调用
     *
     * @return 返回玩家成就信息
     */

    public List<Achievement> getCurrentPlayerAchievements() {

        // The overload with no arguments gets the logged-in player's achievements without needing
        // appKey or appId from the caller. The overload below passes both explicitly.
        return PluginApiDelegate.getCurrentPlayerAchievements();
    }

    /**
     * 获取一个玩家的成就列表， 阻塞式，应该在后台线程调用
     *
     * @param appKey appKey
     * @param appId  appId
     * @return 返回玩家的成就信息
     */

    public List<Achievement> getCurrentPlayerAchievements(long appKey, long appId) {

        return PluginApiDelegate.getCurrentPlayerAchievements(appKey, appId);
    }

    /**
     * 提交排行榜成绩， 阻塞式，应该在后台线程调用
     *
     * @param leaderboardID 排行榜id
     * @param score         分数
     */

    public void submitScore(long leaderboardID, double score) {

        // The score is a double, so fractional scores reach the delegate unchanged;
        // submitScoreOneShot is the variant that takes a listener.
        PluginApiDelegate.submitScore(leaderboardID, score);
    }

    /**
     * 提交排行榜成绩
     *
     * @param leaderboardID               排行榜id
     * @param score                       分数
     * @param onScoreSubmittedListener 排行榜提交回调
     */

    public void submitScoreOneShot(long leaderboardID, double score, OnScoreSubmittedListener onScoreSubmittedListener) {

        PluginApiDelegate.submitScoreOneShot(leaderboardID, score, onScoreSubmittedListener);
    }

    /**
     * 启动排行榜activity
     *
     * @param onLeaderboardFinishedListener 排行榜操作回调
     */

    public void startLeaderboardActivity(OnLeaderboardFinishedListener onLeaderboardFinishedListener) {

        PluginApiDelegate.startLeaderboardActivity(onLeaderboardFinishedListener);
    }

    /**
     * 启动绑定昵称activity
     *
     * @param onUserInfoSettingFinishedListener 绑定昵称回调
     */

    public void startUserInfoSettingActivity(OnUserInfoSettingFinishedListener onUserInfoSettingFinishedListener) {

        PluginApiDelegate.startUserInfoSettingActivity(onUserInfoSettingFinishedListener);
    }

    /**
     * 启动成就activity
     *
     * @param onAchievementFinishedListener 成就页面回调
     */

    public void startAchievementActivity(OnAchievementFinishedListener onAchievementFinishedListener) {

        PluginApiDelegate.startAchievementActivity(onAchievementFinishedListener);
    }

    /**
     * 启动player mini profile activity
     *
     * @param playerMP 玩家相关参数
     */

    public void startPlayerMiniProfileActivity(PlayerMiniPofileModel playerMP, OnPlayerMiniProfileFinishedListener onPlayerMiniProfileFinishedListener) {

        PluginApiDelegate.startPlayerMiniProfileActivity(playerMP, onPlayerMiniProfileFinishedListener);
    }

    /**
     * 显示成就弹窗
     *
     * @param iconBitmap    使用默认提示信息，需提供成就的玩家头像，如果住窗提示信息是使用自定义的，iconBitmap传null
     * @param title         自定义弹窗标题，使用默认提示信息，传null
     * @param desc          自定义弹窗信息，使用默认提示信息，传null
     */

    public void showAchievementDefualtView(Bitmap iconBitmap, String title, String desc) {

        // Per the existing note, pass null title and desc to use the default text; with a custom
        // title and desc, iconBitmap may be null.
        PluginApiDelegate.showAchievementDefualtView(iconBitmap, title, desc);
    }

    /**
     * 获取玩家当前排名, 阻塞式，应该在后台线程调用
     *
     * @param rankingListParams 参数
     * @return 返回当前登录玩家在排行榜中名次
     * @throws LeaderboardException 排行榜异常
     */

    public Ranking getCurrentPlayerRanking(RankingListParams rankingListParams) throws LeaderboardException {

        // Any LeaderboardException thrown by the delegate reaches the caller unchanged; nothing
        // here catches it.
        return PluginApiDelegate.getCurrentPlayerRanking(rankingListParams);
    }

    /**
     * 获取排行榜，阻塞式，应该在后台线程调用
     *
     * @param appKey            appKey
     * @param appId             appId
     * @param rankingListParams 参数
     * @return 返回一个玩家的某个/全部的排行榜
     * @throws LeaderboardException 排行榜异常
     */

    public RankingList getRankingList(long appKey, long appId, RankingListParams rankingListParams) throws LeaderboardException {

        // Declares the same checked exception as getCurrentPlayerRanking, and rankingListParams is
        // forwarded without any check.
        return PluginApiDelegate.getRankingList(appKey, appId, rankingListParams);
    }

    /**
     * 发送消息
     *
     * @param wandouMessage       消息对象
     * @param onMessageSentListener 发送消息回调
     */

    public void sendMessage(WandouMessage wandouMessage, OnMessageSentListener onMessageSentListener) {

        PluginApiDelegate.sendMessage(wandouMessage, onMessageSentListener);
    }

    /**
     * 获取消息列表，阻塞式，应该在后台线程调用
     *
     * @param appKey  appKey
     * @param appId   appId
     * @param msgType 消息状态
     * @return 返回玩家消息列表
     */

    public MessageList getMessageList(long appKey, long appId, MessageStatus msgType) {

        // The MessageStatus value chooses which messages are listed. setMessageStatus below takes
        // MessageStatusModel entries to change the status of several messages in one call.
        return PluginApiDelegate.getMessageList(appKey, appId, msgType);
    }

    /**
     * 设置消息状态
     *
     * @param msgsStatus            消息列表 list
     * @param onMessageStatusUpdatedListener 消息状态回调
     */

    public void setMessageStatus(List<MessageStatusModel> msgsStatus, OnMessageStatusUpdatedListener onMessageStatusUpdatedListener) {

        PluginApiDelegate.setMessageStatus(msgsStatus, onMessageStatusUpdatedListener);
    }

    /**
     * 注册消息接受监听回调
     *
     * @param onMessageReceivedListener 消息接受回调
     */

    public void registerMessageListener(OnMessageReceivedListener onMessageReceivedListener) {

        // Pair each register with an unregister of the same listener instance; this class keeps no
        // record of registered listeners.
        PluginApiDelegate.registerMessageListener(onMessageReceivedListener);
    }

    /**
     * 取消注册消息接受回调
     *
     * @param onMessageReceivedListener 消息接受回调
     */

    public void unregisterMessageListener(OnMessageReceivedListener onMessageReceivedListener) {

        PluginApiDelegate.unregisterMessageListener(onMessageReceivedListener);
    }

    /**
     * 保存玩家数据
     *
     * @param key                       key
     * @param data                      存档数据
     * @param onCloudDataSavedListener 保存玩家数据回调
     */

    public void saveCloudData(String key, byte[] data, OnCloudDataSavedListener onCloudDataSavedListener) {

        // The byte array is forwarded without being copied here, so changing it after the call may
        // affect what the delegate sees.
        PluginApiDelegate.saveCloudData(key, data, onCloudDataSavedListener);
    }

    /**
     * 加载玩家数据
     *
     * @param key                       key
     * @param onCloudDataLoadedListener 加载玩家数据回调
     */

    public void loadCloudData(String key, OnCloudDataLoadedListener onCloudDataLoadedListener) {

        PluginApiDelegate.loadCloudData(key, onCloudDataLoadedListener);
    }

    /**
     * 解决冲突
     *
     * @param key key
     */

    public void resolveConflict(String key) {

        // Takes only the key used with saveCloudData and loadCloudData; how the conflict is
        // settled is decided inside the delegate.
        PluginApiDelegate.resolveConflict(key);
    }

    /**
     * 获取token 阻塞式，应该在后台线程调用
     *
     * @param timeStamp 时间戳
     * @return 返回token字符串
     */

    public String getToken(long timeStamp) {

        // The timestamp is a long here, but verifyToken takes it as a String. A caller checking a
        // token made for 1700000000 would pass String.valueOf(1700000000L) together with the
        // token.
        return PluginApiDelegate.getToken(timeStamp);
    }

    /**
     * 服务端验证okay后，可以进行相关的信息更新 阻塞式，应该在后台线程调用
     *
     * @param timeStamp 时间戳
     * @param token     token
     * @return 校验成功返回true，否则为false
     */

    public boolean verifyToken(String timeStamp, String token) {

        // Both arguments are forwarded as strings, and the result is exactly the boolean the
        // delegate returns.
        return PluginApiDelegate.verifyToken(timeStamp, token);
    }

    /**
     * 获取当前登录玩家的信息，阻塞式，应该在后台线程调用
     *
     * @return WandouPlayer
     */

    public WandouPlayer getCurrentPlayerInfo() {

        return PluginApiDelegate.getCurrentPlayerInfo();
    }

    /**
     * 支付
     */

    @Deprecated
    public void pay(Activity activity, String orderID, long amount, String subject) {

        // The deprecated pay and singlePay forms take no listener; the overloads below add
        // OnPayFinishedListener or OnSinglePayFinishedListener so the caller gets the result.
        PluginApiDelegate.pay(activity, orderID, amount, subject);
    }

    /**
     * 支付
     */
    @Deprecated
    public void singlePay(Activity activity, String orderID, long amount, String subject) {

        PluginApiDelegate.singlePay(activity, orderID, amount, subject);
    }

    /**
     * 支付
     */
    public void pay(Activity activity, String orderID, long amount, String subject, OnPayFinishedListener onPayFinishedListener) {

        // amount is a long, so the unit is whatever PluginApiDelegate expects; this class does not
        // convert it.
        PluginApiDelegate.pay(activity, orderID, amount, subject, onPayFinishedListener);
    }

    /**
     * 支付
     */
    public void singlePay(Activity activity, String orderID, long amount, String subject, OnSinglePayFinishedListener onSinglePayFinishedListener) {

        PluginApiDelegate.singlePay(activity, orderID, amount, subject, onSinglePayFinishedListener);
    }

    /**
     * @param activity 充值
     */

    public void recharge(Activity activity) {

        // Takes only an Activity: no order id, amount or listener is passed for a recharge.
        PluginApiDelegate.recharge(activity);
    }

    /**
     * @param screenShotFun screenShot 方法
     */

    public void setScreenShotFun(ScreenShotFun screenShotFun) {

        // The ScreenShotFun is stored by the delegate, not by this instance.
        PluginApiDelegate.setScreenShotFun(screenShotFun);
    }

    /**
     * 打开或关闭日志
     *
     * @param enable enable
     */
    public void setLogEnabled(boolean enable) {

        // Forwards the flag to PluginApiDelegate; this class itself writes no logs.
        PluginApiDelegate.setLogEnabled(enable);
    }


    /**
     * 创建对象Builder
     */
    public static class Builder {

        /**
         * The Builder keeps the caller's context as given; only the construction step turns it
         * into the application context.
         */
        private Context context;

        private long appKey;

        private String securityKey;
        /**
         * Optional; it stays null unless setIconBitmap is called, and is passed to
         * PluginApiDelegate.init either way.
         */
        private Bitmap iconBitmap;
        /**
         * Package-private field holding the last instance this Builder created; the deferred
         * callback in create(InitListener) reads it when it runs, not when it is posted.
         */
        WandouGamesApi wandouGamesApi;

        /**
         * @param context     context
         * @param appKey      appKey
         * @param securityKey securityKey
         */
        public Builder(Context context, long appKey, String securityKey) {

            // Nothing is checked here; appKey and securityKey are checked only when create is
            // called.
            this.context = context;
            this.appKey = appKey;
            this.securityKey = securityKey;
        }

        /**
         * 设置客户端icon，非必须，成就默认弹窗使用
         *
         * @param iconBitmap iconBitmap
         * @return Builder
         */
        public Builder setIconBitmap(Bitmap iconBitmap) {

            // Returns the same Builder so calls can be chained before create.
            this.iconBitmap = iconBitmap;
            return this;
        }

        /**
         * @param initListener api返回回调
         * @deprecated
         */
        @Deprecated
        public void create(final InitListener initListener) throws IllegalArgumentException {

            // Only positive keys pass: 0 or -1 throws before isReady or any static state changes.
            if (appKey <= 0) {
                throw new IllegalArgumentException("wrong appKey: " + appKey);
            }
            // TextUtils.isEmpty rejects both null and an empty string, so either throws here.
            if (TextUtils.isEmpty(securityKey)) {
                throw new IllegalArgumentException("wrong securityKey: " + securityKey);
            }

            // Set before SdkInitializer and construction run, so an exception thrown by those
            // later steps still leaves isReady true.
            isReady = true;
            // init common info
            SdkInitializer.init(this.context, this.appKey, this.securityKey);

            // create
            wandouGamesApi = new WandouGamesApi(this.context, this.appKey, this.securityKey);

            // Runs after the constructor, so the plugin resources and PreferenceStore values are
            // already set when the delegate starts up with the icon.
            PluginApiDelegate.init(this.context, this.appKey, this.securityKey, iconBitmap);

            // The result is delivered through TaskExecutor.post instead of being returned, so
            // create returns before initComplete runs. Nothing in this method ever calls
            // initError.
            TaskExecutor.post(new Runnable() {

                @Override
                public void run() {

                    // initListener must be non-null, or this throws when the posted task runs.
                    // Because the field is read at that time, a second create on the same Builder
                    // before then would hand over the newer instance.
                    initListener.initComplete(wandouGamesApi);
                }

            });
        }

        /**
         * 返回WandouGamesApi
         *
         * @return WandouGamesApi
         * @throws IllegalArgumentException IllegalArgumentException
         */
        public WandouGamesApi create() throws IllegalArgumentException {

            // Same key checks as the deprecated create: appKey must be positive and securityKey
            // must not be null or empty.
            if (appKey <= 0) {
                throw new IllegalArgumentException("wrong appKey: " + appKey);
            }
            if (TextUtils.isEmpty(securityKey)) {
                throw new IllegalArgumentException("wrong securityKey: " + securityKey);
            }

            // Same steps in the same order as create(InitListener): flag, SdkInitializer,
            // construction, then delegate init.
            isReady = true;
            // init common info
            SdkInitializer.init(this.context, this.appKey, this.securityKey);

            // create
            wandouGamesApi = new WandouGamesApi(this.context, this.appKey, this.securityKey);

            PluginApiDelegate.init(this.context, this.appKey, this.securityKey, iconBitmap);

            // Returned at once on the calling thread, with no posted callback, unlike the
            // deprecated overload.
            return wandouGamesApi;
        }

        /**
         * Only the deprecated create uses this interface, and it calls only initComplete.
         */
        public static interface InitListener {

            public void initError();

            public void initComplete(WandouGamesApi wandouGamesApi);
        }
    }

    /**
     * @param applicationContext applicationContext
     * @param appKey             appKey
     * @param securityKey        securityKey
     */
    public static void initPlugin(Context applicationContext, long appKey, String securityKey) {

        // Replaces the process-wide default uncaught exception handler for all threads with a
        // CrashReportHandler. The app key is given to it as a decimal string.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(applicationContext, String.valueOf(appKey), securityKey));
        // Runs the same SdkInitializer step as create but builds no instance. It does not set
        // isReady, appContext, the plugin resources or the PreferenceStore keys.
        SdkInitializer.init(applicationContext, appKey, securityKey);
    }

}
