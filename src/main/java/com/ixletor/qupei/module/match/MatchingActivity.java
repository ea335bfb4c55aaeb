/*
 * Runs the matching screen. readIntent builds a MatchingHelper and calls initView, which binds the
 * views, hides the cancel button and starts matching. The helper answers through the MatchingView
 * callbacks. startMatchingResult either ends the attempt on -1, or shows the expected time, starts
 * a chronometer that finishes the screen once that time passes, and schedules a one-second Timer.
 * Timer ticks are posted to handler, so listenMatchResult runs on the UI thread and throttles the
 * polling. listenMatchingResultBack opens GameActivity on a non-null result or stops polling on
 * null, and onDestroy cancels any live timer.
 */
package com.ixletor.qupei.module.match;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import com.ixletor.base.app.BaseActivity;
import com.ixletor.base.utils.GlideUtils;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.base.widget.CircleImageView;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.game.GameActivity;
import com.ixletor.qupei.module.match.model.MatchDataInfo;
import com.ixletor.qupei.module.match.present.MatchingHelper;
import com.ixletor.qupei.module.match.view.MatchingView;
import com.ixletor.qupei.module.match.widget.RippleView;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MatchingActivity extends BaseActivity implements View.OnClickListener,MatchingView {

	private MatchingHelper matchingHelper;
	private CircleImageView picPlayerHead;
	private RippleView whewView;
	private Button btnCancelMatch;
	private Chronometer lblMatchTimer;
	private TextView lblMatchExpectTime;
	
	/**
	 * Message code that MyTimerTask posts and that handler maps to listenMatchResult.
	 */
	private static final int LISTEN_MATCH_RESULT=100001;
	/**
	 * Polling state for listenMatchResult: listenCount counts timer ticks, and a poll fires when
	 * (listenCount - baseTime) is a multiple of step.
	 */
	private int listenCount=0;
	private int baseTime=0;
	private int step=1;
	private Timer checkMatchTimer = null;//轮询匹配结果计时器
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_matching;
	}
	
	@Override
	protected void readIntent() {
		matchingHelper=new MatchingHelper(this,this);
		initView();
	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
	}
	
	@Override
	protected boolean showTitlebar() {
		return false;
	}
	
	@Override
	protected void onPause() {
		// Zero animation resources suppress the transition when this screen leaves the foreground.
		this.overridePendingTransition(0, 0);
		super.onPause();
	}
	
	/**
	 * Cancels the polling timer so its background thread stops posting ticks once the screen is
	 * gone.
	 */
	@Override
	public void onDestroy() {
		if(checkMatchTimer != null) {
			checkMatchTimer.cancel();
			checkMatchTimer = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    return super.onKeyDown(keyCode, event);
	}
	
	private void initView(){
		picPlayerHead=(CircleImageView)findViewById(R.id.matching_image_player_head);
		whewView=(RippleView)findViewById(R.id.matching_view_whew);
		btnCancelMatch=(Button)findViewById(R.id.matching_btn_cancel_match);
		lblMatchExpectTime=(TextView)findViewById(R.id.matching_text_expect_time);
		lblMatchTimer=(Chronometer)findViewById(R.id.matching_text_matching_promot);
		btnCancelMatch.setVisibility(View.GONE);
		addlistener();
		startMacth();
	}
	
	private void refreshPlayer(){
		GlideUtils.load(this,  MySelfInfo.getInstance(this).getUserHeadUrl(), picPlayerHead);
	}
	
	private void addlistener(){
		btnCancelMatch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.matching_btn_cancel_match:
			cancleMatch();
			break;
		}
	}
	
	/**
	 * Resets the timer label, shows the user's avatar and asks the helper to start; the outcome
	 * arrives later in startMatchingResult.
	 */
	public void startMacth(){
		MobclickAgent.onEvent(AppCache.getContext(), "QP_SY_QP");
		lblMatchTimer.setText("00:00");
		btnCancelMatch.setVisibility(View.GONE);
		refreshPlayer();
		matchingHelper.startMatching();
	}
	
	/**
	 * 开始匹配时的返回结果
	 */
	@Override
	public void startMatchingResult(final int matchExpectTime) {
		
		// -1 means no match was available; cancelMatchingResult stops the indicators, but the
		// screen stays open.
		if(matchExpectTime == -1) {
			/* 无匹配的赛场，匹配失败 */
			cancelMatchingResult(true);
		}
		else {
			lblMatchExpectTime.setVisibility(View.VISIBLE);
			lblMatchTimer.setVisibility(View.VISIBLE);
			// Pads single digits: 7 gives "00:07" and 25 gives "00:25".
			String timeStr = "00:0";
			if(matchExpectTime >= 10) {
				timeStr = "00:";
			}
			lblMatchExpectTime.setText("预计时间 " + timeStr + matchExpectTime+" 秒");
			
			// The base is the current elapsed realtime, so the tick listener measures time from
			// this call.
			lblMatchTimer.setBase(SystemClock.elapsedRealtime());
			lblMatchTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
				
				@Override
				public void onChronometerTick(Chronometer ch) {
					// Times out once elapsed milliseconds exceed the expected seconds times 1000;
					// with 20, the first tick after 20 s stops the chronometer and finishes the
					// screen.
					if ((SystemClock.elapsedRealtime() - ch.getBase()) > (matchExpectTime * 1000)) {
						ch.stop();
						ToastUtils.showLong("匹配超时");
						MatchingActivity.this.finish();
					}
				}
			});
			
			lblMatchTimer.start();
			
			/* 开始转圈圈 */
			whewView.start();
			
			// 轮询用户状态定时器
			MyTimerTask task = new MyTimerTask(LISTEN_MATCH_RESULT);
			
			checkMatchTimer = new Timer();
			// The first tick comes after 1 s, then one every 1 s on the Timer's own thread;
			// MyTimerTask only posts a message and leaves the work to handler.
			checkMatchTimer.schedule(task, 1000, 1000);
		}
	}
	
	/**
	 * Asks the helper to cancel and closes the screen at once, without waiting for
	 * cancelMatchingResult.
	 */
	public void cancleMatch(){// 取消匹配
		matchingHelper.cancelMatching();
		finish();
		}
	
	@Override
	public void cancelMatchingResult(boolean cancelSuccess){
		picPlayerHead.clearAnimation();
		lblMatchTimer.stop();
		if(checkMatchTimer != null) {
			checkMatchTimer.cancel();
		}
		whewView.stop();
		btnCancelMatch.setVisibility(View.GONE);
	}
	
	/**
	 * 计时器定时处理支持类
	 */
	class MyTimerTask extends TimerTask {
		private int taskType;
		
		public MyTimerTask(int taskType) {
			this.taskType = taskType;
		}
		
		@Override
		public void run() {
			
			// Reads the field once into a local, so a null assigned on the UI thread between the
			// check and the send is never dereferenced here.
			Handler myHandler = handler;
			if(myHandler != null) {
				Message msg = new Message();
				msg.what = taskType;
				myHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Created during construction on the UI thread, so handleMessage runs on that thread's looper,
	 * where views can be touched.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LISTEN_MATCH_RESULT:
				listenMatchResult();
				break;
			}
		};
	};
	
	/**
	 * 监听匹配时的返回结果
	 */
	private void listenMatchResult() {
		
		// Ticks 1 to 4 poll every time; at tick 5 the base and step change, so polls then fall on
		// ticks 5, 8, 11 and so on, once every three seconds.
		listenCount++;
		if(listenCount==5){//监听5次后，每3秒监听一次
			 baseTime=5;
			 step=3;
		}
		if((listenCount-baseTime)%step==0)
		matchingHelper.listenMatchingResult();
	}
	
	
	/**
	 * 监听匹配时的返回结果
	 */
	@Override
	public void listenMatchingResultBack(MatchDataInfo matchDataInfo) {
		// A non-null result means a match was found: stop all waiting indicators and polling, then
		// hand the data to GameActivity.
		if(matchDataInfo != null) {
			AppCache.playSound("match_success");
			
			/* 停止转圈圈 */
			whewView.stop();
			
			/* 头像 */
			picPlayerHead.clearAnimation();
			if(checkMatchTimer != null) {
				checkMatchTimer.cancel();
			}
			checkMatchTimer = null;
			lblMatchTimer.stop();
			Intent intent = new Intent(this, GameActivity.class);
			// Window coordinates of the avatar's top-left corner, passed to GameActivity as
			// extras.
			int[] headLocation = new int[2];
			picPlayerHead.getLocationInWindow(headLocation);
			intent.putExtra("head_location_x", headLocation[0]);
			intent.putExtra("head_location_y", headLocation[1]);
			intent.putExtra("isMatch", true);
			intent.putExtra("gameinfo", matchDataInfo);
			// CLEAR_TOP with SINGLE_TOP reuses an existing GameActivity instance in the task and
			// removes the activities above it, instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		
			finish();
			this.overridePendingTransition(0, 0);
		} else {
			// On a null result, queued ticks are dropped and handler is cleared, so
			// MyTimerTask.run sees null and posts nothing more; then the timer is cancelled.
			if(handler != null) {
				handler.removeMessages(LISTEN_MATCH_RESULT);
			}
			handler = null;
			if(checkMatchTimer != null) {
				checkMatchTimer.cancel();
			}
		}
	}
	
}
