/*
 * Runs one game of a multi-game match inside the Egret native engine and keeps it in step with the
 * opponent's copy of this activity through IM custom notifications. onCreate reads the match and
 * the cached package settings, checkGameVersion refreshes those settings from the server, and then
 * init runs, either from the loading animation or directly. init registers the receivers, sounds
 * and the heartbeat check, and startGame then notifies the server and boots the engine. The engine
 * calls back through the runtime interfaces registered in setInterfaces, and those callbacks, the
 * Timer thread and the lifecycle methods share the gameOver flag and the heartbeat fields. The
 * exit paths end in finishs, after which onDestroy tears down observers and audio chat and
 * relaunches this activity when isReStart is set.
 */
package com.ixletor.qupei.module.game;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnErrorListener;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.base.constant.GameFinishType;
import com.ixletor.base.constant.GameNotifyKey;
import com.ixletor.base.constant.GameStatus;
import com.ixletor.base.utils.DialogUtils;
import com.ixletor.base.utils.FileUtils;
import com.ixletor.base.utils.LogUtils;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.qupei.R;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.exception.GameException;
import com.ixletor.qupei.module.bxim.event.GameTimerEvent;
import com.ixletor.qupei.module.game.avchat.SimpleAVChatStateObserver;
import com.ixletor.qupei.module.game.model.GameInfo;
import com.ixletor.qupei.module.game.widget.DialogGameConfirm;
import com.ixletor.qupei.module.game.widget.DialogGameTip;
import com.ixletor.qupei.module.game.widget.GameResPopup;
import com.ixletor.qupei.module.match.model.MatchDataInfo;
import com.ixletor.qupei.utils.GameSoundUtil;
import com.ixletor.qupei.widget.interf.OnNegativeClickListener;
import com.ixletor.qupei.widget.interf.OnPositiveClickListener;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 远程通信使用的消息及处理
 */
public class GameActivity extends AutoLayoutActivity implements View.OnClickListener{
	/**
	 * Key under which every IM custom notification's JSON carries its message type;
	 * commandObserver dispatches on its value, and the string constants below are the values both
	 * players exchange.
	 */
	public static final String IM_MESSAGE_TYPE = "IM_MESSAGE_TYPE";                           // IM消息类型字段
	public static final String Progress = "Progress";                                       // 游戏加载中进度
	public static final String LoadGameProgress = "LoadGameProgress";                       // 加载中进度
	public static final String LoadOver = "LoadOver";                                       // 加载成功
	public static final String LoadGameOverTime = "OverTime";                               // 加载超时
	public static final String BackGame = "BackGame";                                       // 退出游戏
	public static final String GetGameProgress = "GetGameProgress";                         // 获取对方游戏加载进度
	public static final String SendGameProgress = "SendGameProgress";                       // 返回对方游戏加载进度
	public static final String HeartBeatTask = "HeartBeatTask";                             // 发送心跳包
    /**
     * Subscription of the one-second IM heartbeat stream, kept so the loss check and onDestroy can
     * unsubscribe it.
     */
    private  Subscription timerObservable;                       					        // 心跳包定时任务
	/**
	 * Keys of booleans cached through MySelfInfo that hold the local mic mute and the
	 * opponent-voice mute, so the choice carries over between games.
	 */
	private final static String KEY_GAME_MIC = "game_mic";
	private final static String KEY_GAME_VOICE = "game_voice";

	/**
	 * Accelerometer listener; it is registered with manager only after the game turns shaking on
	 * through runtime_shake_switch.
	 */
	private MySensorEventListener listener;
	private SensorManager manager;          //传感器管理对象, 主要用于获取各种传感器功能信息, 其实质是系统服务.
	private RelativeLayout gameView;
	private Dialog dialogConfirm;
	private String sessionId;               // 开局时的自定义通知id
	private String gameZipFile = "";
	private EgretGameEngine gameEngine;
	private boolean engineInited = false;
	private AudioManager audio;             // 音量控制服务
	private MyTimerTask timer_task = null;
	private Timer timer = null;
	private GameSoundUtil soundPoolUtil = null;
	private float volume = 1.0f;
	private int loop = 0;
	/**
	 * pauseTime and curIndex let onResume restart background music; curIndex holds what
	 * soundPoolUtil.pause() returned, and -1 means there is nothing to resume.
	 */
	private long pauseTime;
	private int curIndex=-1;
	private String audioRoomId = "";
	/**
	 * Last progress the opponent reported through LoadGameProgress; only the value 100 makes this
	 * side answer a GetGameProgress request.
	 */
	private int opponent_progress = -1;                     // 用于判断对手是否加载完成
	private boolean isReStart = false;
	private FrameLayout game_main;
	private View volumeView;
	private PopupWindow mPopupWindow;
	private SeekBar seekBar_1;
	private SeekBar seekBar_2;
	private String strGameRoot,gameId,loaderUrl,updateUrl;
	/**
	 * False between onPause and onResume, so MyTimerTask returns early and time spent in the
	 * background does not count as lost heartbeats.
	 */
	private boolean checkGameHeartbeat = true;
	/**
	 * Set by updateGameHeartbeat on nearly every engine callback and cleared by MyTimerTask on
	 * each tick, so one engine call in a 3-second window counts as alive.
	 */
	private boolean gameHeartbeat = false;
	private boolean zipLoadingHeartbeat = false;     	// 资源包加载心跳
	/**
	 * Consecutive timer ticks with no heartbeat; at heartbeatLostCountMax, which is 5 ticks of 3
	 * s, about 15 s of silence, the game ends through handleGameError.
	 */
	private int heartbeatLostCount = 0;
	private int heartbeatLostCountMax = 5;
	/**
	 * 0 while the resource package loads, so the check watches zipLoadingHeartbeat; the engine
	 * callbacks set it to 1, after which gameHeartbeat is watched instead.
	 */
	private int heartbeatCheckStage = 0;
	/**
	 * Set once by the first end-of-game callback; the other callbacks check it so sounds, files
	 * and the end handling do not run after the game has finished.
	 */
	private boolean gameOver = false;
	private boolean isSensor;
	private MatchDataInfo matchDataInfo;
	private MatchDataInfo.MatchGame matchGame;
	private Handler handler=new Handler();
	private GameLoaingView gameLoadingView;
	/**
	 * True when started from matchmaking: the loading view then plays an entry animation from the
	 * head_* extras and calls init when it ends, otherwise checkGameVersion calls init directly.
	 */
	private boolean isMatch;

	// 悬浮窗所需要的控件
	private ImageView img_back,img_add,img_mic,img_voice,img_sound;

	// 静音, 开启/关闭麦克风, 开启/关闭扬声器
	private boolean sound_mute = false, opennet_sound_mute = true, self_mic_mute = true;

	// 在线通信相关属性
	private int gameContestId;
	/**
	 * Contest id and round index captured when the game ends and handed to contestEnd and the
	 * result popup.
	 */
	private int roundIndex;
	private String slash = "/";
	private boolean opponentAudioJion = false;               	// 对手是否已加入音频聊天室

	/**
	 * heartBeatPace counts ticks of the IM heartbeat stream; the HeartBeatTask handler in
	 * commandObserver sets heartBeatFlag and zeroes the counter.
	 */
	private int heartBeatPace = 0;								// 心跳包计数器
	private boolean heartBeatFlag = false;						// 是否收到对方的心跳包

	private GameResPopup gameResPopup;

	// 监听系统音量的广播接收者
	private VolumeReceiver receiver;
	private AVChatStateObserver stateObserver;                  // 音频状态观察
	private DialogGameConfirm dialogGameConfirm;				// 提示对话框

	/**
	 * matchDataInfo must be in the Intent, because the current game, its id and its settings key
	 * all derive from it before any view exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		isReStart = getIntent().getBooleanExtra("isReStart",false);
		isMatch = getIntent().getBooleanExtra("isMatch",false);
		sessionId = getIntent().getStringExtra("messageid");
		matchDataInfo = (MatchDataInfo) getIntent().getSerializableExtra("gameinfo");
		// The game to play is the list entry at nCurContestIndex; runtime_gameOver advances this
		// index and starts a fresh activity, so each instance plays one entry.
		int curContestIndex = matchDataInfo.getnCurContestIndex();
		matchGame = matchDataInfo.getGameList().get(curContestIndex);
		gameId = matchGame.getGame_id() + "";
		// Settings are stored per game, e.g. game id 12 reads the preferences file "game_12"; on a
		// first run the values are empty until checkGameVersion writes them.
		String gameKey = "game_" + gameId;
		SharedPreferences sharedPreferences = AppCache.getContext().getSharedPreferences(gameKey, Context.MODE_PRIVATE);
		strGameRoot = sharedPreferences.getString("game_local_root", "");
		gameZipFile = sharedPreferences.getString("game_publish_zip","");                   // zip包名
		loaderUrl = sharedPreferences.getString("game_zip_url","");                         // zip包url
		updateUrl = sharedPreferences.getString("game_update_url","");                      // 更新url

		// The engine object exists from here on, but it is initialised only in startGame after the
		// server confirms the contest, and engineInited gates the lifecycle calls until then.
		gameEngine = new EgretGameEngine();
		setContentView(R.layout.activity_game_main);

		game_main = (FrameLayout) findViewById(R.id.maingame);
		gameLoadingView = (GameLoaingView) findViewById(R.id.loading);
		// The loading view drives three things back here: init when its entry animation ends, IM
		// messages to the opponent, and the zip-loading heartbeat when package loading starts.
		gameLoadingView.setOnGameLoadingListener(new GameLoaingView.OnGameLoadingListener() {
			@Override
			public void animEnd() {
				init();
			}

			@Override
			public void sendMsg(JSONObject json) {
				sendIMCommand(json);
			}

			@Override
			public void startLoading() {
				updateZipLoadingHeartbeat();
			}
		});
		gameLoadingView.initLoadGame(matchDataInfo,isMatch);
		// 观察IM自定义通知
		NIMClient.getService(MsgServiceObserve.class)
				.observeCustomNotification(commandObserver, true);
		// The notification observer is registered before this request, so opponent messages that
		// arrive during loading are already handled; the version check then leads to init.
		checkGameVersion();                                                                       // 获取游戏版本
	}

	/**
	 * 开启心跳包定时发送
	 */
	private void startHeartBeatCommend() {
		// Sends a HeartBeatTask notification first after 2 s and then every second. heartBeatPace
		// grows on each tick until heartBeatFlag is set by a received heartbeat, so with nothing
		// received the fifth tick, at about 6 s, shows the toast and unsubscribes the stream.
		timerObservable = Observable.interval(2000, 1000, TimeUnit.MILLISECONDS)
				.take(Integer.MAX_VALUE)
				.map(new Func1<Long, Integer>() {
					@Override
					public Integer call(Long aLong) {
						return 1;
					}
				})
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new rx.Observer<Integer>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(Integer integer) {
						if (!heartBeatFlag) {
							heartBeatPace++;
						}
						// The send below still runs on the tick that reaches the limit, because
						// the unsubscribe only stops later ticks.
						if (heartBeatPace >= 5) {
							ToastUtils.showLong("失去心跳,退出当前界面");
							if (timerObservable != null && !timerObservable.isUnsubscribed()) {
								timerObservable.unsubscribe();
							}
						}
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put(IM_MESSAGE_TYPE, HeartBeatTask);
							sendIMCommand(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Replaces the stored Intent, so later getIntent reads, such as the head_* extras in
	 * checkGameVersion, see the newest extras.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/**
	 * Entered from the loading animation's end or from checkGameVersion. It asks the opponent for
	 * its progress, registers the volume receiver, gets the sensor service, prepares sounds and
	 * the heartbeat check, and then starts the game.
	 */
	public void init() {
		/// 进入游戏获取对方游戏进度信息
		try {
			JSONObject getProgressJson = new JSONObject();
			getProgressJson.put(IM_MESSAGE_TYPE, GetGameProgress);
			if (!isFinishing()) {
				sendIMCommand(getProgressJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 注册广播
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// audio is first assigned here, which is why the key handlers test it for null before init
		// has run.
		receiver = new VolumeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.media.VOLUME_CHANGED_ACTION");//监听音量变更 android.media.VOLUME_CHANGED_ACTION
		registerReceiver(receiver, filter);

		//实例化传感器管理者对象，获取系统服务SENSOR_SERVICE的管理者对象
		manager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The listener is only created here; runtime_shake_switch registers it when the game asks
		// for shake events.
		listener = new MySensorEventListener();

		// The sound pool must exist before the engine starts, because the sound callbacks
		// registered in setInterfaces use soundPoolUtil.
		initSoundPool();
		// The check starts in stage 0 and watches zipLoadingHeartbeat, which the loading view's
		// startLoading callback sets.
		startHeartbeatCheck();

		/// 开始游戏
		startGame();
	}

	public void startGame() {
		// The engine is started only after contestStart succeeds. The options and runtime
		// interfaces are set before game_engine_init, and engineInited becomes true only after
		// init returns, so onPause, onResume and finishs leave a failed engine alone; any
		// exception is reported to analytics and not rethrown.
		HttpMethods.getInstance().contestStart(new ProgressSubscriber<>(new SubscriberOnNextListener() {
			@Override
			public void onNext(Object o) {
				try {
					HashMap<String, Object> options = getGameOptions();
					gameEngine.game_engine_set_options(options);
					setInterfaces();

					// egret 初始化
					gameEngine.game_engine_init(GameActivity.this);
					engineInited = true;
					initView();
				} catch (GameException e) {
					MobclickAgent.reportError(GameActivity.this, "egret interface error");
				}catch (Exception e) {
					MobclickAgent.reportError(GameActivity.this, "egret init error");
				}
			}
		}, getBaseContext()),matchDataInfo.getGameContestId());
	}

	/**
	 * Builds the in-game overlay with its buttons and puts the engine's view inside gameView.
	 */
	private void initView() {
		View view = View.inflate(this, R.layout.activity_game, null);
		gameView = (RelativeLayout) view.findViewById(R.id.game_view);
		img_back = (ImageView) view.findViewById(R.id.gameview_back);
		img_add = (ImageView) view.findViewById(R.id.gameview_add);
		img_mic = (ImageView) view.findViewById(R.id.gameview_mic);
		img_voice = (ImageView) view.findViewById(R.id.gameview_voice);
		img_sound = (ImageView) view.findViewById(R.id.gameview_sound);
		View gameEngineView = gameEngine.game_engine_get_view();
		gameView.addView(gameEngineView);
		// Index 0 puts the game below the loading view in the FrameLayout, so the loading screen
		// stays on top until runtime_showGameUI hides it.
		game_main.addView(view,0);
		//绑定监听事件
		img_back.setOnClickListener(this);
		img_add.setOnClickListener(this);
		img_mic.setOnClickListener(this);
		img_voice.setOnClickListener(this);
		img_sound.setOnClickListener(this);

		// 判断是否需要隐藏添加好友图标
		MatchDataInfo.MatchPlayer opponentPlayer = matchDataInfo.getOpponentPlayer();
		// The add-friend button is hidden when the opponent is already a contact.
		if (NimUIKit.getContactProvider().isMyFriend(opponentPlayer.getUser_id() + "")) {
			img_add.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Deletes the directory at pPath together with everything under it; checkGameVersion uses it
	 * to drop an outdated game.
	 */
	public void deleteDir(String pPath)
    {
        File dir = new File(pPath);
        deleteDirWihtFile(dir);
    }

    /**
     * Depth first: files are deleted, subdirectories are handled by recursion, and the directory
     * itself is deleted last, once it should be empty. A null, missing or non-directory argument
     * returns without doing anything.
     */
    public void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDirWihtFile(file);
        }
        dir.delete();
    }

	private void checkGameVersion() {
		// Compares the cached version, resource_sign and zip name with the server's GameInfo; if
		// any one differs, the preferences and the fields read in onCreate are rewritten and the
		// old game folder is deleted. A null GameInfo does nothing, so init is not reached on that
		// path.
		HttpMethods.getInstance().getGameInfo(new ProgressSubscriber<>(new SubscriberOnNextListener<GameInfo>() {
			@Override
			public void onNext(GameInfo gameInfo) {
				if (gameInfo != null) {
					String gameKey = "game_" + matchGame.getGame_id();
					SharedPreferences sharedPreferences = AppCache.getContext().getSharedPreferences(gameKey, Context.MODE_PRIVATE);
					String version = sharedPreferences.getString("version", "");
					String resource_sign = sharedPreferences.getString("resource_sign", "");
					String zip_package = sharedPreferences.getString("game_publish_zip", "");
					// Version is compared as text, so a server version 3 must match the stored
					// "3".
					if (!version.equals(gameInfo.getVersion() + "") || !resource_sign.equals(gameInfo.getResource_sign()) || !zip_package.equals(gameInfo.getUpdate_url_package())) {
						// New root is the app files dir plus "/bx_game"; for game 12 the folder
						// deleted below is that root plus "/game_12/game".
						String mGamePath = getApplicationContext().getFilesDir().getAbsolutePath() + slash + "bx_game";
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("game_id", gameInfo.getGame_id() + "");
						editor.putString("game_name", gameInfo.getGame_name());
						editor.putString("pic_url", gameInfo.getPic_url());
						editor.putString("version", gameInfo.getVersion() + "");
						editor.putString("resource_sign", gameInfo.getResource_sign());
						editor.putString("game_local_root", mGamePath);
						// The zip URL is the update prefix plus the package name, while the update
						// URL keeps only the prefix.
						editor.putString("game_zip_url", gameInfo.getUpdate_url_prefix() + gameInfo.getUpdate_url_package());            // egret 下载地址
						editor.putString("game_update_url", gameInfo.getUpdate_url_prefix());                                                 // egret 更新地址
						editor.putString("game_publish_zip", gameInfo.getUpdate_url_package());                                                 // egret zip 包名称
						editor.commit();
						strGameRoot = mGamePath;
						gameZipFile = gameInfo.getUpdate_url_package();
						loaderUrl = gameInfo.getUpdate_url_prefix() + gameInfo.getUpdate_url_package();
						updateUrl = gameInfo.getUpdate_url_prefix();
						// 如果游戏有更新,则删除之前版本游戏文件
						deleteDir(mGamePath + slash + "game_" + matchGame.getGame_id() + slash + "game");
					}

					// 刷新游戏加载页面对应游戏信息
					gameLoadingView.refreshGameLoadMsg(gameInfo);

					//动画加载
					if (isMatch) {
						// For a match, the avatar position and size from the Intent seed the entry
						// animation, whose end calls init.
						int head_width = getIntent().getIntExtra("head_width", 0);
						int head_height = getIntent().getIntExtra("head_height", 0);
						int head_location_x = getIntent().getIntExtra("head_location_x", 0);
						int head_location_y = getIntent().getIntExtra("head_location_y", 0);
						gameLoadingView.setAnimData(head_width, head_height, head_location_x, head_location_y);
					} else {
						// Without matchmaking there is no animation, so init runs at once.
						init();
					}
				}
			}
		}, this.getBaseContext(),true), matchGame.getGame_id());
	}

	/**
	 * Marks the engine alive; MyTimerTask reads and clears this flag.
	 */
	private void updateGameHeartbeat() {
		gameHeartbeat = true;
	}

	/**
	 * Marks package loading alive during stage 0; set through the loading view's startLoading
	 * callback.
	 */
	private void updateZipLoadingHeartbeat() {
		zipLoadingHeartbeat = true;
	}

	/**
	 * Reports loaded sound effects to the game by the id it used when adding them, and a prepared
	 * background track as "BGM".
	 */
	private void initSoundPool(){
		soundPoolUtil = new GameSoundUtil(this);
		soundPoolUtil.setOnLoadCompleteListener(
				new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
						// here is called in UI Thread
						int soundId = soundPoolUtil.UnmapId(sampleId);
						// UnmapId turns the pool's sample id back into the game's id, so the game
						// can match the load event to its own addSound request.
						gameEngine.callEgretInterface("onSoundLoadComplete", String.valueOf(soundId));
					}
				},
				new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						gameEngine.callEgretInterface("onSoundLoadComplete", "BGM");
					}
				}
		);
	}


	/**
	 * Registers each named callback the game can invoke. Most return at once when gameOver is set
	 * and otherwise call updateGameHeartbeat first, so any engine traffic keeps the heartbeat
	 * check satisfied.
	 */
	private void setInterfaces() throws GameException{
		// Answers the game's request with the player, match, round and server data in one JSON
		// object sent through sendUserInfoToH5.
		gameEngine.setRuntimeInterface("runtime_requestUserInfo", new IRuntimeInterface() {
			@Override
			public void callback(String message) {
				if(gameOver){
					return;
				}
				updateGameHeartbeat();
				JSONObject jsonObject = new JSONObject();
				try{
					/// 获取相关数据
					String game_conversion_id = matchDataInfo.getGameConversionId() + "";
					String game_condest_id = matchDataInfo.getGameContestId() + "";
					int game_team_id = matchDataInfo.getTeamId();
					int round_id = matchGame.getRound_id();
					int round_index = matchGame.getRound_index();
					int game_id = matchGame.getGame_id();
					int player_index = matchDataInfo.getPlayerIndex();
					int total_user_count = matchDataInfo.getUserCount();
					String gameIp = matchGame.getIp();
					String gamePort = matchGame.getPort();
					// The audio room name is round id and round index, e.g. round 7, index 2 gives
					// "7_2"; runtime_showGameUI creates this room and onDestroy leaves it.
					audioRoomId = round_id + "_" + round_index;

					/// 向egret层发送游戏初始化信息
					jsonObject.put("user_id", Integer.valueOf(AppCache.getAccount()));                        // 玩家id
					jsonObject.put("token", MySelfInfo.getInstance(AppCache.getContext()).getToken());             // 玩家Token
					jsonObject.put("user_head_url", MySelfInfo.getInstance(AppCache.getContext()).getUserHeadUrl());          // 玩家头像地址
					jsonObject.put("sex", MySelfInfo.getInstance(AppCache.getContext()).getSex());                  // 玩家性别
					jsonObject.put("game_conversation_id", game_conversion_id);              // 游戏会话id
					jsonObject.put("game_contest_id", game_condest_id);                      // 游戏比赛id
					jsonObject.put("game_team_id", game_team_id);                            // 游戏team_id
					jsonObject.put("round_id", round_id);                                    // 轮次
					jsonObject.put("round_index", round_index);                              // 回合
					jsonObject.put("game_id", game_id);                                      // 游戏类型
					jsonObject.put("player_index", player_index);                      		// 本地玩家位置（能确定玩家归属）
					jsonObject.put("total_user_count", total_user_count);                   // 游戏总人数
					jsonObject.put("ip", gameIp);                                         	//  服务器ip
					jsonObject.put("port", gamePort);                                 		//  服务器端口
					jsonObject.put("name", MySelfInfo.getInstance(AppCache.getContext()).getUserName());  // 玩家昵称
				}catch (JSONException e) {
					e.printStackTrace();
				}

				// The reply is sent even when a put failed, carrying whatever fields were set
				// before the exception.
				gameEngine.callEgretInterface("sendUserInfoToH5", jsonObject.toString());
			}
		});

		// message is a fraction of the load; "0.42" becomes 42, and text that does not parse
		// leaves 0.
		gameEngine.setRuntimeInterface("runtime_updateLoadingPercent", new IRuntimeInterface(){
			@Override
			public void callback(String message) {
				int percent = 0;
				try {
					percent = (int) (Double.valueOf(message) * 100);
				} catch(Exception e) {
					e.printStackTrace();
				}

				// 向游戏页面发送加载进度百分比
				heartbeatCheckStage = 1;
				// Progress from the engine moves the check to stage 1, so from now on engine
				// heartbeats are watched instead of the zip-loading flag.
				updateGameHeartbeat();
				gameLoadingView.onLoadingProgress(percent);
			}
		});

		// Loading is done: the check moves to stage 1, and the sound util is pointed at this
		// game's folder, e.g. root plus "/game_12".
		gameEngine.setRuntimeInterface("runtime_loadingComplete", new IRuntimeInterface(){
			@Override
			public void callback(String message) {
				heartbeatCheckStage = 1;
				updateGameHeartbeat();
				gameLoadingView.setProgressOK(0);
				if(soundPoolUtil!=null) {
					soundPoolUtil.setDir(strGameRoot + "/game_" + gameId);
				}
			}
		});

		// Joining audio chat waits until the game UI is shown, and the loading view is hidden at
		// the same time.
		gameEngine.setRuntimeInterface("runtime_showGameUI", new IRuntimeInterface(){
			@Override
			public void callback(String message) {
				// 创建并加入音频聊天室
				createAudioRoom(audioRoomId);
				// This runs without a gameOver check or a heartbeat update.
				gameLoadingView.startGame();
		        gameLoadingView.setVisibility(View.GONE);
			}
		});

		// message is JSON with the game's sound id and a resource path; malformed JSON returns
		// without adding the sound.
		gameEngine.setRuntimeInterface("runtime_addSound", new IRuntimeInterface(){
			@Override
			public void callback(String message) {
				if(gameOver){
					return;
				}
				updateGameHeartbeat();
				int id;
				String resPathName;
				try {
					JSONObject jsonMsg = new JSONObject(message);
					id = jsonMsg.getInt("id");
					resPathName = jsonMsg.getString("resPathName");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				// runtime_addSoundFromCache below works the same way with a cacheFileName field.
				soundPoolUtil.AddSoundFromRes(id, resPathName);
			}
		});

		gameEngine.setRuntimeInterface("runtime_addSoundFromCache", new IRuntimeInterface(){
			@Override
			public void callback(String message) {
				if(gameOver){
					return;
				}
				updateGameHeartbeat();
				int id;
				String cacheFileName;
				try {
					JSONObject jsonMsg = new JSONObject(message);
					id = jsonMsg.getInt("id");
					cacheFileName = jsonMsg.getString("cacheFileName");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				soundPoolUtil.AddSoundFromCache(id, cacheFileName);
			}
		});

		// The JSON carries id, left and right volume, priority, loop and rate; any missing field
		// aborts the play.
		gameEngine.setRuntimeInterface("runtime_playSound", new IRuntimeInterface(){
			@Override
			public void callback(String message) {
				if(gameOver){
					return;
				}
				updateGameHeartbeat();
				if(soundPoolUtil!=null){
					LogUtils.v(message);
					int id;
					float leftVolume,rightVolume;
					// This local loop shadows the field, so playing an effect does not change the
					// background-music loop that onResume restores.
					int priority,loop;
					float rate;
					try {
						JSONObject jsonMsg = new JSONObject(message);
						id = jsonMsg.getInt("id");
						leftVolume = (float)jsonMsg.getDouble("leftVolume");
						rightVolume = (float)jsonMsg.getDouble("rightVolume");
						priority = jsonMsg.getInt("priority");
						loop = jsonMsg.getInt("loop");
						rate = (float)jsonMsg.getDouble("rate");
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}

					soundPoolUtil.PlaySound(id,leftVolume,rightVolume,priority,loop,rate);
				}
			}
		});

		gameEngine.setRuntimeInterface("runtime_setBGM", new IRuntimeInterface(){
			@Override
			public void callback(String message) {
				if(gameOver){
					return;
				}
				updateGameHeartbeat();
				String resPathName;
				try {
					JSONObject jsonMsg = new JSONObject(message);
					resPathName = jsonMsg.getString("resPathName");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				soundPoolUtil.SetBGMFromRes(resPathName);
			}
		});

		gameEngine.setRuntimeInterface("runtime_setBGMFromCache", new IRuntimeInterface(){
			@Override
			public void callback(String message) {
				if(gameOver){
					return;
				}
				updateGameHeartbeat();
				String cacheFileName = "";
				try {
					JSONObject jsonMsg = new JSONObject(message);
					cacheFileName = jsonMsg.getString("cacheFileName");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				soundPoolUtil.SetBGMFromCache(cacheFileName);
			}
		});

		// volume and loop are stored in the fields, so onResume can restart the background music
		// with the same settings after a pause.
		gameEngine.setRuntimeInterface("runtime_playBGM", new IRuntimeInterface(){
			@Override
			public void callback(String message) {
				if(gameOver){
					return;
				}
				updateGameHeartbeat();
				if(soundPoolUtil!=null){
					try {
						JSONObject jsonMsg = new JSONObject(message);
						volume = (float)jsonMsg.getDouble("volume");
						loop = jsonMsg.getInt("loop");
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					soundPoolUtil.PlayBGM(volume,loop,0);
				}
			}
		});

		gameEngine.setRuntimeInterface("runtime_stopBGM", new IRuntimeInterface(){
			@Override
			public void callback(String message) {
				if(gameOver){
					return;
				}
				updateGameHeartbeat();
				if(soundPoolUtil!=null){
					soundPoolUtil.StopBGM();
				}
			}
		});

		// The volume here is a local and leaves the field alone, so onResume still uses the volume
		// of the last runtime_playBGM.
		gameEngine.setRuntimeInterface("runtime_setBGMVolume", new IRuntimeInterface(){
			@Override
			public void callback(String message) {
				if(gameOver){
					return;
				}
				updateGameHeartbeat();
				if(soundPoolUtil!=null){
					double d;
					try {
						JSONObject jsonMsg = new JSONObject(message);
						d = jsonMsg.getDouble("volume");
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					float volume = (float)d;
					soundPoolUtil.SetBGMVolumn(volume);
				}
			}
		});

		// Tells the game through sendFileInfoToH5 whether a file in its cache folder exists and
		// its size; a name that resolves outside that folder is reported as absent with size 0.
		gameEngine.setRuntimeInterface("runtime_isFileExist", new IRuntimeInterface(){
			@Override
			public void callback(String message) {
				if(gameOver){
					return;
				}
				updateGameHeartbeat();
				// message is the bare file name relative to the game's cache folder.
				String filePathName = resolveCacheFilePath(message);
				JSONObject jsonObject = new JSONObject();
				try{
					jsonObject.put("name", message);
					if (filePathName != null) {
						jsonObject.put("exist", FileUtils.isFileExist(filePathName));
						jsonObject.put("size", FileUtils.getFileSize(new File(filePathName)));
					} else {
						jsonObject.put("exist", false);
						jsonObject.put("size", 0);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}

				gameEngine.callEgretInterface("sendFileInfoToH5", jsonObject.toString());
			}
		});

		// Deletes a file in the game's cache folder; names that resolve outside the folder are
		// ignored.
		gameEngine.setRuntimeInterface("runtime_removeFile", new IRuntimeInterface(){
			@Override
			public void callback(String message) {
				if(gameOver){
					return;
				}
				updateGameHeartbeat();
				String filePathName = resolveCacheFilePath(message);
				if (filePathName == null) {
					return;
				}

				FileUtils.deleteFile(filePathName);
			}
		});

		// 消息格式: 文件名长度|文件名|Base64数据
		gameEngine.setRuntimeInterface("runtime_appandFileData", new IRuntimeInterface(){
			@Override
			public void callback(String message) {
				if(gameOver){
					return;
				}
				updateGameHeartbeat();
				// Message layout, e.g. "8|save.dat|...": the first bar is at 1, the length is 8,
				// the name is the 8 characters after that bar, and everything after the second bar
				// is the Base64 payload.
				int filelen_end_pos = message.indexOf('|');
				// A missing bar (-1), a bar at position 0 or a bar as the last character leaves no
				// length or no data, so the call is dropped.
				if(filelen_end_pos>=message.length()-1 || filelen_end_pos<=0){
					return;
				}
				String filename_len_str = message.substring(0,filelen_end_pos);
				int filename_len = 0;
				try{
					filename_len = Integer.parseInt(filename_len_str);
				}catch (Exception e){}

				// A length that fails to parse stays 0 and is dropped the same way as an explicit
				// 0.
				if(filename_len == 0){
					return;
				}
				// The name is cut by its declared length, so a name may itself contain a bar.
				String filename = message.substring(filelen_end_pos+1,filelen_end_pos+1+filename_len);
				String data_str = message.substring(filelen_end_pos+1+filename_len+1);

				String filePathName = resolveCacheFilePath(filename);
				if (filePathName == null) {
					return;
				}
				// The decoded bytes go to the resolved path; a name outside the cache folder
				// returned above before any decoding.
				byte[] data = Base64.decode(data_str, Base64.DEFAULT);
				FileUtils.writeFile(filePathName, data, true);
			}
		});

		// Normal end of a game. The heartbeat timer stops, and then either the whole contest ends
		// or the next game in the list starts.
		gameEngine.setRuntimeInterface("runtime_gameOver", new IRuntimeInterface(){
			@Override
			public void callback(String message) {
				if(gameOver) {
					return;
				}

				gameOver = true;
				if(timer!=null){
					timer.cancel();
				}
				if(timer_task!=null){
					timer_task.cancel();
				}

				gameContestId = matchDataInfo.getGameContestId();
				roundIndex = matchGame.getRound_index();
				// With 3 games, index 2 is the last and ends the contest at once; index 0 or 1
				// moves on to the following game.
				if (matchDataInfo.getnCurContestIndex() == matchDataInfo.getGameList().size() - 1) {
					contestEnd(true,0);
				}else {
					/// 进入加载页面
					matchDataInfo.setnCurContestIndex(matchDataInfo.getnCurContestIndex() + 1);
					// The next game gets a fresh activity with the same matchDataInfo whose index
					// was just advanced; isReStart is not passed, so it defaults to false there.
					Intent intent = new Intent(GameActivity.this, GameActivity.class);
					intent.putExtra("gameId", matchDataInfo.getGameList().get(matchDataInfo.getnCurContestIndex()).getGame_id());
					intent.putExtra("isMatch", isMatch);
					intent.putExtra("messageid", sessionId);
					intent.putExtra("gameinfo", matchDataInfo);
					startActivity(intent);
					// finishs(false) keeps onDestroy from launching a second copy, since the next
					// game was already started above.
					finishs(false);
				}
			}
		});

		// Ends the game after the opponent left: a tip is shown and the contest end is sent 2 s
		// later, with isWaitOpponent false.
		gameEngine.setRuntimeInterface("runtime_opponentExitAndGameOver", new IRuntimeInterface(){
			@Override
			public void callback(String message) {
				if(gameOver) {
					return;
				}

				gameOver = true;
				if(timer!=null){
					timer.cancel();
				}
				if(timer_task!=null){
					timer_task.cancel();
				}
				// 弹提示
				showTips("对手已退出游戏");
				gameContestId = matchDataInfo.getGameContestId();
				roundIndex = matchGame.getRound_index();
				contestEnd(false, 2000);
			}
		});

		// Ends the game after the engine lost its connection: the server is told this player left
		// with exit type 1, a tip is shown, and the contest ends 2 s later.
		gameEngine.setRuntimeInterface("runtime_connectionLostAndExit", new IRuntimeInterface(){
			@Override
			public void callback(String message) {
				if(gameOver){
					return;
				}

				gameOver = true;
				if(timer!=null){
					timer.cancel();
				}
				if(timer_task!=null){
					timer_task.cancel();
				}

				// gameContestId is still 0 unless an earlier end path set it, so the match's id is
				// used for the exit notice.
				if (gameContestId == 0) {
					gameContestId = matchDataInfo.getGameContestId();
				}
				UserExitNotice(1, gameContestId);           /// 告诉服务器自己退出了
				showTips("网络连接中断，游戏结束");
				gameContestId = matchDataInfo.getGameContestId();
				contestEnd(true, 2000);
			}
		});

		// Pure keep-alive from the engine: it has no gameOver check and only moves the check to
		// stage 1 and marks the heartbeat.
		gameEngine.setRuntimeInterface("runtime_updateHeartbeat", new IRuntimeInterface(){
			@Override
			public void callback(String message) {
				heartbeatCheckStage = 1;
				updateGameHeartbeat();
			}
		});

		// Fatal engine error: gameOver is set first so later callbacks stop, then handleGameError
		// shows the reason and exits.
		gameEngine.setRuntimeInterface("runtime_fetalErrorAndTerminate", new IRuntimeInterface(){
			@Override
			public void callback(String message) {
				if(gameOver){
					return;
				}
				gameOver = true;
				handleGameError(message);
			}
		});

		// message is JSON whose "open" field holds the text "true" or "false"; any other value or
		// a missing field changes nothing.
		gameEngine.setRuntimeInterface("runtime_shake_switch", new IRuntimeInterface() {
			@Override
			public void callback(String message) {
				try {
					JSONObject jsonObject = new JSONObject(message);
					if (jsonObject.has("open")) {
						if ("true".equals(jsonObject.getString("open"))) {
							isSensor = true;
							manager.registerListener(listener, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
						} else if ("false".equals(jsonObject.getString("open"))) {
							isSensor = false;
							manager.unregisterListener(listener);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 延迟通知服务器比赛结束, 成功后显示比赛结果
	private void contestEnd(final boolean isWaitOpponent, long time) {
		// Waits time ms on the main thread, then reports the contest end. On success the result
		// popup opens, and on failure the activity closes without restart, with matchDataInfo
		// replaced by null.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				HttpMethods.getInstance().contestEnd(new ProgressSubscriber<>(new SubscriberOnNextListener() {
					@Override
					public void onNext(Object o) {
						if (timer != null) {
							timer.cancel();
						}
						if (timer_task != null) {
							timer_task.cancel();
						}
						openGameResult(matchDataInfo, gameContestId, roundIndex, isWaitOpponent);
					}
				}, new SubscriberOnErrorListener() {
					@Override
					public boolean onError(Throwable e) {
						if (timer != null) {
							timer.cancel();
						}
						if (timer_task != null) {
							timer_task.cancel();
						}
						// Passing null clears matchDataInfo; with isRestart false onDestroy does
						// not need it.
						closeThisActivity(null,false);
						return true;
					}
				}, GameActivity.this.getBaseContext()), gameContestId);
			}
		}, time);
	}

	// 弹出提示对话框
	private void showTips(String tips){
		// The tip dialog is stored in dialogConfirm, so openGameResult and onDestroy dismiss it.
		DialogGameTip dialogGameTip = DialogGameTip.newInstance(this);
		View vieTips = dialogGameTip.create(tips);
		dialogConfirm = DialogUtils.showCustomDialog(this, vieTips, false);
	}

	/**
	 * 创建音频聊天室
	 * @param roomId
	 */
	private void createAudioRoom(final String roomId){
		// Creates the voice room and then joins it. Failure code 417 also goes on to join, while
		// other failures and exceptions leave the game without audio chat; nothing is joined once
		// the activity is finishing.
		AVChatManager.getInstance().createRoom(roomId, "extr msg", new AVChatCallback<AVChatChannelInfo>() {
			@Override
			public void onSuccess(AVChatChannelInfo avChatChannelInfo) {
				if(!isFinishing()){
					joinAudioRoom(roomId);
				}
			}

			@Override
			public void onFailed(int code) {
				if(isFinishing()){
					return;
				}
				if (code == 417) {
					joinAudioRoom(roomId);
				}
			}

			@Override
			public void onException(Throwable throwable) {

			}
		});
	}

	/**
	 * 加入音频聊天室
	 * @param roomId
	 */
	private void joinAudioRoom(final String roomId){
		// RTC is enabled and the audio parameters are set before joinRoom2, in that order.
		AVChatManager.getInstance().enableRtc();

		// When the opponent joins, the stored voice-mute choice is applied to that account and the
		// voice icon is set to match; opponentAudioJion then switches onClick to the stored
		// values.
		stateObserver = new SimpleAVChatStateObserver() {
			@Override
			public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
			}

			@Override
			public void onUserJoined(String account) {
				opponentAudioJion = true;
				boolean isVoiceMute = MySelfInfo.getInstance(GameActivity.this).getCacheBol(KEY_GAME_VOICE);
				AVChatManager.getInstance().muteRemoteAudio(account, isVoiceMute);
				if(!isVoiceMute){
					img_voice.setImageResource(R.drawable.gameview_voice);
				}else{
					img_voice.setImageResource(R.drawable.gameview_voice_disable);
				}
			}

			@Override
			public void onUserLeave(String account, int event) {

			}

			@Override
			public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
			}
		};

		AVChatManager.getInstance().observeAVChatState(stateObserver, true);
		AVChatManager.getInstance().setChannelProfile(0);

		AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR, "audio_effect_mode_platform_builtin_priority");
		AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER, "audio_effect_mode_platform_builtin_priority");
		AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
		AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_CALL_PROXIMITY, false);
		AVChatManager.getInstance().setSpeaker(true);
		/// 加入音频聊天室
		AVChatManager.getInstance().joinRoom2(roomId, AVChatType.AUDIO, new AVChatCallback<AVChatData>() {
			@Override
			public void onSuccess(AVChatData avChatData) {
				// After joining, the stored mic-mute choice is applied and the game gets "true"
				// when the mic is on.
				boolean isMicMute = MySelfInfo.getInstance(GameActivity.this).getCacheBol(KEY_GAME_MIC);
				AVChatManager.getInstance().muteLocalAudio(isMicMute);
				gameEngine.callEgretInterface("changeMicStatus", String.valueOf(!isMicMute));
				if(!isMicMute){
					img_mic.setImageResource(R.drawable.gameview_mic);
				}else{
					img_mic.setImageResource(R.drawable.gameview_mic_disable);
				}
			}

			@Override
			public void onFailed(int code) {

			}

			@Override
			public void onException(Throwable throwable) {

			}
		});
	}


	/**
	 * 开启心跳检测
	 */
	private void startHeartbeatCheck(){
		// A new Timer is made on each call because onStop cancels the old one and a cancelled
		// Timer cannot schedule again; onRestart relies on this.
		timer_task = new MyTimerTask();
		timer = new Timer();
		// First check after 3 s, then every 3 s.
		timer.schedule(timer_task, 3000,3000);
	}

	/**
	 * 处理游戏引擎错误
	 * @param message
	 */
	private void handleGameError(String message){
		// Stops the heartbeat check, shows a toast chosen by the reason, tells the opponent and
		// the server this player left, and finishes.
		if(timer!=null){
			timer.cancel();
		}
		if(timer_task!=null){
			timer_task.cancel();
		}

		try {
			// Only the connection-lost code is compared after URL decoding; the two heartbeat
			// codes come from MyTimerTask and are compared as they are, e.g. LOST_EGRET_HEARTBEAT
			// for game 12 shows "(02_12)".
			if("ERR_CONNECTION_LOST".equals(URLDecoder.decode(message,"UTF-8"))){
				ToastUtils.showLong("网络中断，请检查您的网络连接");
			}else if("LOST_LOADING_HEARTBEAT".equals(message)){
				ToastUtils.showLong("小配病倒了，游戏不得不提前结束了(*>﹏<*) (01)");
			}else if("LOST_EGRET_HEARTBEAT".equals(message)){
				ToastUtils.showLong(String.format("小配病倒了，游戏不得不提前结束了(*>﹏<*) (02_%s)", String.valueOf(matchGame.getGame_id())));
			}else {
				ToastUtils.showLong("小配病倒了，游戏不得不提前结束了(*>﹏<*)");
			}
			// LoadGameOverTime makes the opponent run exitGame, with its loading-timeout toast.
			try {
				JSONObject json = new JSONObject();
				json.put(IM_MESSAGE_TYPE, LoadGameOverTime);
				if (!isFinishing()) {
					sendIMCommand(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		gameContestId = matchDataInfo.getGameContestId();
		// Exit type 1 marks this player's stored game message with winner 2.
		UserExitNotice(1, gameContestId);           /// 告诉服务器自己退出了
		// 对方也退出
		try {
			// This second LoadGameOverTime notification is sent without the isFinishing check.
			JSONObject json = new JSONObject();
			json.put(IM_MESSAGE_TYPE, LoadGameOverTime);
			sendIMCommand(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finishs(false);
	}

	/**
	 * 获取游戏缓存目录下的文件路径, 路径不在缓存目录内时返回 null
	 */
	private String resolveCacheFilePath(String name) {
		// Resolves name inside this game's cache folder. Both paths are made canonical, so "../x"
		// or a symlink that leaves the folder returns null; the added separator also rejects a
		// sibling such as "cacheX" and a name that resolves to the folder itself.
		String cacheRoot = strGameRoot + "/game_" + gameId + "/cache/";
		try {
			String base = new File(cacheRoot).getCanonicalPath();
			String target = new File(cacheRoot, name).getCanonicalPath();
			if (!target.startsWith(base + File.separator)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		// The returned path is the plain join of folder and name, not the canonical form checked
		// above.
		return cacheRoot + name;
	}

	/**
	 * 获取游戏配置信息
	 * @return
	 */
	private HashMap<String, Object> getGameOptions(){
		// The engine reads these keys to find the game root, the "game_<id>" folder, the zip URL,
		// the update URL and the package name; they hold the values from onCreate or the newer
		// ones written by checkGameVersion.
		HashMap<String, Object> options = new HashMap<>();
		options.put("egret.runtime.egretRoot", strGameRoot);
		options.put("egret.runtime.gameId", "game_" + gameId);
		options.put("egret.runtime.loaderUrl",loaderUrl);
		options.put("egret.runtime.updateUrl",updateUrl);
		options.put("egret.runtime.publishZip", gameZipFile);
		return options;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops heartbeat counting while paused, so background time cannot end the game.
		checkGameHeartbeat = false;

		if(engineInited && gameEngine!=null) {
			try {
				gameEngine.game_engine_onPause();
			} catch(Exception e){
				/// 防止闪退
			}
		}

		// Remembers when music paused and what pause() returned, for onResume.
		if (soundPoolUtil!=null){
			pauseTime = System.currentTimeMillis();
			curIndex = soundPoolUtil.pause();
		}
	}

	@Override
	protected void onStop() {
		// The check is cancelled when the activity is no longer visible; onRestart builds a new
		// Timer.
		if(timer!=null){
			timer.cancel();
		}
		if(timer_task!=null){
			timer_task.cancel();
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop cancelled the heartbeat check; it starts again unless the game is over.
		if (!gameOver) {
			startHeartbeatCheck();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if(engineInited && gameEngine!=null) {
			try {
				gameEngine.game_engine_onResume();
		    } catch(Exception e){
				/// 防止闪退
		    }
		}
		checkGameHeartbeat = true;

	    // Restarts the background music at the saved value plus the time spent paused, e.g. 5000
	    // saved and 3000 ms paused gives 8000.
	    if (-1!=curIndex){
			int dur = (int)(System.currentTimeMillis() - pauseTime);
			soundPoolUtil.PlayBGM(volume,loop,curIndex+dur);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases everything registered during startup, in reverse of how it was gathered, before
		// relaunching when isReStart is set.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (manager != null) {
			manager.unregisterListener(listener);
		}
		if (timerObservable != null && !timerObservable.isUnsubscribed()){
			timerObservable.unsubscribe();
		}
		if (dialogConfirm != null) {
			dialogConfirm.dismiss();
		}

		if(gameResPopup != null) {
			gameResPopup.dismiss();
		}

		if (soundPoolUtil != null) {
			soundPoolUtil.release();
		}
		NIMClient.getService(MsgServiceObserve.class)
				.observeCustomNotification(commandObserver, false);

		if(stateObserver!=null) {
			AVChatManager.getInstance().observeAVChatState(stateObserver, false);
		}
		// audioRoomId is still "" when runtime_requestUserInfo never ran.
		AVChatManager.getInstance().leaveRoom2(audioRoomId, null);
		AVChatManager.getInstance().disableRtc();

		MySelfInfo.getInstance(AppCache.getContext()).setWaiting(false);

		// A restart opens a fresh activity with the same notification id and the matchDataInfo
		// currently held, which closeThisActivity may have replaced.
		if(isReStart){
			Intent intent = new Intent(getBaseContext(), GameActivity.class);
			intent.putExtra("messageid", sessionId);
			intent.putExtra("isReStart", true);
			intent.putExtra("gameinfo", matchDataInfo);
			startActivity(intent);
		}

		// Removing the views detaches the engine view before the activity goes.
		game_main.removeAllViews();
		super.onDestroy();
		System.gc();
	}

	private void exitGame(String str) {
		// Exit type 3 records winner -1 in the stored game message, unlike type 1; the toast shows
		// the reason to the player.
		gameContestId = matchDataInfo.getGameContestId();
		UserExitNotice(3, gameContestId);           /// 告诉服务器自己退出了
		ToastUtils.showLong(str);
		if(soundPoolUtil!=null){
			soundPoolUtil.release();
		}
		finishs(false);
	}


	// 监听系统音量键
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// A held volume key moves the music stream one step per call; every key is consumed, since
		// true is returned.
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				audio.setStreamVolume(AudioManager.STREAM_MUSIC,audio.getStreamVolume(AudioManager.STREAM_MUSIC) + 1, AudioManager.FLAG_VIBRATE);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audio.setStreamVolume(AudioManager.STREAM_MUSIC,audio.getStreamVolume(AudioManager.STREAM_MUSIC) - 1, AudioManager.FLAG_VIBRATE);
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a leave-game confirmation, and the volume keys move the music stream by one
		// step and open the volume panel. Every key is consumed because the method returns true.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// While the game is running (stage 1 and the loading view hidden), back does
				// nothing; leaving then goes through the overlay's back button.
				if (heartbeatCheckStage != 0 && gameLoadingView.getVisibility() != View.VISIBLE) {
					return true;
				}
				dialogGameConfirm = DialogGameConfirm.newInstance(this);
				View dialogView = dialogGameConfirm.create();
				dialogGameConfirm.setNegativeClickListener(new OnNegativeClickListener() {
					@Override
					public void onClick(View view) {
						// The negative button leaves: the opponent gets BackGame, which makes its
						// side run exitGame, and this side exits too.
						if (dialogConfirm != null) {
							try {
								JSONObject json = new JSONObject();
								json.put(IM_MESSAGE_TYPE, BackGame);
								if (!isFinishing()) {
									sendIMCommand(json);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							exitGame("您取消了游戏");
						}
						dialogConfirm.dismiss();
					}
				});
				dialogGameConfirm.setPositiveClickListener(new OnPositiveClickListener() {
					@Override
					public void onClick(View view) {
						if (dialogConfirm != null) {
							dialogConfirm.dismiss();
						}
					}
				});
				// dialogConfirm is assigned only here, after the listeners were attached, so they
				// test it for null.
				dialogConfirm = DialogUtils.showCustomDialog(this, dialogView, false);
				break;
			/// 监听系统音量
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (audio != null) {
					audio.setStreamVolume(AudioManager.STREAM_MUSIC,audio.getStreamVolume(AudioManager.STREAM_MUSIC) + 1, AudioManager.FLAG_VIBRATE);
					showVolumeBottom();
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (audio != null) {
					audio.setStreamVolume(AudioManager.STREAM_MUSIC,audio.getStreamVolume(AudioManager.STREAM_MUSIC) - 1, AudioManager.FLAG_VIBRATE);
					showVolumeBottom();
				}
				break;
			default:
				break;
		}
		return true;
	}

	// 显示音量控制
	private void showVolumeBottom(){
		// Shows or refreshes the bottom volume panel; seekBar_1 controls the music stream and
		// seekBar_2 the voice-call stream.
		if (audio != null) {
			// With the panel already open, both bars are refreshed from the current system
			// volumes.
			if (mPopupWindow != null  && mPopupWindow.isShowing()) {
				// 更新
				seekBar_1 = (SeekBar) volumeView.findViewById(R.id.seekBar_1);
				seekBar_1.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
				seekBar_2 = (SeekBar) volumeView.findViewById(R.id.seekBar_2);
				seekBar_2.setProgress(audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
			} else {
				// 创建并显示
				// 设置对应的布局文件
				volumeView = View.inflate(this.getBaseContext(), R.layout.dialog_volume, null);
				//创建 PopupWindow 对象
				mPopupWindow = new PopupWindow(volumeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				//设置可以点击
				mPopupWindow.setTouchable(true);
				//设置消失动画
				mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
				// 设置软键盘的模式：SOFT_INPUT_ADJUST_RESIZE  这个属性表示Activity的主窗口总是会被调整大小，从而保证软键盘显示空间。
				mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				//点击外部消失
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
				// The panel is focusable, so volume keys go to its content view's key listener
				// instead of the activity.
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOutsideTouchable(true);
				// 让弹窗内容获取焦点以接收音量按键
				mPopupWindow.getContentView().setFocusableInTouchMode(true);
				mPopupWindow.getContentView().setFocusable(true);
				mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// A first press (repeat count 0) is handled like onKeyDown and a held key
						// (repeat count above 0) like onKeyLongPress, so the panel keeps working
						// while it has focus.
						if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
							switch (keyCode) {
								case KeyEvent.KEYCODE_VOLUME_UP:
									onKeyDown(keyCode,event);
									break;
								case KeyEvent.KEYCODE_VOLUME_DOWN:
									onKeyDown(keyCode,event);
									break;
								default:
									break;
							}
						} else if (event.getRepeatCount() > 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
							switch (keyCode) {
								case KeyEvent.KEYCODE_VOLUME_UP:
									onKeyLongPress(keyCode,event);
									break;
								case KeyEvent.KEYCODE_VOLUME_DOWN:
									onKeyLongPress(keyCode,event);
									break;
								default:
									break;
							}
						}
						return true;
					}
				});

				// 点击音量面板以下区域时关闭弹窗
				volumeView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// On ACTION_UP, a touch below the bottom of volume_layout closes the
						// panel.
						int height = volumeView.findViewById(R.id.volume_layout).getBottom();
						int y=(int) event.getY();
						if(event.getAction()==MotionEvent.ACTION_UP){
							if(y>height){
								mPopupWindow.dismiss();
							}
						}
						return true;
					}
				});

				//在屏幕底部居中显示
				mPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				// 设置游戏音量和各种音量
				seekBar_2 = (SeekBar) volumeView.findViewById(R.id.seekBar_2);
				// Each bar spans 0 to the stream's maximum and starts at its current volume.
				int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
				seekBar_2.setMax(maxVolume);
				int currentVolume = audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
				seekBar_2.setProgress(currentVolume);
				seekBar_2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Only user drags change the stream; the bar is then set back to the
						// volume the system applied, which can differ from the dragged value.
						if (fromUser) {
							audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, AudioManager.FLAG_VIBRATE);
							int currentVolume = audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
							seekBar.setProgress(currentVolume);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				});

				seekBar_1 = (SeekBar) volumeView.findViewById(R.id.seekBar_1);
				maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				seekBar_1.setMax(maxVolume);
				currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
				seekBar_1.setProgress(currentVolume);
				seekBar_1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						if (fromUser) {
							audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_VIBRATE);
							int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
							seekBar.setProgress(currentVolume);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				});
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Handles the overlay buttons: leaving, adding the opponent as a friend, mic mute,
		// opponent-voice mute and game sound.
		switch(v.getId()){
			case R.id.gameview_back:
				dialogGameConfirm = DialogGameConfirm.newInstance(this);
				View dialogView = dialogGameConfirm.create();

				dialogGameConfirm.setNegativeClickListener(new OnNegativeClickListener() {
					@Override
					public void onClick(View view) {
						if (dialogConfirm != null) {
							// Leaving from the overlay sends no BackGame to the opponent; it
							// records exit type 1 with the server and finishes.
							gameContestId = matchDataInfo.getGameContestId();
							UserExitNotice(1, gameContestId);           /// 告诉服务器自己退出了
							finishs(false);
							dialogConfirm.dismiss();
						}
					}
				});
				dialogGameConfirm.setPositiveClickListener(new OnPositiveClickListener() {
					@Override
					public void onClick(View view) {
						if (dialogConfirm != null) {
							dialogConfirm.dismiss();
						}
					}
				});

				dialogConfirm = DialogUtils.showCustomDialog(this, dialogView, false);
				break;
			case R.id.gameview_add:
				addFriend();
				break;
			case R.id.gameview_mic:
			{
				// isMicMute keeps the value from before the toggle, so true here means the mic is
				// now on, which is why true picks the enabled icon and is sent to the game as the
				// mic status.
				boolean isMicMute = MySelfInfo.getInstance(this).getCacheBol(KEY_GAME_MIC);
				AVChatManager.getInstance().muteLocalAudio(!isMicMute);
				MySelfInfo.getInstance(this).setCacheBol(KEY_GAME_MIC, !isMicMute);

				// Until the opponent has joined audio chat, the icon and the game follow the
				// separate self_mic_mute toggle instead of the stored value.
				if(!opponentAudioJion){
					self_mic_mute = !self_mic_mute;
					isMicMute = self_mic_mute;
				}

				if(isMicMute){
					img_mic.setImageResource(R.drawable.gameview_mic);
				}else{
					img_mic.setImageResource(R.drawable.gameview_mic_disable);
				}
				gameEngine.callEgretInterface("changeMicStatus", ""+isMicMute);
				break;
			}
			case R.id.gameview_voice:
			{
				// Same pattern for the opponent's voice: the stored choice is flipped and applied
				// to the opponent's account, and the icon shows the state after the flip.
				boolean isVoiceMute = MySelfInfo.getInstance(this).getCacheBol(KEY_GAME_VOICE);
				MatchDataInfo.MatchPlayer opponentPlayer = matchDataInfo.getOpponentPlayer();
				AVChatManager.getInstance().muteRemoteAudio(opponentPlayer.getUser_id() + "", !isVoiceMute);

				MySelfInfo.getInstance(this).setCacheBol(KEY_GAME_VOICE, !isVoiceMute);

				if(!opponentAudioJion){
					opennet_sound_mute = !opennet_sound_mute;
					isVoiceMute = opennet_sound_mute;
				}

				if(isVoiceMute){
					img_voice.setImageResource(R.drawable.gameview_voice);
				}else{
					img_voice.setImageResource(R.drawable.gameview_voice_disable);
				}
				break;
			}
			case R.id.gameview_sound:
				// Game sound is toggled in the engine through soundEnable; this value is not
				// cached.
				sound_mute = !sound_mute;
				if(!sound_mute){
					img_sound.setImageResource(R.drawable.gameview_sound);
					gameEngine.callEgretInterface("soundEnable", "true");
				}else{
					img_sound.setImageResource(R.drawable.gameview_sound_disable);
					gameEngine.callEgretInterface("soundEnable", "false");
				}
				break;
			default:
				break;
		}
	}

	// 添加好友
	private void addFriend() {
		// Sends a friend request that needs verification; each outcome dismisses the progress
		// dialog, and code 408 shows the network-unavailable text.
		MatchDataInfo.MatchPlayer opponentPlayer = matchDataInfo.getOpponentPlayer();
		if (opponentPlayer != null) {
			NIMClient.getService(FriendService.class)
					.addFriend(new AddFriendData("" + opponentPlayer.getUser_id(), VerifyType.VERIFY_REQUEST, null))
					.setCallback(new RequestCallback<Void>() {
						@Override
						public void onSuccess(Void param) {
							DialogMaker.dismissProgressDialog();
							ToastUtils.showLong("您的好友请求已发出");
						}

						@Override
						public void onFailed(int code) {
							DialogMaker.dismissProgressDialog();
							if (code == 408) {
								ToastUtils.showLong(R.string.network_is_not_available);
							} else {
								ToastUtils.showLong("on failed:" + code);
							}
						}

						@Override
						public void onException(Throwable exception) {
							DialogMaker.dismissProgressDialog();
						}
					});
		}
	}

	private void openGameResult(final MatchDataInfo matchDataInfo, int gameContestId, int roundIndex, boolean isWaitOpponent) {
		// Clears any tip or confirm dialog, then shows the result popup. The popup can send IM
		// messages and close this activity with a new matchDataInfo and a restart request.
		if (dialogConfirm != null) {
			dialogConfirm.dismiss();
		}

		gameResPopup = new GameResPopup(this, new GameResultView.OnSendCommandListener() {
			@Override
			public void sendMsg(JSONObject json) {
				sendIMCommand(json);
			}

			@Override
			public void close(MatchDataInfo matchDataInfo, boolean isRestart) {
				closeThisActivity(matchDataInfo,isRestart);
			}
		});

		// 获取比赛结果并显示
		gameResPopup.getGameResultData(matchDataInfo, gameContestId, roundIndex,isWaitOpponent);
		// The popup loads the result itself from the contest id and round index captured at game
		// end.
		gameResPopup.showAtBottom(findViewById(R.id.main));
	}

	private void UserExitNotice(int exitType, int contestId) {

		// Without a session id, only the server is told. With one, the stored game message is
		// marked finished from the game, with winner -1 for exit type 3 and 2 for any other type,
		// and a reload event is posted.
		if (!TextUtils.isEmpty(sessionId)) {
			MySelfInfo.getInstance(this).setWaiting(false);

			List<String> uuids = new ArrayList<>();
			uuids.add(sessionId);
			List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
			for (IMMessage message : msgs) {
				/// 修改本地消息的local_ext
				Map<String, Object> locExt = new HashMap<>();
				locExt.put(GameNotifyKey.status_key, GameStatus.FINISH.getValue());
				locExt.put(GameNotifyKey.finish_type, GameFinishType.FINISH_FROM_GAME.getValue());
				if (3 == exitType) {
					locExt.put(GameNotifyKey.game_winner, -1);
				} else {
					locExt.put(GameNotifyKey.game_winner, 2);
				}

				message.setLocalExtension(locExt);
				NIMClient.getService(MsgService.class).updateIMMessage(message);
			}
			EventBus.getDefault().post(new GameTimerEvent("reload"));
		}


		/// 退出服务器
		HttpMethods.getInstance().contestExit(new ProgressSubscriber<>(new SubscriberOnNextListener() {
			@Override
			public void onNext(Object o) {
			}
		}, this.getBaseContext()), contestId, exitType);
	}

	private void closeThisActivity(MatchDataInfo matchDataInfo, final boolean isRestart) {
		// The given matchDataInfo replaces the current one, so a restart in onDestroy uses it;
		// null clears it.
		this.matchDataInfo = matchDataInfo;
		finishs(isRestart);
	}

	private void finishs(boolean isReStart) {
		// Stops the engine only if it was initialised; exceptions are swallowed so closing still
		// goes on.
		if (engineInited && gameEngine != null) {
			try {
				gameEngine.game_engine_onStop();
			} catch (Exception e) {
			}
		}
		// onDestroy reads this flag to decide whether to launch a new activity.
		this.isReStart = isReStart;
		finish();
	}

	/**
	 * 监听系统音量的广播接收者
	 */
	private class VolumeReceiver extends BroadcastReceiver {
		/**
		 * Keeps open volume bars in step when the system volume changes; bars not yet created are
		 * skipped.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			//如果监听到系统音量大小改变，则更新进度条
			if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
				int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (seekBar_1 != null) {
					seekBar_1.setProgress(currentVolume);
				}
				currentVolume = audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
				if (seekBar_2 != null) {
					seekBar_2.setProgress(currentVolume);
				}
			}
		}
	}

	/**
	 * 自定义消息通知
	 */
	private Observer<CustomNotification> commandObserver = new Observer<CustomNotification>() {
		@Override
		public void onEvent(CustomNotification message) {
			// Dispatches each opponent notification by its type field; unknown types are ignored,
			// and any parse error is caught here.
			String content = message.getContent();
			try {
				JSONObject json = new JSONObject(content);
				String key = json.getString(IM_MESSAGE_TYPE);
				// Result-screen messages are forwarded only while the result popup exists.
				if(key.equals(GameResultView.ResultMessageType_LastGame)){
					String battleInviteId = json.getString(GameResultView.ResultMessageType_LastGame);
					int gameId = json.getInt(GameResultView.LastGameID);
					if(gameResPopup != null) {
						gameResPopup.receivedInviteGame(battleInviteId, gameId);
					}
				}else if(key.equals(GameResultView.ResultMessageType_OpponentOffLine)){
					String battleInviteId = json.getString(GameResultView.ResultMessageType_OpponentOffLine);
					if(gameResPopup != null) {
						gameResPopup.opponentOffLine(battleInviteId);
					}
				}else if(key.equals(GameResultView.ResultMessageType_AcceptBattle)){
					String game_conversation_id = json.getString("game_conversation_id");
					String game_contest_id = json.getString("game_contest_id");
					if(gameResPopup != null) {
						gameResPopup.acceptBattle(game_conversation_id, game_contest_id);
					}
				}else if(key.equals(LoadGameProgress)) {                        			// 对手加载进度
					// The opponent's progress is kept so a later GetGameProgress can be answered.
					int progress = json.getInt(Progress);
					opponent_progress = progress;

					gameLoadingView.refreshOpponentProgress(progress);
				}else if (key.equals(LoadOver)) {                                       // 对方游戏加载完成
					gameLoadingView.startGame();
				}else if (key.equals(BackGame)) {                                       // 对方退出
					// Either message ends this side with exit type 3.
					exitGame("对方已退出");
				}else if(key.equals(LoadGameOverTime)) {                                // 加载超时
					exitGame("对方加载超时");
				}else if (key.equals(GetGameProgress)) {                                // 获取对方进度
					try {
						// Answers with "100" only when the opponent's last reported progress was
						// 100; other values send no reply.
						if (opponent_progress == 100) {
							JSONObject sendProgressJson = new JSONObject();
							sendProgressJson.put(IM_MESSAGE_TYPE, SendGameProgress);
							sendProgressJson.put("GameProgress", "100");
							if (!isFinishing()) {
								sendIMCommand(sendProgressJson);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if (key.equals(SendGameProgress)) {                              	// 等待对方加载
					String gameProgress = json.getString("GameProgress");
					gameLoadingView.setLoadingProgress(gameProgress);
				} else if(key.equals(HeartBeatTask)) {
					// Any heartbeat from the opponent stops heartBeatPace from growing and resets
					// it.
					heartBeatFlag = true;
					heartBeatPace = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs on the Timer thread every 3 s. It reads and clears the heartbeat flags set on the main
	 * thread and counts misses in one counter, which carries across the switch from stage 0 to
	 * stage 1. At 5 consecutive misses it posts handleGameError to the UI thread.
	 */
	class MyTimerTask extends TimerTask{
		@Override
		public void run() {
			if(!checkGameHeartbeat){
				return;
			}
			if(heartbeatCheckStage == 0) {
				if(zipLoadingHeartbeat){
					heartbeatLostCount = 0;
					zipLoadingHeartbeat = false;
				}else{
					heartbeatLostCount++;
				}
				// E.g. no loading signal on 5 ticks in a row, about 15 s, gives
				// LOST_LOADING_HEARTBEAT; the task keeps ticking until handleGameError cancels the
				// timer.
				if(heartbeatLostCount >= heartbeatLostCountMax){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							handleGameError("LOST_LOADING_HEARTBEAT");
						}
					});
				}

			}else {
				// In stage 1, any runtime callback that called updateGameHeartbeat within the last
				// tick resets the count.
				if(gameHeartbeat){
					heartbeatLostCount = 0;
					gameHeartbeat = false;
				}else{
					heartbeatLostCount++;
				}
				if(heartbeatLostCount >= heartbeatLostCountMax){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							handleGameError("LOST_EGRET_HEARTBEAT");
						}
					});
				}
			}
		}
	}

	private void sendIMCommand(JSONObject jsonObject){
		// Sends the JSON to the opponent's account as a P2P custom notification; without match
		// data or an opponent it is dropped without error.
		CustomNotification command = new CustomNotification();
		if (matchDataInfo != null) {
			MatchDataInfo.MatchPlayer opponentPlayer = matchDataInfo.getOpponentPlayer();
			if (opponentPlayer != null) {
				command.setSessionId(opponentPlayer.getUser_id() + "");
				command.setSessionType(SessionTypeEnum.P2P);
				CustomNotificationConfig config = new CustomNotificationConfig();
				// Push and unread counting are off, since these are control messages rather than
				// chat.
				config.enablePush = false;
				config.enableUnreadCount = false;
				command.setConfig(config);
				command.setContent(jsonObject.toString());
				command.setSendToOnlineUserOnly(false);
				NIMClient.getService(MsgService.class).sendCustomNotification(command);
			}
		}
	}

	/**
	 * Turns strong accelerometer readings into shake events for the game.
	 */
	public class MySensorEventListener implements SensorEventListener {

		//成员方法，当传感器的数值发生改变时进行一些相应的操作
		@Override
		public void onSensorChanged(SensorEvent event) {
			//获取传感器的类型
			int sensorType = event.sensor.getType();
			//SensorEvent这个类中有个values[3]的数组
			//第一个元素代表往左右方向抖动（右方向为正）
			//第二个元素代表往上下方向抖动（上方向为正）
			//第三个元素代表往前后方向抖动（前方向为正）
			float[] values = event.values;

			if(sensorType == Sensor.TYPE_ACCELEROMETER){
				// Any axis beyond 17 m/s², well over gravity's 9.8, counts as a shake; each such
				// reading sends one event while isSensor is true.
				if(Math.abs(values[0])>17||Math.abs(values[1])>17||Math.abs(values[2])>17){
					//发送摇一摇的消息给H5
					if (isSensor) {
						gameEngine.callEgretInterface("sendShakeToH5", "");
					}
				}
			}

		}

		//当传感器精度改变时回调该方法，一般不需要使用
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	}

	/************************************* 接口部分  ***********************************/

	private interface IRuntimeInterface { void callback(String message); };
}
