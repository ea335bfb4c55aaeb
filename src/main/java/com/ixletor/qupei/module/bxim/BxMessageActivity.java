/*
 * Runs a one-to-one chat screen on top of the NIM UI kit. A message list panel shows the
 * conversation, and a bottom bar switches between text entry, push-to-talk audio, an emoji picker,
 * a media action panel and a game panel loaded from the server. Outgoing text and audio both go
 * through sendMessage, which adds push content, hands the message to the SDK and appends it to the
 * list. Game invitations are messages whose local extension holds a status. Custom notifications
 * from the peer update that status, and a GAMING notice fetches contest data and opens the game
 * screen for a result. onCreate registers the SDK observers and the EventBus subscription that
 * onDestroy removes, and it creates the uiHandler that every delayed panel display is posted to.
 */
package com.ixletor.qupei.module.bxim;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.base.constant.GameFinishType;
import com.ixletor.base.constant.GameNotifyKey;
import com.ixletor.base.constant.GameStatus;
import com.ixletor.base.utils.BitmapUtil;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.base.widget.TitleView;
import com.ixletor.qupei.R;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.bxim.event.GameTimerEvent;
import com.ixletor.qupei.module.bxim.session.action.GameAction;
import com.ixletor.qupei.module.game.GameActivity;
import com.ixletor.qupei.module.game.model.AcceptContestInfo;
import com.ixletor.qupei.module.game.model.GameInfo;
import com.ixletor.qupei.module.game.model.GameListData;
import com.ixletor.qupei.module.match.model.MatchDataInfo;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.ImageAction;
import com.netease.nim.uikit.business.session.actions.LocationAction;
import com.netease.nim.uikit.business.session.actions.VideoAction;
import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.session.helper.MsgBkImageView;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.ActionsPanel;
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * Acts as the ModuleProxy for both Containers, so list and action code call back into sendMessage,
 * onInputPanelExpand and the other proxy methods here. It also receives the audio recorder's
 * callbacks and the emoji picker's selections.
 */
public class BxMessageActivity extends AutoLayoutActivity implements View.OnClickListener, IAudioRecordCallback, IEmoticonSelectedListener, ModuleProxy {

    /**
     * Milliseconds that the keyboard, emoji, action and game panels wait in uiHandler before
     * showing, so the previous input surface can hide first.
     */
    private static final int SHOW_LAYOUT_DELAY = 200;

    ///////标题
    private TitleView titlebar;

    ////////聊天记录//////
    private LinearLayout msgLayout;
    // 聊天消息列表
    protected MessageListPanelEx messageListPanel;

    /**
     * Handed to the message list panel and to the media actions; it carries sessionId as a P2P
     * session and this activity as its proxy.
     */
    protected Container container;

    /**
     * Chat background view. It is shown and loaded from the stored URL only when MySelfInfo has a
     * non-empty chat background; otherwise it is gone.
     */
    private MsgBkImageView msgBkImageView;

    ///////输入区域
    //底下整个大布局
    protected View actionPanelBottomLayout; // 更多布局
    /**
     * Both panel views start null and are inflated on first use by addActionPanelLayout and
     * addGamePanelLayout. Every toggle treats null as hidden.
     */
    protected View gamePanelBottomLayout;  //游戏布局

    //中间管理整个底部作用默认是游戏，如果点击其他按钮，变成textmessagelayout
    private LinearLayout messageActivityBottomLayout;

    //    bx_message_activity_textandaudio_layout_new
    //记录罗里吧嗦的聊天输入框整个
    private RelativeLayout textMessageLayout;
    //最最最左边的按钮
    private ImageView btnGame;
    // 按住说话录音
    private Button audioRecord;
    // 文字、语音消息切换按钮
    private ImageView buttonAudioMessage;
    /**
     * Only one of the two switch buttons is visible at a time: buttonAudioMessage in text mode and
     * buttonTextMessage in audio mode.
     */
    private ImageView buttonTextMessage;
    // 录音动画
    private View audioAnimLayout;
    /**
     * Restarted from elapsedRealtime for each recording and reset when the recording ends, so
     * every recording counts up from zero.
     */
    private Chronometer time;
    /**
     * Switches between the normal recording text and a red cancel warning as the finger crosses
     * the cancel boundary.
     */
    private TextView timerTip;
    //聊天输入框
    private EditText editTextMessage;
    //    多功能按钮
    private ImageView buttonMoreFuntionInText;
    //    表情选择面板
    private EmoticonPickerView emoticonPickerView;
    //    文字发送
    private TextView buttonSendMessage;
    private ImageView emojiButton;

    //录音类
    protected AudioRecorder audioMessageHelper;
    // 动作项
    private List<BaseAction> actions;
    /**
     * Built asynchronously from the server game list and null until queryGameList succeeds, which
     * is why onActivityResult checks it before indexing.
     */
    private List<BaseAction> gameActions;

    /**
     * Read from the "account" extra in onCreate. Every message, notification and user lookup on
     * this screen targets it.
     */
    protected String sessionId; // 聊天对象帐号
    /**
     * Second Container for the same session. It is given to each GameAction instead of container.
     */
    protected Container gameContainer;

    /**
     * Created in onCreate and cleared of all callbacks in onDestroy, so posted panel and timer
     * runnables cannot run after teardown.
     */
    protected Handler uiHandler;

    // 当前语音是否取消
    private boolean cancelled = false;
    // 当前语音是否触摸屏幕
    private boolean touched = false;
    // 动作面板布局是否已经初始化
    private boolean actionPanelBottomLayoutHasSetup = false;
    // 游戏面板布局是否已经初始化
    private static boolean gamePanelBottomLayoutHasSetup = false;
    // 语音和键盘切换按钮是否显示语音
    private boolean isTextAudioSwitchShow = true;
    // 语音开始录音标志
    private boolean started = false;

    //当前键盘事是否显示
    private boolean isKeyboardShowed = true;

    /**
     * Created lazily so that repeated registration reuses one instance, which lets
     * unregisterUserInfoObserver remove the same object.
     */
    private UserInfoObserver uinfoObserver;


    /**
     * The contact id travels in the "account" extra that onCreate reads. CLEAR_TOP with SINGLE_TOP
     * closes the activities above an existing instance instead of stacking a new one.
     */
    public static void start(Context context, String contactId) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.setClass(context, BxMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //必须在setContentView之后执行
        setContentView(R.layout.activity_bx_message);
        ImmersionBar.with(this).statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .keyboardEnable(true).init();
        //设置标题栏可变颜色
        ImmersionBar.setTitleBar(this, findViewById(R.id.title));

        // The view lookup must run before the listener, text and audio setup, because those
        // dereference the fields it fills. restoreText(false) only sets the Send/more button
        // state.
        initView();
        initListener();
        initTextEdit();
        initAudioRecordButton();
        restoreText(false);

        // sessionId is read only after the view setup, so none of those init calls may use it. The
        // Containers and the list panel below depend on it.
        sessionId = getIntent().getStringExtra("account");
        //聊天容器
        container = new Container(this, sessionId, SessionTypeEnum.P2P, this);
        //游戏容器，主要为GameActon所用
        gameContainer = new Container(this, sessionId, SessionTypeEnum.P2P, this);

        // On a fresh create the panel is built over msg_layout. The reload branch reuses an
        // existing panel with the current container.
        if (messageListPanel == null) {
            messageListPanel = new MessageListPanelEx(container, findViewById(R.id.msg_layout), null, false, false);
        } else {
            messageListPanel.reload(container, null);
        }


        // Touching the list hides the keyboard, emoji picker, game panel and action panel and
        // brings back the default bottom bar. Returning false leaves the touch to the list, so
        // scrolling still works.
        messageListPanel.getMessageListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                if (emoticonPickerView != null) {
                    emoticonPickerView.setVisibility(View.GONE);
                }
                if (gamePanelBottomLayout != null) {
                    gamePanelBottomLayout.setVisibility(View.GONE);
                }
                if (messageActivityBottomLayout != null) {
                    messageActivityBottomLayout.setVisibility(View.VISIBLE);
                }
                if (actionPanelBottomLayout != null) {
                    actionPanelBottomLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });


        // Fills the title from cached user info, then starts the SDK and online-state observers.
        // onDestroy passes false to the same two methods.
        requestBuddyInfo();
        registerObservers(true);
        registerOnlineStateChangeListener(true);

        uiHandler = new Handler();
        // Clears this session's unread count and tells the SDK that this P2P session is the one
        // being viewed.
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, SessionTypeEnum.P2P);
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, SessionTypeEnum.P2P);

        // Enables the @Subscribe methods onMoonEvent and onTimerStart; onDestroy unregisters them.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when a focused view exists. It then cancels any game invite
        // still in START, so leaving the screen withdraws a pending invite and informs the peer.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        cancelAllGame();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Observers are removed first, using the same instances that were registered, so SDK
        // callbacks stop before the list panel is destroyed.
        registerObservers(false);
        registerOnlineStateChangeListener(false);

        EventBus.getDefault().unregister(this);

        // Resets the waiting flag held in MySelfInfo when the chat closes.
        MySelfInfo.getInstance(this).setWaiting(false);

        ImmersionBar.with(this).destroy();
        messageListPanel.onDestroy();
        // Drops pending runnables, such as showTextRunnable and the one-second timer refresh, so
        // none of them touch destroyed views.
        uiHandler.removeCallbacksAndMessages(null);
        editTextMessage=null;
        System.gc();
        super.onDestroy();
    }

    //    初始化View
    private void initView() {
        // Binds every view field, starts in text mode with the audio switch button shown, and
        // wires the title bar. A left tap finishes; a right tap opens the profile for sessionId.
        titlebar = (TitleView) findViewById(R.id.titlebar);
        btnGame = (ImageView) findViewById(R.id.btnGame);
        textMessageLayout = (RelativeLayout) findViewById(R.id.textMessageLayout);
        buttonAudioMessage = (ImageView) findViewById(R.id.buttonAudioMessage);
        buttonTextMessage = (ImageView) findViewById(R.id.buttonTextMessage);

        audioRecord = (Button) findViewById(R.id.audioRecord);
        buttonAudioMessage.setVisibility(View.VISIBLE);
        buttonTextMessage.setVisibility(View.GONE);

        editTextMessage = (EditText) findViewById(R.id.editTextMessage);

        emojiButton = (ImageView) findViewById(R.id.emoji_button);

        buttonMoreFuntionInText = (ImageView) findViewById(R.id.buttonMoreFuntionInText);

        //文字信息发送
        buttonSendMessage = (TextView) findViewById(R.id.buttonSendMessage);

        //        表情面板
        emoticonPickerView = (EmoticonPickerView) findViewById(R.id.emoticon_picker_view);

        messageActivityBottomLayout = (LinearLayout) findViewById(R.id.messageActivityBottomLayout);
        msgLayout = (LinearLayout) findViewById(R.id.msg_layout);

        msgBkImageView = (MsgBkImageView) findViewById(R.id.message_activity_background);

        //录音的View
        audioAnimLayout = findViewById(R.id.layoutPlayAudio);
        time = (Chronometer) findViewById(R.id.timer);
        timerTip = (TextView) findViewById(R.id.timer_tip);

        titlebar.leftButtonActive(View.VISIBLE);
        titlebar.setLeftButtonCickEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        titlebar.setRightButtonActivity(View.VISIBLE);
        titlebar.setRightPic(R.drawable.btn_more_info);
        titlebar.setRightButtonClickEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BxMessageActivity.this, BxUserProfileActivity.class);
                intent.putExtra("account", sessionId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 100 pairs with the check at the top of onActivityResult: a result
                // of 100 from the profile screen closes this chat as well.
                startActivityForResult(intent, 100);
            }
        });

        String bgStr = MySelfInfo.getInstance(this).getChatBg();
        if (!TextUtils.isEmpty(bgStr)) {
            msgBkImageView.setVisibility(View.VISIBLE);
            Glide.with(this).asBitmap().load(bgStr).into(msgBkImageView);
        } else {
            msgBkImageView.setVisibility(View.GONE);
        }
    }

    //各种监听器
    private void initListener() {
        btnGame.setOnClickListener(this);
        buttonAudioMessage.setOnClickListener(this);
        buttonTextMessage.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        buttonMoreFuntionInText.setOnClickListener(this);
        buttonSendMessage.setOnClickListener(this);
    }

    private void initTextEdit() {
        // Plain text that may wrap onto several lines; sending happens only through the Send
        // button.
        editTextMessage.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editTextMessage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN switches to text mode and schedules the keyboard. Returning
                // false lets the EditText handle the touch as usual, so focus and cursor placement
                // still happen.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switchToTextLayout(true);
                }
                return false;
            }
        });

        editTextMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clears the hint on any focus change and rechecks the Send button, because its
                // visibility depends on focus as well as content.
                if (editTextMessage != null) {
                    editTextMessage.setHint("");
                    checkSendButtonEnable(editTextMessage);
                }
            }
        });

        editTextMessage.addTextChangedListener(new TextWatcher() {
            private int start;
            private int count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Records where the last edit happened and how many characters it inserted, so
                // afterTextChanged scans only that range for emoticon codes.
                this.start = start;
                this.count = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSendButtonEnable(editTextMessage);

                // Turns emoticon codes in the inserted range into image spans. This is how an
                // emoji key inserted by onEmojiSelected becomes an icon.
                MoonUtil.replaceEmoticons(BxMessageActivity.this, s, start, count);

                int editEnd = editTextMessage.getSelectionEnd();

                // The watcher detaches itself while trimming, because each delete would otherwise
                // re-enter afterTextChanged. It reattaches after placing the cursor.
                editTextMessage.removeTextChangedListener(this);
                // Each pass deletes the character just before the cursor, until
                // StringUtil.counterChars fits the UI kit's maxInputTextLength or the cursor
                // reaches 0. Pasting text past the limit therefore cuts the tail of the pasted
                // part first, and the cursor ends where the last deletion happened.
                while (StringUtil.counterChars(s.toString()) > NimUIKitImpl.getOptions().maxInputTextLength && editEnd > 0) {
                    s.delete(editEnd - 1, editEnd);
                    editEnd--;
                }
                editTextMessage.setSelection(editEnd);
                editTextMessage.addTextChangedListener(this);
            }
        });

    }

    //初始化动作面板
    private void initActionPanelLayout() {
        // Fills the actions layout at most once per inflated view. addActionPanelLayout clears the
        // flag when it inflates a new view.
        if (!actionPanelBottomLayoutHasSetup) {
            ActionsPanel.init(findViewById(R.id.actionsLayout), getActionList());
            actionPanelBottomLayoutHasSetup = true;
        }
    }

    private void initGamePanelLayout() {
        // gamePanelBottomLayoutHasSetup is static, so all instances share it. Only a false value
        // triggers a server query.
        if (!gamePanelBottomLayoutHasSetup) {
            queryGameList();
        }
    }

    private void queryGameList() {
        // The ProgressSubscriber is bound to this activity, and the panel is filled only in
        // onNext. Until the response arrives, the game panel has no items and the flag stays
        // false.
        HttpMethods.getInstance().queryGameList(new ProgressSubscriber<>(new SubscriberOnNextListener<GameListData>() {
            @Override
            public void onNext(GameListData data) {
                gameActions = new ArrayList<>();
                List<GameInfo> game_list = data.getGame_list();
                // Each GameAction gets its list position as its index and the game container.
                // onActivityResult later decodes that index from request codes.
                for (int i = 0; i < game_list.size(); i++) {
                    GameInfo gameItem = game_list.get(i);
                    GameAction gameAction = new GameAction(BxMessageActivity.this,
                            String.valueOf(gameItem.getGame_id()),
                            gameItem.getGame_name(),
                            gameItem.getIcon_url(),
                            gameItem.getPic_url(),
                            gameItem.getIndex_url());
                    gameAction.setIndex(i);
                    gameAction.setContainer(gameContainer);
                    gameActions.add(gameAction);
                }
                // A placeholder entry with a null id and null URLs ends every list, so a game list
                // of n items yields n + 1 panel entries.
                GameAction moreGame = new GameAction(BxMessageActivity.this, null, "敬请期待", null, null, null);
                gameActions.add(moreGame);


                ActionsPanel.init(findViewById(R.id.gamesLayout), gameActions);
                gamePanelBottomLayoutHasSetup = true;
            }
        }, this));
    }

    //    刷新消息列表
    public void refreshMessageList() {
        messageListPanel.refreshMessageList();
    }

    /**
     * Sends a read receipt for the session through the list panel; it runs after each batch of
     * incoming messages.
     */
    private void sendMsgReceipt() {
        messageListPanel.sendReceipt();
    }

    /**
     * Called from messageReceiptObserver when receipts arrive, and passes them on to the list
     * panel.
     */
    public void receiveReceipt() {
        messageListPanel.receiveReceipt();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result of 100 for request 100 passes 100 up to this activity's caller and finishes.
        // The checks below still run, but 100 is not RESULT_OK (-1), so they are skipped.
        if (100 == requestCode && 100 == resultCode) {
            setResult(100);
            finish();
        }

        if (resultCode == RESULT_OK) {
            // The decoding expects bits 8 to 15 to hold the action position plus one and the low
            // byte to hold the action's own code. For example, requestCode 0x0205 gives 0x02050000
            // >> 24 = 2, so index 1 and local code 5. Codes under 256, such as 100 and 101, decode
            // to 0 and skip this block.
            int index = (requestCode << 16) >> 24;
            if (index != 0) {
                index--;
                // An index outside the media actions returns here, before the list panel's
                // onActivityResult below is reached.
                if (index < 0 || index >= actions.size()) {
                    return;
                }

                BaseAction action = actions.get(index);
                if (action != null) {
                    action.onActivityResult(requestCode & 0xff, resultCode, data);
                }

                // The same decoded index is also offered to the game action at that position once
                // the game list has loaded.
                if (gameActions != null && index < gameActions.size()) {
                    BaseAction gameAction = gameActions.get(index);
                    if (gameAction != null) {
                        gameAction.onActivityResult(requestCode & 0xff, resultCode, data);
                    }
                }
            }

            // 101 is the GameActivity request from preStartGame. A successful return reloads the
            // list so that updated game messages show.
            if (requestCode == 101) {
                if (messageListPanel != null) {
                    messageListPanel.reload(container, null);
                }
            }


            // Every RESULT_OK that gets past the index check is also forwarded to the list panel
            // with the undecoded request code.
            messageListPanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the image, video and location actions fresh on each call and stamps each with its
     * position and the chat container. The positions must match what onActivityResult decodes;
     * initActionPanelLayout calls this once per panel view.
     */
    protected List<BaseAction> getActionList() {
        actions = new ArrayList<>();
        actions.add(new ImageAction());
        actions.add(new VideoAction());
        actions.add(new LocationAction());

        //BaseAction.setIndex
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).setIndex(i);
            actions.get(i).setContainer(container);
        }
        return actions;
    }

    //消息事件回调
    @Subscribe
    public void onMoonEvent(IMMessage message) {

        // Expects the posted message's local extension to hold refresh_key as an integer. Only the
        // value 1 appends the message to the list; other values just collapse the game panel
        // below.
        int refresh = (int) message.getLocalExtension().get(GameNotifyKey.refresh_key);
        if (1 == refresh) {
            messageListPanel.onMsgSend(message);
        }

        // After a game action posts its message, the game panel closes and the normal input bar
        // shows again.
        if (gamePanelBottomLayout != null && messageActivityBottomLayout != null) {
            gamePanelBottomLayout.setVisibility(View.GONE);
            messageActivityBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onTimerStart(GameTimerEvent event) {
        // "startTime" rebinds the list item at the event's position one second later, with payload
        // 0, so a countdown drawn in that item can advance. "reload" rebuilds the whole list from
        // the container.
        if ("startTime".equals(event.getMessage())) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (messageListPanel != null) {
                        messageListPanel.getMessageListView().getAdapter().notifyItemChanged(event.getPosition(), 0);
                    }
                }
            }, 1000);
        } else if ("reload".equals(event.getMessage())) {
            if (messageListPanel != null) {
                messageListPanel.reload(container, null);
            }
        }
    }


    /**
     * Looks only at the last message this side sent. If its local extension has status START, the
     * invite is marked FINISH with finish type CANCEL, saved through updateIMMessage and announced
     * to the peer by notifyFinish. A missing extension or status, or any other status, leaves
     * everything unchanged. It runs from onPause and when contest data cannot be used.
     */
    private void cancelAllGame() {
        IMMessage msg = messageListPanel.getLastSendMessage();
        if (msg != null) {
            Map<String, Object> ext = msg.getLocalExtension();
            if (ext != null) {
                Integer statusInteger = (Integer) ext.get(GameNotifyKey.status_key);
                if (statusInteger == null) {
                    return;
                }
                int iStatus = statusInteger;
                GameStatus eStatus = GameStatus.enumOfValue(iStatus);

                if (eStatus == GameStatus.START) {
                    ext.put(GameNotifyKey.status_key, GameStatus.FINISH.getValue());
                    ext.put(GameNotifyKey.finish_type, GameFinishType.CANCEL.getValue());
                    msg.setLocalExtension(ext);
                    NIMClient.getService(MsgService.class).updateIMMessage(msg);
                    notifyFinish(msg);
                }
            }
        }
    }

    private void notifyFinish(IMMessage msg) {
        // Builds the notice that the peer's commandObserver parses: JSON with status FINISH, the
        // message uuid and finish type CANCEL.
        CustomNotification command = new CustomNotification();
        command.setSessionId(sessionId);
        command.setSessionType(SessionTypeEnum.P2P);
        CustomNotificationConfig config = new CustomNotificationConfig();
        //设置通知是否推送
        config.enablePush = true;
        //不计入未读数
        config.enableUnreadCount = false;
        command.setConfig(config);
        // With false, the notice is also kept for a peer who is offline instead of being sent only
        // to online users.
        command.setSendToOnlineUserOnly(false);
        JSONObject json = new JSONObject();
        try {
            json.put(GameNotifyKey.status_key, GameStatus.FINISH.getValue());
            json.put(GameNotifyKey.msg_uuid, msg.getUuid());
            json.put(GameNotifyKey.finish_type, GameFinishType.CANCEL.getValue());
            command.setContent(json.toString());
            NIMClient.getService(MsgService.class).sendCustomNotification(command);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The title uses the contact alias when set, otherwise the user's name, otherwise the account.
     * With no alias and no cached user it is empty. A gender icon for MALE or FEMALE, and an
     * online icon when the provider's detail text equals the online literal, become the title
     * drawables; either can be null.
     */
    private void requestBuddyInfo() {
        NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(sessionId);
        String labelName = NimUIKit.getContactProvider().getAlias(sessionId);

        String titile = "";
        if (user != null) {
            titile = user.getName();
        }
        if (TextUtils.isEmpty(titile) && user != null) {
            titile = user.getAccount();
        }
        if (!TextUtils.isEmpty(labelName)) {
            titlebar.setTitleText(labelName);
        } else {
            titlebar.setTitleText(titile);
        }

        Drawable gender_mark = null;
        if (user != null) {
            if (user.getGenderEnum() == GenderEnum.MALE) {
                gender_mark = BitmapUtil.getTextViewDrawable(this, R.drawable.user_profile_sex_man);
            } else if (GenderEnum.FEMALE == user.getGenderEnum()) {
                gender_mark = BitmapUtil.getTextViewDrawable(this, R.drawable.user_profile_sex_woman);
            }
        }
        Drawable state_mark = null;
        String detailContent = NimUIKitImpl.getOnlineStateContentProvider().getDetailDisplay(sessionId);
        if (detailContent != null && detailContent.equals("在线")) {
            state_mark = BitmapUtil.getTextViewDrawable(this, R.drawable.online_tip);
        }
        titlebar.setTitleDrawable(gender_mark, state_mark);

    }

    /**
     * Passes each non-empty batch to the list panel, then sends a read receipt. Null or empty
     * batches are ignored.
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            messageListPanel.onIncomingMessage(messages);
            // 发送已读回执
            sendMsgReceipt();
        }
    };

    private Observer<List<MessageReceipt>> messageReceiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            BxMessageActivity.this.receiveReceipt();
        }
    };


    /**
     * Only changes that include the current peer refresh the title icons.
     */
    OnlineStateChangeObserver onlineStateChangeObserver = new OnlineStateChangeObserver() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            if (accounts.contains(sessionId)) {
                BxMessageActivity.this.displayOnlineState();
            }
        }
    };

    /**
     * Handles game status notices from the peer and ignores notices for any other session or
     * session type. The content is parsed as JSON. When it has a status key, the message with the
     * carried uuid is loaded synchronously, and its local extension is replaced by a new map
     * holding the status, so earlier keys such as refresh_key are not kept.
     */
    private Observer<CustomNotification> commandObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            if (!sessionId.equals(message.getSessionId()) || message.getSessionType() != SessionTypeEnum.P2P) {
                return;
            }
            String content = message.getContent();
            JSONObject json = (JSONObject) JSON.parse(content);
            if (json.containsKey(GameNotifyKey.status_key)) {
                int iStatus = json.getInteger(GameNotifyKey.status_key);
                String msgId = json.getString(GameNotifyKey.msg_uuid);
                List<String> uuids = new ArrayList<>();
                uuids.add(msgId);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);

                GameStatus eStatus = GameStatus.enumOfValue(iStatus);

                // One map is shared by every matched message. It starts with the status and gains
                // the fields for that status below.
                Map<String, Object> localExt = new HashMap<>();
                localExt.put(GameNotifyKey.status_key, eStatus.getValue());

                IMMessage msgInfo;
                switch (eStatus) {
                    // GAMING stores the conversation and contest ids, updates each matched message
                    // in storage and in the list, then fetches contest info to open the game.
                    case GAMING:
                        String game_conversion_id = json.getString(GameNotifyKey.game_conversion_id);
                        String game_contest_id = json.getString(GameNotifyKey.game_contest_id);
                        localExt.put(GameNotifyKey.game_conversion_id, game_conversion_id);
                        localExt.put(GameNotifyKey.game_contest_id, game_contest_id);

                        for (int i = 0; i < msgs.size(); i++) {
                            msgInfo = msgs.get(i);
                            msgInfo.setLocalExtension(localExt);
                            NIMClient.getService(MsgService.class).updateIMMessage(msgInfo);
                            messageListPanel.replaceMsg(msgInfo);
                        }
                        preStartGame(game_conversion_id, game_contest_id, msgId);
                        break;
                    // FINISH with one of the four listed finish types records the type. For
                    // FINISH_FROM_GAME it also records the winner and posts a userExit event per
                    // matched message. Other finish types, and statuses other than GAMING and
                    // FINISH, update nothing.
                    case FINISH:
                        int finishType = json.getInteger(GameNotifyKey.finish_type);
                        GameFinishType eFinishType = GameFinishType.enumOfValue(finishType);
                        switch (eFinishType) {
                            case CANCEL:
                            case TIMEOUT:
                            case REJECT:
                            case FINISH_FROM_GAME:
                                localExt.put(GameNotifyKey.finish_type, eFinishType.getValue());

                                for (int i = 0; i < msgs.size(); i++) {
                                    msgInfo = msgs.get(i);
                                    if (eFinishType == GameFinishType.FINISH_FROM_GAME) {
                                        String winner = json.getString(GameNotifyKey.game_winner);
                                        localExt.put(GameNotifyKey.game_winner, winner);
                                    }
                                    msgInfo.setLocalExtension(localExt);
                                    NIMClient.getService(MsgService.class).updateIMMessage(msgInfo);
                                    messageListPanel.replaceMsg(msgInfo);
                                    if (eFinishType == GameFinishType.FINISH_FROM_GAME) {
                                        EventBus.getDefault().post("userExit");
                                    }
                                }

                                break;
                        }
                        break;
                }

            }
        }
    };

    /**
     * Registers or removes the user info, custom notification and incoming message observers. The
     * receipt observer is added only when the UI kit handles receipts, and the same option decides
     * whether it is removed.
     */
    private void registerObservers(boolean register) {
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }

        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(commandObserver, register);

        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);

        if (NimUIKitImpl.getOptions().shouldHandleReceipt) {
            service.observeMessageReceipt(messageReceiptObserver, register);
        }
    }

    /**
     * Does nothing, for both register and unregister, when the UI kit has online state disabled.
     */
    private void registerOnlineStateChangeListener(boolean register) {
        if (!NimUIKitImpl.enableOnlineState()) {
            return;
        }
        NimUIKitImpl.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateChangeObserver, register);
    }

    /**
     * Uses the same icon logic as requestBuddyInfo but leaves the title text alone, and returns
     * early when online state is disabled.
     */
    private void displayOnlineState() {
        if (!NimUIKitImpl.enableOnlineState()) {
            return;
        }
        NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(sessionId);
        Drawable gender_mark = null;
        if (user != null) {
            if (user.getGenderEnum() == GenderEnum.MALE) {
                gender_mark = BitmapUtil.getTextViewDrawable(this, R.drawable.user_profile_sex_man);
            } else if (GenderEnum.FEMALE == user.getGenderEnum()) {
                gender_mark = BitmapUtil.getTextViewDrawable(this, R.drawable.user_profile_sex_woman);
            }
        }
        Drawable state_mark = null;
        String detailContent = NimUIKitImpl.getOnlineStateContentProvider().getDetailDisplay(sessionId);
        if (detailContent != null && detailContent.equals("在线")) {
            state_mark = BitmapUtil.getTextViewDrawable(this, R.drawable.online_tip);
        }
        titlebar.setTitleDrawable(gender_mark, state_mark);
    }

    /**
     * The registered callback is empty. The field keeps the instance so that unregistration
     * removes the same object.
     */
    private void registerUserInfoObserver() {
        if (uinfoObserver == null) {
            uinfoObserver = new UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                }
            };
        }
        NimUIKit.getUserInfoObservable().registerObserver(uinfoObserver, true);
    }

    private void unregisterUserInfoObserver() {
        if (uinfoObserver != null) {
            NimUIKit.getUserInfoObservable().registerObserver(uinfoObserver, false);
        }
    }

    /**
     * Fetches contest details for the ids in the peer's GAMING notice. A response with a team id
     * other than -1 becomes a MatchDataInfo, which goes to GameActivity with the message uuid
     * under request 101. A null response or team id -1 shows a retry toast and cancels this side's
     * pending invite.
     */
    public void preStartGame(String game_conversation_id, String game_contest_id, String msgId) {
        HttpMethods.getInstance().getContestInfo(new ProgressSubscriber<>(new SubscriberOnNextListener<AcceptContestInfo>() {
            @Override
            public void onNext(AcceptContestInfo acceptContestInfo) {
                if (acceptContestInfo != null && acceptContestInfo.getGame_team_id() != -1) {
                    Intent intent = new Intent(BxMessageActivity.this, GameActivity.class);
                    MatchDataInfo matchDataInfo = initMatchInfo(acceptContestInfo);
                    intent.putExtra("messageid", msgId);
                    intent.putExtra("gameinfo", matchDataInfo);
                    startActivityForResult(intent, 101);
                } else {
                    ToastUtils.showLong("数据异常，稍后重试");
                    cancelAllGame();
                }
            }
        }, this), game_conversation_id, game_contest_id);
    }

    /**
     * Copies the contest fields into a MatchDataInfo and copies each member's game_team_id into
     * its team_id before adding the player. Rounds are added keyed by round_index, and the total
     * count and current index 0 are set only when at least one round exists; three rounds, for
     * example, give a total of 3 starting at index 0.
     */
    private MatchDataInfo initMatchInfo(AcceptContestInfo acceptContestInfo) {

        MatchDataInfo matchDataInfo = new MatchDataInfo();
        matchDataInfo.setGameConversionId(acceptContestInfo.getGame_conversation_id());
        matchDataInfo.setGameContestId(acceptContestInfo.getGame_contest_id());
        matchDataInfo.setTeamId(acceptContestInfo.getGame_team_id());
        matchDataInfo.setUserCount(acceptContestInfo.getTotal_user_count());
        matchDataInfo.setPlayerIndex(acceptContestInfo.getPlayer_index());

        List<MatchDataInfo.MatchPlayer> list = acceptContestInfo.getTeam_member();
        for (MatchDataInfo.MatchPlayer matchPlayer : list) {
            matchPlayer.setTeam_id(matchPlayer.getGame_team_id());
            matchDataInfo.addPlayer(matchPlayer);
        }

        List<MatchDataInfo.MatchGame> gameInfoList = acceptContestInfo.getRound_list();

        if (gameInfoList != null && gameInfoList.size() > 0) {
            int nCount = gameInfoList.size();
            MatchDataInfo.MatchGame gameInfo;
            for (int i = 0; i < nCount; i++) {
                gameInfo = gameInfoList.get(i);
                matchDataInfo.addGame(gameInfo.getRound_index(), gameInfo);
            }
            matchDataInfo.setTotalContestCount(nCount);
            matchDataInfo.setnCurContestIndex(0);
        }

        return matchDataInfo;
    }

    /**
     * Skips the hide when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN, and needs a
     * focused view for its window token. HIDE_NOT_ALWAYS keeps a keyboard that the user opened
     * explicitly.
     */
    protected void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the bottom bar buttons. The game button also records an analytics event before
        // toggling the game panel.
        switch (v.getId()) {
            case R.id.btnGame:
                //友盟统计游戏摇人点击次数
                MobclickAgent.onEvent(AppCache.getContext(), "QP_YW_LT_YZ");
                toggleGamePanelLayout();
                break;
            case R.id.buttonTextMessage:
                switchToTextLayout(true);
                break;
            case R.id.buttonAudioMessage:
                switchToAudioLayout();
                break;
            case R.id.buttonMoreFuntionInText:
                toggleActionPanelLayout();
                break;
            case R.id.emoji_button:
                toggleEmojiLayout();
                break;
            case R.id.buttonSendMessage:
                onTextMessageSendButtonPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Audio mode hides the text field, keyboard, emoji picker and action panel, then swaps the
     * switch button so the next tap returns to text mode.
     */
    private void switchToAudioLayout() {
        editTextMessage.setVisibility(View.GONE);
        audioRecord.setVisibility(View.VISIBLE);
        //隐藏键盘
        hideInputMethod();
        hideEmojiLayout();
        hideActionPanelLayout();
        buttonAudioMessage.setVisibility(View.GONE);
        buttonTextMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for camera and storage permission on every tap. The result does not decide the panel,
     * which opens or closes straight after based on its current visibility.
     */
    private void toggleActionPanelLayout() {
        //更多
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                        }
                    }
                });

        if ((actionPanelBottomLayout == null) ||
                (actionPanelBottomLayout.getVisibility() == View.GONE)) {
            showActionPanelLayout();
        } else {
            hideActionPanelLayout();
        }
    }

    /**
     * The game panel and the normal bottom bar replace each other. The bar is hidden at once,
     * while the panel appears only after the delay.
     */
    private void toggleGamePanelLayout() {
        if ((gamePanelBottomLayout == null) ||
                (gamePanelBottomLayout.getVisibility() == View.GONE)) {
            showGamePanelLayout();
            messageActivityBottomLayout.setVisibility(View.GONE);
        } else {
            gamePanelBottomLayout.setVisibility(View.GONE);
            messageActivityBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the field's text as it is. The field is cleared only if sendMessage accepted the
     * message.
     */
    private void onTextMessageSendButtonPressed() {
        String text = editTextMessage.getText().toString();
        IMMessage textMessage = createTextMessage(text);
        if (sendMessage(textMessage)) {
            restoreText(true);
        }
    }

    /**
     * 发送消息后，恢复状态
     *
     * @param clearText 是否清空输入框中的文本内容
     */
    private void restoreText(boolean clearText) {
        if (clearText) {
            editTextMessage.setText("");
        }
        checkSendButtonEnable(editTextMessage);
    }

    /**
     * 是否允许发送，子类重写用来支持禁言等功能
     */
    protected boolean isAllowSendMessage(final IMMessage message) {
        return true;
    }

    /**
     * 发送消息。子类可以重写。用于发送不同类型的消息。这里实现发送已创建好的消息。
     */
    @Override
    public boolean sendMessage(IMMessage message) {
        // Returns false and leaves the message unsent when isAllowSendMessage refuses it.
        if (!isAllowSendMessage(message)) {
            return false;
        }

        appendPushConfig(message);
        // The SDK callbacks are empty, so the message is added to the list at once and true is
        // returned whatever the send outcome.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(
                new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });

        // 更新会话列表，刷新消息列表
        messageListPanel.onMsgSend(message);

        return true;
    }

    /**
     * Adds push text and a payload from the UI kit's provider when one is set. Empty content or a
     * null payload leaves the message's own values unchanged.
     */
    private void appendPushConfig(IMMessage message) {
        CustomPushContentProvider customConfig = NimUIKitImpl.getCustomPushContentProvider();
        if (customConfig != null) {
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);
            if (!TextUtils.isEmpty(content)) {
                message.setPushContent(content);
            }
            if (payload != null) {
                message.setPushPayload(payload);
            }
        }
    }

    /**
     * 创建文本消息
     *
     * @param text 消息文本
     */
    protected IMMessage createTextMessage(String text) {
        // Builds a P2P text message to sessionId; onTextMessageSendButtonPressed then passes it to
        // sendMessage.
        return MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, text);
    }

    /**
     * 依据输入框内容，更新发送按钮是否可用
     *
     * @param editText 输入框
     */
    private void checkSendButtonEnable(EditText editText) {
        // The Send button shows only for text that is not blank after StringUtil.removeBlanks, and
        // only while the field has focus. A field holding only spaces, for example, keeps the more
        // button.
        String textMessage = editText.getText().toString();
        if (!TextUtils.isEmpty(StringUtil.removeBlanks(textMessage)) && editText.hasFocus()) {
            buttonMoreFuntionInText.setVisibility(View.GONE);
            buttonSendMessage.setVisibility(View.VISIBLE);
        } else {
            buttonSendMessage.setVisibility(View.GONE);
            buttonMoreFuntionInText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Text mode closes the emoji picker, the action panel and the audio button, then either posts
     * showTextRunnable after the delay or hides the keyboard at once. hideInputMethod cancels that
     * pending runnable, so switching away within the delay keeps the keyboard closed.
     */
    private void switchToTextLayout(boolean needShowInput) {
        hideEmojiLayout();
        hideActionPanelLayout();
        audioRecord.setVisibility(View.GONE);
        editTextMessage.setVisibility(View.VISIBLE);
        buttonTextMessage.setVisibility(View.GONE);
        buttonAudioMessage.setVisibility(View.VISIBLE);
        textMessageLayout.setVisibility(View.VISIBLE);

        if (needShowInput) {
            uiHandler.postDelayed(showTextRunnable, SHOW_LAYOUT_DELAY);
        } else {
            hideInputMethod();
        }
    }

    ///////////////////////// 表情 ///////////////////////////
    private void toggleEmojiLayout() {
        if ((emoticonPickerView == null) || (emoticonPickerView.getVisibility() == View.GONE)) {
            showEmojiLayout();
        } else {
            hideEmojiLayout();
        }
    }

    /**
     * Removing the pending showEmojiRunnable first stops a delayed show from reopening the picker
     * after it is hidden.
     */
    private void hideEmojiLayout() {
        uiHandler.removeCallbacks(showEmojiRunnable);
        if (emoticonPickerView != null) {
            emoticonPickerView.setVisibility(View.GONE);
        }
    }

    /**
     * Removing showMoreFuncRunnable first stops a delayed show from reopening the panel after it
     * is hidden.
     */
    private void hideActionPanelLayout() {
        uiHandler.removeCallbacks(showMoreFuncRunnable);
        if (actionPanelBottomLayout != null) {
            actionPanelBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the keyboard as hidden, so the next showInputMethod moves the cursor to the end. It
     * also cancels a pending delayed keyboard show and drops focus, which hides the Send button
     * through the focus listener.
     */
    private void hideInputMethod() {
        isKeyboardShowed = false;

        uiHandler.removeCallbacks(showTextRunnable);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTextMessage.getWindowToken(), 0);

        editTextMessage.clearFocus();
    }

    private void hideAudioLayout() {
        audioRecord.setVisibility(View.GONE);
        editTextMessage.setVisibility(View.VISIBLE);
        buttonTextMessage.setVisibility(View.GONE);
        buttonAudioMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the picker visible and scrolls the list down at once. It also posts showEmojiRunnable,
     * which sets the picker visible again after the delay.
     */
    private void showEmojiLayout() {
        hideInputMethod();
        hideActionPanelLayout();
        hideAudioLayout();
        editTextMessage.requestFocus();
        uiHandler.postDelayed(showEmojiRunnable, SHOW_LAYOUT_DELAY);
        emoticonPickerView.setVisibility(View.VISIBLE);
        emoticonPickerView.show(this);
        onInputPanelExpand();

    }

    /**
     * ************************ InputPanel显示&关闭监听 ***********************
     */
    @Override
    public void onInputPanelExpand() {
        // Scrolls to the newest message whenever an input surface opens.
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long clicks are reported as enabled except while a recording is running.
        return audioMessageHelper == null || !audioMessageHelper.isRecording();
    }

    @Override
    public void onItemFooterClick(IMMessage message) {
    }

    //这加载显示Layout
    private void addActionPanelLayout() {
        // The actions layout is inflated into the bottom bar only once. The flag is reset so that
        // initActionPanelLayout fills the new view.
        if (actionPanelBottomLayout == null) {
            View.inflate(this, R.layout.bx_message_activity_actions_layout, messageActivityBottomLayout);
            actionPanelBottomLayout = findViewById(R.id.actionsLayout);
            actionPanelBottomLayoutHasSetup = false;
        }
        initActionPanelLayout();
    }

    private void addGamePanelLayout() {
        // The game layout is inflated into the message area, not the bottom bar. Because the setup
        // flag is static, it is reset here for each new view so initGamePanelLayout queries the
        // list for it.
        if (gamePanelBottomLayout == null) {
            View.inflate(this, R.layout.bx_message_activity_game_layout, msgLayout);
            gamePanelBottomLayout = findViewById(R.id.gamesLayout);
            gamePanelBottomLayoutHasSetup = false;
        }
        initGamePanelLayout();
    }

    /**
     * Focuses the field and, only on the first show after a hide, moves the cursor to the end of
     * the text before asking the system to show the keyboard.
     */
    private void showInputMethod(EditText editTextMessage) {
        editTextMessage.requestFocus();

        if (!isKeyboardShowed) {
            editTextMessage.setSelection(editTextMessage.getText().length());
            isKeyboardShowed = true;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editTextMessage, 0);

        onInputPanelExpand();
    }

    /**
     * Hides the emoji picker and keyboard first; showMoreFuncRunnable then shows the panel after
     * the delay.
     */
    private void showActionPanelLayout() {
        addActionPanelLayout();
        hideEmojiLayout();
        hideInputMethod();

        uiHandler.postDelayed(showMoreFuncRunnable, SHOW_LAYOUT_DELAY);
        onInputPanelExpand();
    }

    private void showGamePanelLayout() {
        addGamePanelLayout();
        hideEmojiLayout();
        hideInputMethod();

        uiHandler.postDelayed(showMoreGameRunnable, SHOW_LAYOUT_DELAY);
        onInputPanelExpand();
    }

    // 语音麦克风按钮
    private void initAudioRecordButton() {
        // Drives push-to-talk. DOWN creates the recorder if needed and starts it. MOVE switches
        // the cancel tip as the finger crosses the cancel boundary. UP or CANCEL completes the
        // recording and discards it when the finger ended outside. Permissions are requested on
        // every touch event, and only the denial toast depends on the result. Returning false
        // keeps the button's own touch handling.
        audioRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RxPermissions rxPermissions = new RxPermissions(BxMessageActivity.this);
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (!aBoolean) {
                                    ToastUtils.showLong("请先开启语音录制权限");
                                }
                            }
                        });
                Log.d("log", "info");
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touched = true;
                    initAudioRecord();
                    onStartAudioRecord();
                } else if ((event.getAction() == MotionEvent.ACTION_CANCEL)
                        || (event.getAction() == MotionEvent.ACTION_UP)) {
                    touched = false;
                    onEndAudioRecord(isCancelled(v, event));
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    touched = true;
                    cancelAudioRecord(isCancelled(v, event));
                }

                return false;
            }
        });
    }

    // 手指移出按钮左右两侧或上方超过40像素视为取消
    private static boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        if ((event.getRawX() < location[0]) || (event.getRawX() > location[0] + view.getWidth())
                || (event.getRawY() < location[1] - 40)) {
            return true;
        }

        return false;
    }

    // 初始化语音录取
    private void initAudioRecord() {
        // Created once, with the UI kit's record type and maximum time and this activity as
        // callback receiver.
        if (audioMessageHelper == null) {
            UIKitOptions options = NimUIKitImpl.getOptions();
            audioMessageHelper = new AudioRecorder(this, options.audioRecordType, options.audioRecordMaxTime, this);
        }
    }

    // 语音录取开始
    private void onStartAudioRecord() {
        // Keeps the screen on while recording; onEndAudioRecord clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioMessageHelper.startRecord();
        // cancelled starts false for each recording, so the first MOVE outside the button counts
        // as a change.
        cancelled = false;
    }

    // 语音录取结束
    private void onEndAudioRecord(boolean cancel) {
        // Resets started before completing, then restores the button text and background and hides
        // the timer overlay.
        started = false;
        getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioMessageHelper.completeRecord(cancel);
        audioRecord.setText(R.string.record_audio);
        audioRecord.setBackgroundResource(R.drawable.nim_message_input_edittext_box);
        stopAudioRecordAnim();
    }

    // 取消语音录取
    private void cancelAudioRecord(boolean cancel) {
        // 上滑取消录音
        if (started && cancelled != cancel) {
            cancelled = cancel;
            updateTimerTip(cancel);
        }
    }

    // 更新语音动画提示
    private void updateTimerTip(boolean cancel) {
        if (cancel) {
            timerTip.setText(R.string.recording_cancel_tip);
            timerTip.setBackgroundResource(R.drawable.nim_cancel_record_red_bg);
        } else {
            timerTip.setText(R.string.recording_cancel);
            timerTip.setBackgroundResource(0);
        }
    }

    // 播放语音动画
    private void playAudioRecordAnim() {
        audioAnimLayout.setVisibility(View.VISIBLE);
        // Starts the chronometer from now. stopAudioRecordAnim resets the base, so the next
        // recording shows zero.
        time.setBase(SystemClock.elapsedRealtime());
        time.start();
    }

    // 停止语音动画
    private void stopAudioRecordAnim() {
        audioAnimLayout.setVisibility(View.GONE);
        time.stop();
        time.setBase(SystemClock.elapsedRealtime());
    }

    @Override
    public void onRecordReady() {
    }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        // started is set by the recorder's callback, not by the touch. The UI switches to
        // recording only if the finger is still down, so a tap released before the start leaves
        // the button unchanged.
        started = true;
        if (touched) {
            audioRecord.setText(R.string.record_audio_end);
            audioRecord.setBackgroundResource(R.drawable.nim_message_input_edittext_box_pressed);
            updateTimerTip(false);
            playAudioRecordAnim();
        }
    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        // A finished recording goes through sendMessage like text, so the same allow check and
        // push config apply.
        IMMessage audioMessage = MessageBuilder.createAudioMessage(sessionId, SessionTypeEnum.P2P, audioFile, audioLength);
        sendMessage(audioMessage);
    }

    @Override
    public void onRecordFail() {
        // The failure toast shows only while started is true, that is, after the recorder reported
        // a start and before onEndAudioRecord reset it.
        if (started) {
            ToastUtils.showLong(R.string.recording_error);
        }
    }

    @Override
    public void onRecordCancel() {
    }

    @Override
    public void onRecordReachedMaxTime(final int maxTime) {
        // At the limit the overlay stops and a dialog asks for confirmation. Only OK ends the
        // recording through handleEndRecord with the maximum time; Cancel does nothing.
        stopAudioRecordAnim();
        EasyAlertDialogHelper.createOkCancelDiolag(this, "", getString(R.string.recording_max_time), false,
                new EasyAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {
                    }

                    @Override
                    public void doOkAction() {
                        audioMessageHelper.handleEndRecord(true, maxTime);
                    }
                }).show();
    }

    /////////////////   表情 //////////////////////////////////////
    @Override
    public void onEmojiSelected(String key) {
        Editable mEditable = editTextMessage.getText();
        // The picker's delete key dispatches a backspace key event, so the field deletes as a
        // hardware backspace would. Other keys replace the current selection, with negative
        // selection positions clamped to 0, and afterTextChanged then turns the inserted code into
        // an emoticon image.
        if (key.equals("/DEL")) {
            editTextMessage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = editTextMessage.getSelectionStart();
            int end = editTextMessage.getSelectionEnd();
            start = (start < 0 ? 0 : start);
            end = (end < 0 ? 0 : end);
            mEditable.replace(start, end, key);
        }
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {
    }

    // 延迟显示表情布局
    private Runnable showEmojiRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted by showEmojiLayout and removed by hideEmojiLayout.
            emoticonPickerView.setVisibility(View.VISIBLE);
        }
    };

    // 将启动“更多动作布局”的任务加入线程队列
    private Runnable showMoreFuncRunnable = new Runnable() {
        // Posted by showActionPanelLayout and removed by hideActionPanelLayout. It runs only after
        // addActionPanelLayout has inflated the panel.
        @Override
        public void run() {
            //bx_message_activity_actions_layout
            actionPanelBottomLayout.setVisibility(View.VISIBLE);
        }
    };

    // 将启动游戏动作布局的任务加入线程队列
    private Runnable showMoreGameRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted by showGamePanelLayout after addGamePanelLayout has inflated the panel, so
            // the view is never null here.
            gamePanelBottomLayout.setVisibility(View.VISIBLE);
        }
    };

    // 延迟弹出文本输入法
    private Runnable showTextRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted by switchToTextLayout and removed by hideInputMethod.
            showInputMethod(editTextMessage);
        }
    };


}
