/*
 * Wraps the app's backend calls behind one lazily created singleton. Its constructor starts a
 * background check that may re-fetch and store the server host, then builds one OkHttp client and
 * one Retrofit service. Each public request method puts the stored login token and its own
 * arguments into a parameter map, calls the matching ServiewApi method, and maps the response
 * through HttpResultFunc, which turns a nonzero errno into an ApiException and otherwise passes on
 * the data part. toSubscribe then runs the call on an io thread and delivers results and errors to
 * the caller's subscriber on the Android main thread. The image download method works differently:
 * it uses a Retrofit Call with a callback and records file paths in MySelfInfo.
 */
package com.ixletor.qupei.api.http;

import android.os.AsyncTask;
import android.util.Log;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.ixletor.base.api.RetrofitUtil;
import com.ixletor.base.api.http.ApiException;
import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.model.HttpResult;
import com.ixletor.base.utils.FileUtils;
import com.ixletor.base.utils.NetUtils;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.qupei.BuildConfig;
import com.ixletor.qupei.api.HttpConstants;
import com.ixletor.qupei.api.ServiewApi;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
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
import com.ixletor.qupei.module.main.model.HostAddress;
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

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 类名称：HttpMethods
 * 类描述：访问 http 协议的具体方法
 */
public class HttpMethods {

    //超时时间
    private static final int DEFAULT_TIMEOUT = 10;
    /**
     * Generated ServiewApi proxy, assigned once in initHttpClient during construction; every
     * request method calls through it, and getInstance only returns after it is set.
     */
    private ServiewApi serviewApi;
    /**
     * Retrofit instance carrying the header-adding client, Gson conversion and the RxJava call
     * adapter; in this class it is used only to create serviewApi.
     */
    private Retrofit retrofit;

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds INSTANCE, on the first
     * getInstance call. Class initialization runs once even when several threads make that first
     * call together, so the constructor and its network side effects run a single time per
     * process.
     */
    private static class SingletonHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    /**
     * Construction starts the host check in the background and then immediately builds the HTTP
     * client. initHttpClient does not wait for the task, so the Retrofit base URL comes from
     * HttpConstants regardless of what the task later stores in MySelfInfo.
     */
    private HttpMethods() {
        // The Boolean result is the flag read in onPostExecute: true means no re-fetch was
        // attempted, false means this branch ran and tried to fetch the host.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                // The host is re-fetched only when the device is online and NetUtils.checkHost
                // rejects the domain name currently stored in MySelfInfo. When offline, or when
                // the stored name passes the check, the task returns true and nothing is changed.
                if (NetUtils.isNetworkAvailable(AppCache.getContext())
                        && !NetUtils.checkHost(MySelfInfo.getInstance(AppCache.getContext()).
                        getDomainName(false))) {

                    // A plain client without the default headers or timeout from initHttpClient,
                    // used only for this one request. execute() blocks, which is acceptable here
                    // because doInBackground runs off the main thread.
                    OkHttpClient mHttpClient = new OkHttpClient();
                    // Fixed endpoint whose JSON answer is read as a HostAddress; its data field
                    // supplies the host that is stored below.
                    String url = "https://www.baseurl-host.example/baseurl/";
                    final Request request = new Request.Builder().url(url).build();
                    try {
                        Response response = mHttpClient.newCall(request).execute();
                        // string() reads the whole body into memory. Any IOException or
                        // RuntimeException from here to the end of the try block is caught below,
                        // so a failed fetch keeps whatever host and domain name MySelfInfo already
                        // held, except for any value set before the failure.
                        String jsonStr = response.body().string();

                        Gson gson = new Gson();
                        // Gson maps the JSON onto HostAddress. If the data field is missing,
                        // urlStr is null: setHost then stores null, and the following substring
                        // call throws a NullPointerException, which the RuntimeException branch
                        // catches.
                        HostAddress hostAddress = gson.fromJson(jsonStr, HostAddress.class);
                        String urlStr = hostAddress.getData();
                        MySelfInfo.getInstance(AppCache.getContext()).setHost(urlStr);
                        // The domain name is the text after the last slash. For a data value of
                        // a/b/abc it is abc. A value ending in a slash gives an empty name, and a
                        // value with no slash gives the whole string, because lastIndexOf returns
                        // -1 and the start index becomes 0.
                        String domainName = urlStr.substring(urlStr.lastIndexOf("/") + 1, urlStr.length());
                        MySelfInfo.getInstance(AppCache.getContext()).setDomainName(domainName);
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }

                    // False is returned whenever this branch ran, whether the fetch succeeded or
                    // threw, so the toast below appears after every re-fetch attempt.
                    return false;
                }
                // Reached when offline or when the stored domain passes checkHost; no toast
                // follows.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // onPostExecute runs on the main thread, where showing a toast is allowed. The
                // message tells the user the server failed and to retry later.
                if (!aBoolean) {
                    ToastUtils.showLong("服务器异常，请稍后重试");
                }
            }
        }.execute();

        // Runs on the calling thread right after execute() returns, in parallel with the
        // background host check.
        initHttpClient();
    }

    /**
     * Builds the shared client and service used by every Rx request and by the image download. It
     * must complete before any request method runs, since all of them dereference serviewApi.
     */
    private void initHttpClient() {
        //手动创建一个OkHttpClient并设置超时时间
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the connect timeout is set to DEFAULT_TIMEOUT seconds; read and write timeouts keep
        // the OkHttp builder defaults.
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        // stetho 网络检测
        builder.networkInterceptors().add(new StethoInterceptor());

        //添加公共请求头
        builder.addInterceptor(new Interceptor() {
            // Application interceptor that copies each entry of RetrofitUtil.getDefaultHeaders
            // onto every outgoing request. OkHttp runs application interceptors before network
            // interceptors, so the Stetho interceptor added above sees the request with these
            // headers already attached.
            @Override
            public Response intercept(Chain chain) throws IOException {
                //获得请求
                Request request = chain.request();
                // Requests are immutable, so a new builder based on the original is needed to add
                // headers; the original method, URL and body carry over.
                Request.Builder builder = request.newBuilder();
                Map<String, String> defHeaders = RetrofitUtil.getDefaultHeaders();
                // The map is fetched again for each request, so it reflects whatever
                // getDefaultHeaders returns at that moment. addHeader appends rather than
                // replaces, so a header name already on the request gains a second value.
                for (String key : defHeaders.keySet()) {
                    builder.addHeader(key, defHeaders.get(key));
                }
                Request build = builder.build();
                //获取返回结果
                return chain.proceed(build);
            }


        });
        // Gson turns response JSON into HttpResult objects, and RxJavaCallAdapterFactory lets
        // ServiewApi methods return Observables that the request methods map and subscribe.
        // Relative paths declared in ServiewApi resolve against HttpConstants.BASE_UIL.
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(HttpConstants.BASE_UIL)
                .build();
        // Retrofit builds the ServiewApi implementation from the annotated interface; each request
        // method below goes through this single proxy.
        serviewApi = retrofit.create(ServiewApi.class);
    }

    //单例模式
    public static HttpMethods getInstance() {
        // Every call returns the same instance; only the first call runs the constructor and its
        // background host check.
        return SingletonHolder.INSTANCE;
    }


    /**
     * Subscribes s to o so that the request runs on Schedulers.io while onNext, onError and
     * onCompleted reach s on the Android main thread, letting subscribers update views directly.
     * No Subscription is returned, so callers cancel through the subscriber itself.
     */
    private <T> void toSubscribe(Observable<T> o, Subscriber<T> s) {
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * Response-unwrapping step applied with map() in every Rx request method. errno 0 means
     * success and yields the data part; any other errno ends the stream with an ApiException,
     * which RxJava delivers to the subscriber's onError instead of onNext.
     */
    private class HttpResultFunc<T> implements Func1<HttpResult, T> {
        @Override
        public T call(HttpResult httpResult) {
            Log.d("httpResult", httpResult.toString());
            // Example: errno 0 with a data object emits that object, while errno 5 with msg "busy"
            // throws ApiException("busy") and the subscriber never sees the data.
            if (httpResult.getErrno() != 0) {
                // This one errno value gets a fixed message asking the user to log in again,
                // instead of the server's msg. Every other nonzero errno passes the server's msg
                // through unchanged.
                if (httpResult.getErrno() == 98030008) {
                    throw new ApiException("登录信息过期，请重新登录");
                }
                throw new ApiException(httpResult.getMsg());
            }
            // Generic types are erased, so this cast checks nothing at runtime. The subscriber
            // receives whatever object Gson built for the data field, and any type mismatch
            // surfaces only where the subscriber uses the value.
            return (T) httpResult.getData();
        }
    }

    //======================= request api  ============================//


    /**
     * 检查版本更新
     */
    public void getversion(ProgressSubscriber<AppInfo> subscriber, String token, int versionCode) {
        // Unlike the other methods, the token arrives as an argument rather than being read from
        // MySelfInfo. terminal_type 1 is also sent by getGlobalConf and loginByPhone, while
        // wxLogin sends 0.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("version_code", versionCode);
        map.put("terminal_type", 1);
        // The raw Observable lets toSubscribe pair the mapped stream with the caller's subscriber
        // type; every request method below follows this same pattern.
        Observable observable = serviewApi.getversion(map)
                .map(new HttpResultFunc<AppInfo>());
        toSubscribe(observable, subscriber);
    }

    //游戏详情
    public void getGameInfo(Subscriber<HttpResult<GameInfo>> subscriber, int gameid) {
        // The token is read from MySelfInfo at call time, so the request carries whatever token is
        // stored when this method runs. game_id is sent as an int here.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("game_id", gameid);
        Observable observable = serviewApi.getGameInfo(map)
                .map(new HttpResultFunc<GameInfo>());
        toSubscribe(observable, subscriber);
    }


    //提现
    public void withdraw(Subscriber<HttpResult<WithDrawSuccessInfo>> subscriber, String product_id) {
        // The chosen product id goes under withdraw_product_id. A nonzero errno in the answer
        // reaches the subscriber as an ApiException in onError rather than as data.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("withdraw_product_id", product_id);
        Observable observable = serviewApi.withdraw(map)
                .map(new HttpResultFunc<WithDrawSuccessInfo>());
        toSubscribe(observable, subscriber);
    }

    //获取提现方式
    public void getWithdrawalAco(Subscriber<HttpResult<WithdrawAccountResult.WithdrawAccountData>> subscriber) {
        // Token-only request. The type argument names the nested WithdrawAccountData because
        // HttpResultFunc hands on only the data part of the response.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.getWithdrawalAco(map)
                .map(new HttpResultFunc<WithdrawAccountResult.WithdrawAccountData>());
        toSubscribe(observable, subscriber);
    }

    // = 设置提现账户的真实姓名、手机号和身份证号
    public void setWithdrawalAco(Subscriber<HttpResult> subscriber, String realname, String number, String cardId) {
        // The three identity values go under the keys real_name, phone and id_card, as passed.
        // With HttpResult as the type argument, onNext receives whatever the data field holds,
        // which is null when the response has no data.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("real_name", realname);
        map.put("phone", number);
        map.put("id_card", cardId);
        Observable observable = serviewApi.setWithdrawalAco(map)
                .map(new HttpResultFunc<HttpResult>());
        toSubscribe(observable, subscriber);
    }

    // = 获取提现记录
    public void getWithdrawals(Subscriber<HttpResult<WithdrawListResult.WithdrawListData>> subscriber) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.getWithdrawals(map)
                .map(new HttpResultFunc<WithdrawListResult.WithdrawListData>());
        toSubscribe(observable, subscriber);
    }

    // = 获取列表排行
    public void getRanklist(Subscriber<HttpResult<RankListResult.RankListData>> subscriber, String rank_type) {
        // rank_type is forwarded exactly as given; this class does not check its value.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("rank_type", rank_type);
        Observable observable = serviewApi.getRanklist(map)
                .map(new HttpResultFunc<RankListResult.RankListData>());
        toSubscribe(observable, subscriber);
    }

    // = 获取banner
    public void getBanner(Subscriber<HttpResult<BannerData>> subscriber, String banner_type) {
        // banner_type is forwarded as a String without checks; the answer is unwrapped to
        // BannerData.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("banner_type", banner_type);
        Observable observable = serviewApi.getBanner(map)
                .map(new HttpResultFunc<BannerData>());
        toSubscribe(observable, subscriber);
    }

    // = 获取充值列表
    public void getCoinRecharge(Subscriber<HttpResult<RechargeResult.RechargeData>> subscriber) {
        // Token-only request; the unwrapped data is the nested RechargeData list holder, not the
        // outer RechargeResult.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.getCoinRecharge(map)
                .map(new HttpResultFunc<RechargeResult.RechargeData>());
        toSubscribe(observable, subscriber);
    }


    // = 获取金币明细
    public void getCoinDetails(Subscriber<HttpResult<CoinDetails.CoinData>> subscriber) {
        // Token-only request returning the nested CoinData. getDiamonDetails below has the same
        // shape with its own endpoint and type.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.getCoinDetails(map)
                .map(new HttpResultFunc<CoinDetails.CoinData>());
        toSubscribe(observable, subscriber);
    }

    // = 获取钻石明细
    public void getDiamonDetails(Subscriber<HttpResult<DiamonDetails.DiamonData>> subscriber) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.getDiamonDetails(map)
                .map(new HttpResultFunc<DiamonDetails.DiamonData>());
        toSubscribe(observable, subscriber);
    }

    // = 获取玩法
    public void getPlayWay(Subscriber<HttpResult<PlayWayData>> subscriber, String game_id) {
        // game_id is a String here, while getGameInfo sends it as an int; each value is put into
        // the map unchanged.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("game_id", game_id);
        Observable observable = serviewApi.getPlayWay(map)
                .map(new HttpResultFunc<PlayWayData>());
        toSubscribe(observable, subscriber);
    }

    // = 获取公告
    public void getNotice(Subscriber<HttpResult<NoticeData>> subscriber) {
        // Token-only request; the answer is unwrapped to NoticeData.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.getNotice(map)
                .map(new HttpResultFunc<NoticeData>());
        toSubscribe(observable, subscriber);
    }

    // = 获取验证码
    public void getcode(Subscriber<HttpResult> subscriber, String phone) {
        // Sends the token together with the phone, unlike getloginCode below, which sends the
        // phone alone.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("phone", phone);
        Observable observable = serviewApi.getcode(map)
                .map(new HttpResultFunc<HttpResult>());
        toSubscribe(observable, subscriber);
    }

    //登录 = 获取验证码
    public void getloginCode(Subscriber<HttpResult> subscriber, String phone) {
        // The only parameter is the phone; no token is read from MySelfInfo.
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        Observable observable = serviewApi.getloginCode(map)
                .map(new HttpResultFunc<HttpResult>());
        toSubscribe(observable, subscriber);
    }

    // = 绑定手机号验证验证码
    public void bingPhone(Subscriber<HttpResult<BindPhoneInfo>> subscriber, String phone, String code) {
        // Calls ServiewApi.checkcode with the phone and the code the user entered; on errno 0 the
        // answer is unwrapped to BindPhoneInfo.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("phone", phone);
        map.put("code", code);
        Observable observable = serviewApi.checkcode(map)
                .map(new HttpResultFunc<BindPhoneInfo>());
        toSubscribe(observable, subscriber);
    }

    // = 修改位置信息
    public void updateUserPosition(Subscriber<HttpResult> subscriber, String longitude,
                                   String latitude, String province, String city) {
        // Coordinates and region names travel as strings exactly as the caller formats them; no
        // parsing or range check happens here.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("province", province);
        map.put("city", city);
        Observable observable = serviewApi.updateUserPosition(map)
                .map(new HttpResultFunc<HttpResult>());
        toSubscribe(observable, subscriber);
    }

    // = 获取分享背景
    public void getShareBackGround(Subscriber<HttpResult<List<ShareImgBean>>> subscriber) {
        // The data part is expected to be a JSON array, which Gson builds as a list before it
        // reaches the subscriber.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.getShareBackGround(map)
                .map(new HttpResultFunc<List<ShareImgBean>>());
        toSubscribe(observable, subscriber);
    }

    // = 获取分享数据
    public void getShareInfoData(Subscriber<HttpResult<ShareData>> subscriber,
                                 int share_type) {
        // share_type is sent as an int and selects which ShareData the answer contains; the value
        // is not checked here.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("share_type", share_type);
        Observable observable = serviewApi.getShareInfoData(map)
                .map(new HttpResultFunc<ShareData>());
        toSubscribe(observable, subscriber);
    }

    // = 点赞用户
    public void praiseUser(Subscriber<HttpResult> subscriber, String fuserId) {
        // Both the login token and the access token are read from MySelfInfo, whereas
        // queryUserInfo takes the access token as an argument.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("accessToken", MySelfInfo.getInstance(AppCache.getContext()).getAccessToken());
        map.put("fuserId", fuserId);
        Observable observable = serviewApi.praiseUser(map)
                .map(new HttpResultFunc<HttpResult>());
        toSubscribe(observable, subscriber);
    }

    // = 获取宝箱奖品信息
    public void getBoxPrizeInfo(Subscriber<HttpResult<BoxPrizeData>> subscriber) {
        // Token-only query of the prize box state; openPrizeBox below uses the same parameters
        // against a different endpoint.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.getBoxPrizeInfo(map)
                .map(new HttpResultFunc<BoxPrizeData>());
        toSubscribe(observable, subscriber);
    }

    //= 开启宝箱领取奖品
    public void openPrizeBox(Subscriber<HttpResult<BoxOpenData>> subscriber) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.openPrizeBox(map)
                .map(new HttpResultFunc<BoxOpenData>());
        toSubscribe(observable, subscriber);
    }

    //= 删除图片
    public void deletePlayerPhoto(Subscriber<HttpResult> subscriber, int albumID) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        // album_id is sent as an int identifying the photo to delete.
        map.put("album_id", albumID);
        Observable observable = serviewApi.deletePlayerPhoto(map)
                .map(new HttpResultFunc<HttpResult>());
        toSubscribe(observable, subscriber);
    }

    //= 获取用户相册
    public void getUserAlbum(Subscriber<UserPicData> subscriber) {
        // Token-only request; the answer is unwrapped to UserPicData.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.getUserAlbum(map)
                .map(new HttpResultFunc<UserPicData>());
        toSubscribe(observable, subscriber);
    }

    //= 全局配置
    public void getGlobalConf(Subscriber<HttpResult<GlobalConfData>> subscriber) {
        // Sends the build's own VERSION_CODE under version_code, the same key getversion fills
        // from its argument, together with terminal_type 1.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("terminal_type", 1);
        map.put("version_code", BuildConfig.VERSION_CODE);
        Observable observable = serviewApi.getGlobalConf(map)
                .map(new HttpResultFunc<GlobalConfData>());
        toSubscribe(observable, subscriber);
    }

    // = 电话号码登录
    public void loginByPhone(Subscriber<HttpResult<PhoneLoginData>> subscriber, String phone, String code) {
        // No token is sent. The code goes under validate_code, not under code as in bingPhone.
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("validate_code", code);
        map.put("terminal_type", 1);
        Observable observable = serviewApi.loginByPhone(map)
                .map(new HttpResultFunc<PhoneLoginData>());
        toSubscribe(observable, subscriber);
    }

    // = 获取礼物列表
    public void getbombscreen(Subscriber<HttpResult<BombscreenInfo>> subscriber) {
        // Token-only request; getpicturelist below has the same shape with its own endpoint.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.getbombscreen(map)
                .map(new HttpResultFunc<BombscreenInfo>());
        toSubscribe(observable, subscriber);
    }

    // = 获取礼物图片列表
    public void getpicturelist(Subscriber<HttpResult<PictureList>> subscriber) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.getpicturelist(map)
                .map(new HttpResultFunc<PictureList>());
        toSubscribe(observable, subscriber);
    }

    // = 发送弹幕
    public void sendDanmaku(Subscriber<HttpResult> subscriber, String message) {
        // The message text is forwarded as given; length or content is not checked here.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("message", message);
        Observable observable = serviewApi.sendDanmaku(map)
                .map(new HttpResultFunc<HttpResult>());
        toSubscribe(observable, subscriber);
    }

    // = 常玩
    public void getMostPlayGameList(Subscriber<HttpResult<MostPlayGameData>> subscriber, String userId) {
        // The other user's id goes under comrade_user_id, the same key the contest methods use.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("comrade_user_id", userId);
        Observable observable = serviewApi.getMostPlayGameList(map)
                .map(new HttpResultFunc<MostPlayGameData>());
        toSubscribe(observable, subscriber);
    }

    //=  用户签到
    public void userSign(Subscriber<HttpResult<UserSignData>> subscriber) {
        // userSign performs the sign-in, while getSignInfo below only reads the sign-in state;
        // both send just the token.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.userSign(map)
                .map(new HttpResultFunc<UserSignData>());
        toSubscribe(observable, subscriber);
    }

    //=  获取签到情况
    public void getSignInfo(Subscriber<HttpResult<UserSignListData>> subscriber) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.getSignInfo(map)
                .map(new HttpResultFunc<UserSignListData>());
        toSubscribe(observable, subscriber);
    }

    //=  完成战报任务
    public void battleTask(Subscriber<HttpResult<BattleTaskData>> subscriber, int taskId) {
        // battleTask, newBattleTask and shareTask send the same token and task_id pair to
        // different endpoints, and all three unwrap to BattleTaskData.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("task_id", taskId);
        Observable observable = serviewApi.battleTask(map)
                .map(new HttpResultFunc<BattleTaskData>());
        toSubscribe(observable, subscriber);
    }

    //=  完成新的对局战报任务
    public void newBattleTask(Subscriber<HttpResult<BattleTaskData>> subscriber, int taskId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("task_id", taskId);
        Observable observable = serviewApi.newBattleTask(map)
                .map(new HttpResultFunc<BattleTaskData>());
        toSubscribe(observable, subscriber);
    }

    // = 完成分享任务
    public void shareTask(Subscriber<HttpResult<BattleTaskData>> subscriber, int taskId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("task_id", taskId);
        Observable observable = serviewApi.shareTask(map)
                .map(new HttpResultFunc<BattleTaskData>());
        toSubscribe(observable, subscriber);
    }


    //=  登录
    public void wxLogin(Subscriber<HttpResult<WXLoginInfo>> subscriber, String code, String state) {
        // terminal_type is 0 here, while getversion, getGlobalConf and loginByPhone send 1. No
        // token is sent; code and state are passed through as received.
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("state", state);
        map.put("terminal_type", 0);
        Observable observable = serviewApi.wxLogin(map)
                .map(new HttpResultFunc<WXLoginInfo>());
        toSubscribe(observable, subscriber);
    }


    //=  获取战绩信息
    public void getPlayInfo(Subscriber<HttpResult<UserInfo>> subscriber) {
        // Token-only request; the answer is unwrapped to UserInfo.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.getPlayInfo(map)
                .map(new HttpResultFunc<UserInfo>());
        toSubscribe(observable, subscriber);
    }

    //= 修改个性签名
    public void updateUserMoodsig(Subscriber<HttpResult> subscriber, String moodSig) {
        // The new signature goes under mood_sig; updateUserName below sends nick_name the same
        // way.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("mood_sig", moodSig);
        Observable observable = serviewApi.updateUserMoodsig(map)
                .map(new HttpResultFunc<HttpResult>());
        toSubscribe(observable, subscriber);
    }

    //= 修改昵称
    public void updateUserName(Subscriber<HttpResult> subscriber, String name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("nick_name", name);
        Observable observable = serviewApi.updateUserName(map)
                .map(new HttpResultFunc<HttpResult>());
        toSubscribe(observable, subscriber);
    }

    // = 获取查询用户的 token
    public void GetQueryUserInfoToken(Subscriber<HttpResult<String>> subscriber) {
        // Token-only request whose data part is expected to be a plain string.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.GetQueryUserInfoToken(map)
                .map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }

    // = 查询用户信息
    public void queryUserInfo(Subscriber<HttpResult<UserInfoData>> subscriber,
                              String accessToken, String fuserId) {
        // accessToken and fuserId come from the caller; praiseUser sends the same two keys but
        // reads accessToken from MySelfInfo.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("accessToken", accessToken);
        map.put("fuserId", fuserId);
        Observable observable = serviewApi.queryUserInfo(map)
                .map(new HttpResultFunc<UserInfoData>());
        toSubscribe(observable, subscriber);
    }

    // = 获取弹幕列表
    public void getBarrageList(Subscriber<DanmuData> subscriber) {
        // Token-only request; the answer is unwrapped to DanmuData.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.getBarrageList(map)
                .map(new HttpResultFunc<DanmuData>());
        toSubscribe(observable, subscriber);
    }

    // = 获取 附近的好友
    public void getRecommendFriend(Subscriber<HttpResult<NearbyUserData>> subscriber,
                                   String longitude, String latitude) {
        // Longitude and latitude are sent as strings under the same keys updateUserPosition uses.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        Observable observable = serviewApi.getRecommendFriend(map)
                .map(new HttpResultFunc<NearbyUserData>());
        toSubscribe(observable, subscriber);
    }

    // = 获取邀请信息
    public void getinvite(Subscriber<InviteInfo> subscriber) {
        // Token-only request for invite data; validateinvite below adds the entered invite_code.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.getinvite(map)
                .map(new HttpResultFunc<InviteInfo>());
        toSubscribe(observable, subscriber);
    }

    // = 验证口令
    public void validateinvite(Subscriber<SendInviteInfo> subscriber, String invite_code) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("invite_code", invite_code);
        Observable observable = serviewApi.validateinvite(map)
                .map(new HttpResultFunc<SendInviteInfo>());
        toSubscribe(observable, subscriber);
    }


    // = 开始匹配
    public void startMatching(Subscriber<StartMatchInfo> subscriber) {
        // startMatching, stopMatching and queryMatchResult all send conversation_type 1 together
        // with the token; the order of calls among them is left to the caller.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("conversation_type", 1);
        Observable observable = serviewApi.startMatching(map)
                .map(new HttpResultFunc<StartMatchInfo>());
        toSubscribe(observable, subscriber);
    }

    // = 结束匹配
    public void stopMatching(Subscriber<HttpResult> subscriber) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("conversation_type", 1);
        Observable observable = serviewApi.stopMatching(map)
                .map(new HttpResultFunc<HttpResult>());
        toSubscribe(observable, subscriber);
    }

    // = 查询匹配结果
    public void queryMatchResult(Subscriber<HttpResult<MatchingData>> subscriber) {
        // Meant to be called repeatedly while matching; each call is an independent request with
        // the same two parameters.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("conversation_type", 1);
        Observable observable = serviewApi.queryMatchResult(map)
                .map(new HttpResultFunc<MatchingData>());
        toSubscribe(observable, subscriber);
    }

    // =  获取总收益信息
    public void getAllProfitData(Subscriber<HttpResult<AllProfitData>> subscriber) {
        // Token-only request; the answer is unwrapped to AllProfitData.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.getAllProfitData(map)
                .map(new HttpResultFunc<AllProfitData>());
        toSubscribe(observable, subscriber);
    }

    // =  更新用户
    public void updateUserInfo(Subscriber<HttpResult> subscriber, String frontSex, String birthDate) {

        // sex and birthday are forwarded as the strings given; no format check happens here.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("sex", frontSex);
        map.put("birthday", birthDate);

        Observable observable = serviewApi.updateUserInfo(map)
                .map(new HttpResultFunc<HttpResult>());
        toSubscribe(observable, subscriber);

    }

    //=  购买金币
    public void createOrder(Subscriber<HttpResult<OrderData>> subscriber, String goldID, String payMothed) {

        // Sends the coin product id and pay type as given; rechargeResultQuery below later takes a
        // coin order id under coin_order_id.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("coin_product_id", goldID);
        map.put("pay_type", payMothed);

        Observable observable = serviewApi.createOrder(map)
                .map(new HttpResultFunc<OrderData>());
        toSubscribe(observable, subscriber);
    }

    // = 充值结果查询
    public void rechargeResultQuery(Subscriber<HttpResult<PayResultData>> subscriber, String coinID) {
        // Looks up one order by coin_order_id; a nonzero errno arrives in onError like any other
        // failure.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("coin_order_id", coinID);

        Observable observable = serviewApi.rechargeResultQuery(map)
                .map(new HttpResultFunc<PayResultData>());
        toSubscribe(observable, subscriber);
    }


    //查询游戏列表
    public void queryGameList(Subscriber<HttpResult<GameListData>> subscriber) {
        // Token-only request; the answer is unwrapped to GameListData.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        Observable observable = serviewApi.queryGameList(map)
                .map(new HttpResultFunc<GameListData>());
        toSubscribe(observable, subscriber);
    }

    //发起对局
    public void lanchContest(Subscriber<BattleResultData> subscriber,
                             String compradeUerId, String gameId) {
        // comrade_user_id and game_id are sent as Strings here, while getGameInfo sends game_id as
        // an int.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("comrade_user_id", compradeUerId);
        map.put("game_id", gameId);
        Observable observable = serviewApi.lanchContest(map)
                .map(new HttpResultFunc<BattleResultData>());
        toSubscribe(observable, subscriber);
    }

    //受邀对局
    public void acceptContest(Subscriber<HttpResult<AcceptContestInfo>> subscriber,
                              String compradeUerId, String gameId, String battleinvitationId,String msg_uuid) {
        // Sends four identifiers including msg_uuid, whereas refusecontest sends only
        // battle_invitation_id and comrade_user_id.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("comrade_user_id", compradeUerId);
        map.put("game_id", gameId);
        map.put("battle_invitation_id", battleinvitationId);
        map.put("msg_uuid", msg_uuid);
        Observable observable = serviewApi.acceptContest(map)
                .map(new HttpResultFunc<AcceptContestInfo>());
        toSubscribe(observable, subscriber);
    }


    //拒绝对局
    public void refusecontest(Subscriber<HttpResult> subscriber,
                              String battle_invitation_id, String comrade_user_id) {
        // Declines an invitation using the same battle_invitation_id and comrade_user_id keys that
        // acceptContest uses.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("battle_invitation_id", battle_invitation_id);
        map.put("comrade_user_id", comrade_user_id);
        Observable observable = serviewApi.refusecontest(map)
                .map(new HttpResultFunc<HttpResult>());
        toSubscribe(observable, subscriber);
    }

    //获取对局信息
    public void getContestInfo(Subscriber<HttpResult<AcceptContestInfo>> subscriber,
                               String game_conversation_id, String game_contest_id) {
        // Both ids are sent as Strings, while contestStart, contestEnd and contestExit send
        // game_contest_id as an int.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("game_conversation_id", game_conversation_id);
        map.put("game_contest_id", game_contest_id);
        Observable observable = serviewApi.getContestInfo(map)
                .map(new HttpResultFunc<AcceptContestInfo>());
        toSubscribe(observable, subscriber);
    }

    //开始对局
    public void contestStart(Subscriber<HttpResult> subscriber, int game_contest_id) {
        // contestStart and contestEnd send only game_contest_id, while contestExit adds exit_type;
        // the order of these calls is up to the caller.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("game_contest_id", game_contest_id);
        Observable observable = serviewApi.contestStart(map)
                .map(new HttpResultFunc<HttpResult>());
        toSubscribe(observable, subscriber);
    }

    //结束对局
    public void contestEnd(Subscriber<HttpResult> subscriber, int game_contest_id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("game_contest_id", game_contest_id);
        Observable observable = serviewApi.contestEnd(map)
                .map(new HttpResultFunc<HttpResult>());
        toSubscribe(observable, subscriber);
    }

    //退出对局
    public void contestExit(Subscriber<HttpResult> subscriber, int game_contest_id, int exit_type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("game_contest_id", game_contest_id);
        // exit_type is forwarded as an int and is not interpreted here.
        map.put("exit_type", exit_type);

        Observable observable = serviewApi.contestExit(map)
                .map(new HttpResultFunc<HttpResult>());
        toSubscribe(observable, subscriber);
    }

    //获取对局结果
    public void getGameResultData(Subscriber<ContestData> subscriber,
                                  int game_contest_id) {
        // game_contest_id is sent as an int; the answer is unwrapped to ContestData.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("game_contest_id", game_contest_id);
        Observable observable = serviewApi.getGameResultData(map)
                .map(new HttpResultFunc<ContestData>());
        toSubscribe(observable, subscriber);
    }

    //打开红包
    public void opencontestredpackage(Subscriber<HttpResult<OpenContestInfo>> subscriber,
                                      int game_contest_id) {
        // Sends only the contest id; the answer is unwrapped to OpenContestInfo.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        map.put("game_contest_id", game_contest_id);
        Observable observable = serviewApi.opencontestredpackage(map)
                .map(new HttpResultFunc<OpenContestInfo>());
        toSubscribe(observable, subscriber);
    }

    // = 获取新任务列表
    public void getNewTaskList(Subscriber<HttpResult<NewTaskListData>> subscriber) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());
        // Sends BuildConfig.VERSION_CODE under the key version, not version_code as getGlobalConf
        // does.
        map.put("version", BuildConfig.VERSION_CODE);
        Observable observable = serviewApi.getNewTaskList(map)
                .map(new HttpResultFunc<NewTaskListData>());
        toSubscribe(observable, subscriber);
    }

    // = 上传头像
    public void uploadAvatar(Subscriber<HttpResult<HeadAvatorData>> subscriber, String photoName, File picture) {
        // Multipart upload built as a map of RequestBody parts: one image part and one text part
        // carrying the token.
        HashMap<String, RequestBody> parameters = new HashMap<>();
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), picture);
        // 键名中拼入 filename，使 multipart 部分带上文件名
        parameters.put("file\"; filename=\"" + photoName, body);

        // The token travels as a text/plain part. A null token makes RequestBody.create throw
        // here, on the caller's thread, before any request is made.
        String token = MySelfInfo.getInstance(AppCache.getContext()).getToken();
        RequestBody tokenBody = RequestBody.create(MediaType.parse("text/plain"),
                token);
        parameters.put("token", tokenBody);

        // The map goes to ServiewApi.updateAvatar, and the answer is unwrapped to HeadAvatorData.
        Observable observable = serviewApi.updateAvatar(parameters)
                .map(new HttpResultFunc<HeadAvatorData>());
        toSubscribe(observable, subscriber);

    }

    // = 上传相册
    public void updatePlayerPhoto(Subscriber<UserPicData.UserPicBean> subscriber, String photoName, File picture) {
        // Same multipart layout as uploadAvatar, sent to updatePlayerPhoto and unwrapped to a
        // single UserPicBean.
        HashMap<String, RequestBody> parameters = new HashMap<>();
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), picture);
        // Key example: photoName a.jpg gives file"; filename="a.jpg, so once the key is wrapped in
        // quotes the part header reads name="file"; filename="a.jpg".
        parameters.put("file\"; filename=\"" + photoName, body);

        String token = MySelfInfo.getInstance(AppCache.getContext()).getToken();
        RequestBody tokenBody = RequestBody.create(MediaType.parse("text/plain"),
                token);
        parameters.put("token", tokenBody);

        Observable observable = serviewApi.updatePlayerPhoto(parameters)
                .map(new HttpResultFunc<UserPicData.UserPicBean>());
        toSubscribe(observable, subscriber);

    }

    // = 图片下载
    public void downloadFileWithDynamicUrlSync(final int pictypetag, final String url, final List<String> picList) {
        // imageName keeps the leading slash. For a url ending in /img/a.png it is /a.png, so
        // fileAllPath has two separators in a row, which java.io.File collapses. A url without any
        // slash makes substring(-1) throw before anything else runs.
        String imageName = url.substring(url.lastIndexOf("/"));
        final String imagePath = FileUtils.getImagePath();
        final String fileAllPath = imagePath + File.separator + imageName;
        File file = new File(fileAllPath);
        // A file already on disk under that name is reused without any request, and the list is
        // stored synchronously before the method returns.
        if (file.exists()) {
            picList.add(fileAllPath);
            // The whole caller-owned picList is stored under pictypetag, including entries added
            // by earlier calls, so repeated calls with one list build up the full set for that
            // tag.
            MySelfInfo.getInstance(AppCache.getContext()).setShareViewImageMap(pictypetag, picList);
        } else {

            // The call is enqueued, not executed, so in this branch the method returns before the
            // download ends. picList grows later on Retrofit's callback thread, which on Android
            // defaults to the main thread.
            Call<ResponseBody> call = serviewApi.downloadFileWithDynamicUrlSync(url);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    // Only a 2xx response is written to disk; any other status goes to onFailure,
                    // so both failure kinds share one fallback.
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        InputStream inputStream = responseBody.byteStream();
                        // writeFile copies the body stream to fileAllPath, and its boolean decides
                        // whether the local path or the original url is recorded.
                        boolean isSucces = FileUtils.writeFile(fileAllPath, inputStream);
                        if (isSucces)
                            picList.add(fileAllPath);
                        else
                            picList.add(url);   //下载失败直接 把 url 添加进 到 share list
                        MySelfInfo.getInstance(AppCache.getContext()).setShareViewImageMap(pictypetag, picList);
                    } else {
                        // Passing null as the Throwable works because onFailure never reads t.
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Every path through this method adds exactly one entry to picList, either a
                    // local path or the url, and then stores the list for pictypetag, so each
                    // requested url is accounted for once.
                    picList.add(url);
                    MySelfInfo.getInstance(AppCache.getContext()).setShareViewImageMap(pictypetag, picList);
                }
            });

        }


    }

}
