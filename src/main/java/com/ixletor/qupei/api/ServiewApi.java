/*
 * Declares the client's Retrofit service: each method maps one server call to a typed response.
 * Almost every method sends a HashMap as a JSON body through POST. Each returns an RxJava
 * Observable of HttpResult, carrying the response payload type or no type for status-only calls.
 * The two uploads send multipart parts built from RequestBody values instead. The only GET takes a
 * caller-supplied address and returns the raw body for file downloads.
 */
package com.ixletor.qupei.api;

import com.ixletor.base.model.HttpResult;
import com.ixletor.qupei.module.bxim.model.MostPlayGameData;
import com.ixletor.qupei.module.bxim.model.NearbyUserData;
import com.ixletor.qupei.module.bxim.model.UserInfoData;
import com.ixletor.qupei.module.game.model.AcceptContestInfo;
import com.ixletor.qupei.module.game.model.BattleResultData;
import com.ixletor.qupei.module.game.model.ContestData;
import com.ixletor.qupei.module.game.model.GameInfo;
import com.ixletor.qupei.module.game.model.GameListData;
import com.ixletor.qupei.module.game.model.OpenContestInfo;
import com.ixletor.qupei.module.login.model.PhoneLoginData;
import com.ixletor.qupei.module.login.model.WXLoginInfo;
import com.ixletor.qupei.module.main.model.BombscreenInfo;
import com.ixletor.qupei.module.main.model.PictureList;
import com.ixletor.qupei.module.main.model.ShareData;
import com.ixletor.qupei.module.main.model.ShareImgBean;
import com.ixletor.qupei.module.master.model.AllProfitData;
import com.ixletor.qupei.module.master.model.InviteInfo;
import com.ixletor.qupei.module.master.model.NoticeData;
import com.ixletor.qupei.module.match.model.DanmuData;
import com.ixletor.qupei.module.match.model.MatchingData;
import com.ixletor.qupei.module.match.model.StartMatchInfo;
import com.ixletor.qupei.module.mine.model.BannerData;
import com.ixletor.qupei.module.mine.model.BattleTaskData;
import com.ixletor.qupei.module.mine.model.BindPhoneInfo;
import com.ixletor.qupei.module.mine.model.BoxOpenData;
import com.ixletor.qupei.module.mine.model.BoxPrizeData;
import com.ixletor.qupei.module.mine.model.CoinDetails;
import com.ixletor.qupei.module.mine.model.DiamonDetails;
import com.ixletor.qupei.module.mine.model.GlobalConfData;
import com.ixletor.qupei.module.mine.model.HeadAvatorData;
import com.ixletor.qupei.module.mine.model.NewTaskListData;
import com.ixletor.qupei.module.mine.model.PlayWayData;
import com.ixletor.qupei.module.mine.model.RankListResult;
import com.ixletor.qupei.module.mine.model.RechargeResult;
import com.ixletor.qupei.module.mine.model.SendInviteInfo;
import com.ixletor.qupei.module.mine.model.UserInfo;
import com.ixletor.qupei.module.mine.model.UserPicData;
import com.ixletor.qupei.module.mine.model.UserSignData;
import com.ixletor.qupei.module.mine.model.UserSignListData;
import com.ixletor.qupei.module.mine.model.WithDrawSuccessInfo;
import com.ixletor.qupei.module.mine.model.WithdrawAccountResult;
import com.ixletor.qupei.module.mine.model.WithdrawListResult;
import com.ixletor.qupei.pay.OrderData;
import com.ixletor.qupei.pay.PayResultData;
import com.ixletor.qupei.utils.updater.AppInfo;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

import rx.Observable;

public    interface ServiewApi  {

    /**
     * 获取版本信息
     */
    @POST("/qupei/system/getversion")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<AppInfo>> getversion(@Body HashMap<String, Object> map);


    /**
     * 获取启动页图片
     */
    @POST("/qupei/system/getpicturelist")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<PictureList>> getpicturelist(@Body HashMap<String, Object> map);


    /**
     * 获取短信验证码
     */
    @POST("/qupei/validate/getcode")
    @Headers("Content-Type: application/json")
    Observable<HttpResult> getcode(@Body HashMap<String, Object> map);


    /**
     * 登陆(微信)
     */
    @POST("/qupei/weixin/getcode")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<WXLoginInfo>> wxLogin(@Body HashMap<String, Object> map);


    /**
     * 获取登陆验证码
     */
    @POST("/qupei/phone/getlogincode")
    @Headers("Content-Type: application/json")
    Observable<HttpResult> getloginCode(@Body HashMap<String, Object> map);



    /**
     * 短信登陆接口
     */
    @POST("/qupei/phone/checklogincode")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<PhoneLoginData>> loginByPhone(@Body HashMap<String, Object> map);


    /**
     * 校验短信验证码
     **/
    @POST("/qupei/validate/checkcode")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<BindPhoneInfo>> checkcode(@Body HashMap<String, Object> map);


    /**
     * 获取访问令牌
     */
    @POST("/qupei/user/getaccesstoken")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<String>> GetQueryUserInfoToken(@Body HashMap<String, Object> map);


    /**
     * 获取用户信息
     */
    @POST("/qupei/user/getbaseinfo")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<UserInfo>> getPlayInfo(@Body HashMap<String, Object> map);


    /**
     * 获取游戏玩法
     */
    @POST("/qupei/game/getplayway")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<PlayWayData>> getPlayWay(@Body HashMap<String, Object> map);


    /**
     * 获取邀请信息
     */
    @POST("/qupei/invite/getinvite")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<InviteInfo>> getinvite(@Body HashMap<String, Object> map);


    /**
     * 获取邀请排行数据
     */
    @POST("/qupei/invite/getranklist")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<AllProfitData>> getAllProfitData(@Body HashMap<String, Object> map);


    /**
     * 获取游戏列表
     */
    @POST("/qupei/game/getgamelist")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<GameListData>> queryGameList(@Body HashMap<String, Object> map);


    /**
     * 获取游戏信息
     */
    @POST("/qupei/game/getgameinfo")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<GameInfo>> getGameInfo(@Body HashMap<String, Object> map);


    /**
     * 开始匹配
     */
    @POST("/qupei/matching/userstartmatch")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<StartMatchInfo>> startMatching(@Body HashMap<String, Object> map);


    /**
     * 取消匹配
     */
    @POST("/qupei/matching/usercancelmatch")
    @Headers("Content-Type: application/json")
    Observable<HttpResult> stopMatching(@Body HashMap<String, Object> map);


    /**
     * 获取排行数据
     */
    @POST("/qupei/system/getranklist")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<RankListResult.RankListData>> getRanklist(@Body HashMap<String, Object> map);


    /**
     * 轮询获取匹配结果列表
     */
    @POST("/qupei/matching/querymatchresult")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<MatchingData>> queryMatchResult(@Body HashMap<String, Object> map);


    /**
     * 查询对局房间信息
     */
    @POST("/qupei/matching/querycontestinfo")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<ContestData>> getGameResultData(@Body HashMap<String, Object> map);


    /**
     * 对局开始
     */
    @POST("/qupei/matching/conteststart")
    @Headers("Content-Type: application/json")
    Observable<HttpResult> contestStart(@Body HashMap<String, Object> map);


    /**
     * 对局结束 上传战绩
     */
    @POST("/qupei/matching/contestfinish")
    @Headers("Content-Type: application/json")
    Observable<HttpResult> contestEnd(@Body HashMap<String, Object> map);


    /**
     * 退出房间
     */
    @POST("/qupei/matching/contestexit")
    @Headers("Content-Type: application/json")
    Observable<HttpResult> contestExit(@Body HashMap<String, Object> map);


    /**
     * 开红包
     */
    @POST("/qupei/matching/opencontestredpackage")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<OpenContestInfo>> opencontestredpackage(@Body HashMap<String, Object> map);


    /**
     * 发起对战
     */
    @POST("/qupei/chat/launchcontest")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<BattleResultData>> lanchContest(@Body HashMap<String, Object> map);


    /**
     * 获取对战信息
     */
    @POST("/qupei/chat/getcontestinfo")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<AcceptContestInfo>> getContestInfo(@Body HashMap<String, Object> map);


    /**
     * 接受对战
     */
    @POST("/qupei/chat/acceptcontest")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<AcceptContestInfo>> acceptContest(@Body HashMap<String, Object> map);


    /**
     * 拒绝对战
     */
    @POST("/qupei/chat/refusecontest")
    @Headers("Content-Type: application/json")
    Observable<HttpResult> refusecontest(@Body HashMap<String, Object> map);


    /**
     * 点赞用户
     */
    @POST("/qupei/chat/praiseuser")
    @Headers("Content-Type: application/json")
    Observable<HttpResult> praiseUser(@Body HashMap<String, Object> map);


    /**
     * 查询用户信息
     */
    @POST("/qupei/chat/finduserinfo")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<UserInfoData>> queryUserInfo(@Body HashMap<String, Object> map);


    /**
     * 更新用户昵称
     */
    @POST("/qupei/user/updatenickname")
    @Headers("Content-Type: application/json")
    Observable<HttpResult> updateUserName(@Body HashMap<String, Object> map);


    /**
     * 更新用户头像
     */
    @Multipart
    @POST("/qupei/user/uploadheaderpic")
    Observable<HttpResult<HeadAvatorData>> updateAvatar(@PartMap HashMap<String, RequestBody> pic);


    /**
     * 更新用户信息  性别  年龄
     */
    @POST("/qupei/user/updatesexandage")
    @Headers("Content-Type: application/json")
    Observable<HttpResult> updateUserInfo(@Body HashMap<String, Object> map);


    /**
     * 获取用户金币流水
     */
    @POST("/qupei/user/getcoindetails")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<CoinDetails.CoinData>> getCoinDetails(@Body HashMap<String, Object> map);


    /**
     * 获取用户钻石流水
     */
    @POST("/qupei/user/getdiamonddetails")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<DiamonDetails.DiamonData>> getDiamonDetails(@Body HashMap<String, Object> map);


    /**
     * 提现
     */
    @POST("/qupei/order/dowithdraw")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<WithDrawSuccessInfo>> withdraw(@Body HashMap<String, Object> map);


    /**
     * 首页轮播图片
     */
    @POST("/qupei/system/getbannerlist")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<BannerData>> getBanner(@Body HashMap<String, Object> map);


    /**
     * 创建金币订单
     */
    @POST("/qupei/order/createcoinorder")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<OrderData>> createOrder(@Body HashMap<String, Object> map);


    /**
     * 查询订单状态
     */
    @POST("/qupei/order/querycoinorder")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<PayResultData>> rechargeResultQuery(@Body HashMap<String, Object> map);


    /**
     * 获取金币充值商品列表
     */
    @POST("/qupei/order/coinproductlist")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<RechargeResult.RechargeData>> getCoinRecharge(@Body HashMap<String, Object> map);


    /**
     * 获取历史签到数据
     */
    @POST("/qupei/task/getsignininfo")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<UserSignListData>> getSignInfo(@Body HashMap<String, Object> map);


    /**
     * 签到
     */
    @POST("/qupei/task/usersignin")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<UserSignData>> userSign(@Body HashMap<String, Object> map);


    /**
     * 分享回调
     */
    @POST("/qupei/task/sharecallback")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<BattleTaskData>> shareTask(@Body HashMap<String, Object> map);


    /**
     * 完成对战任务
     */
    @POST("/qupei/task/finishbattletask")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<BattleTaskData>> battleTask(@Body HashMap<String, Object> map);


    /**
     * 获取宝箱信息
     */
    @POST("/qupei/task/gettreasureboxinfo")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<BoxPrizeData>> getBoxPrizeInfo(@Body HashMap<String, Object> map);


    /**
     * 开宝箱
     */
    @POST("/qupei/task/opentreasurebox")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<BoxOpenData>> openPrizeBox(@Body HashMap<String, Object> map);


    /**
     * 查询用户设置的提现账号
     */
    @POST("/qupei/order/getwithdrawaccount")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<WithdrawAccountResult.WithdrawAccountData>> getWithdrawalAco(@Body HashMap<String, Object> map);


    /**
     * 查询用户提现商品列表
     */
    @POST("/qupei/order/withdrawproductlist")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<WithdrawListResult.WithdrawListData>> getWithdrawals(@Body HashMap<String, Object> map);


    /**
     * 设置用户提现账号
     */
    @POST("/qupei/order/setwithdrawaccount")
    @Headers("Content-Type: application/json")
    Observable<HttpResult> setWithdrawalAco(@Body HashMap<String, Object> map);


    /**
     * 完成通用任务
     */
    @POST("/qupei/task/finishcommontask")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<BattleTaskData>> newBattleTask(@Body HashMap<String, Object> map);


    /**
     * 获取任务列表
     */
    @POST("/qupei/task/getcommontasklist")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<NewTaskListData>> getNewTaskList(@Body HashMap<String, Object> map);


    /**
     * 校验邀请
     */
    @POST("/qupei/invite/validateinvite")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<SendInviteInfo>> validateinvite(@Body HashMap<String, Object> map);

    /**
     * 获取分享数据
     */
    @POST("/qupei/invite/getshareinviteinfo")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<ShareData>> getShareInfoData(@Body HashMap<String, Object> map);


    /**
     * 获取邀请排行的通告
     */
    @POST("/qupei/invite/getinviteannouncement")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<NoticeData>> getNotice(@Body HashMap<String, Object> map);


    /**
     * 获取弹幕的数据
     */
    @POST("/qupei/square/getmessagelist")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<DanmuData>> getBarrageList(@Body HashMap<String, Object> map);


    /**
     * 获取分享的背景
     */
    @POST("/qupei/load/getallloadinfo")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<List<ShareImgBean>>> getShareBackGround(@Body HashMap<String, Object> map);


    /**
     * 获取弹屏信息
     */
    @POST("/qupei/system/getbombscreen")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<BombscreenInfo>> getbombscreen(@Body HashMap<String, Object> map);


    /**
     * 获取用户相册列表
     */
    @POST("/qupei/user/getmyalbum")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<UserPicData>> getUserAlbum(@Body HashMap<String, Object> map);


    /**
     * 更新用户个性签名
     */
    @POST("/qupei/user/updatemoodsig")
    @Headers("Content-Type: application/json")
    Observable<HttpResult> updateUserMoodsig(@Body HashMap<String, Object> map);


    /**
     * 更新用户位置
     */
    @POST("/qupei/square/updateuserposition")
    @Headers("Content-Type: application/json")
    Observable<HttpResult> updateUserPosition(@Body HashMap<String, Object> map);


    /**
     * 发送弹幕
     */
    @POST("/qupei/square/useraddmessage")
    @Headers("Content-Type: application/json")
    Observable<HttpResult> sendDanmaku(@Body HashMap<String, Object> map);


    /**
     * 获取常去游戏
     */
    @POST("/qupei/chat/favoritegamelist")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<MostPlayGameData>> getMostPlayGameList(@Body HashMap<String, Object> map);


    /**
     * 获取附近推荐玩家
     */
    @POST("/qupei/square/recommendnearby")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<NearbyUserData>> getRecommendFriend(@Body HashMap<String, Object> map);


    /**
     * 获取全局配置
     */
    @POST("/qupei/system/getglobalconfig")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<GlobalConfData>> getGlobalConf(@Body HashMap<String, Object> map);


    /**
     *上传相册图片
     */
    @Multipart
    @POST("/qupei/user/uploadalbum")
    Observable<HttpResult<UserPicData.UserPicBean>> updatePlayerPhoto(@PartMap HashMap<String, RequestBody> pic);

    /**
     *删除相册图片
     */
    @POST("/qupei/user/deluseralbum")
    @Headers("Content-Type: application/json")
    Observable<HttpResult> deletePlayerPhoto(@Body HashMap<String, Object> map);


    /**
     * 按动态地址下载文件
     */
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);



}
