/*
 * Turns a button into a 60-second countdown. runTimer starts a java.util.Timer whose task
 * decrements the shared counter each second and posts a message. The Handler is bound to the
 * thread that created this object and updates the button. When the counter reaches 0, it cancels
 * the timer, restores the text and sets the finished flag.
 */
package com.veldadex.aqjd.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName Timer4AqjdUitls
 * @Description 定时器工具类
 * 
 */
public class Timer4AqjdUitls {

	/**
	 * 剩余秒数
	 */
	private int time = 60;
	
	/**
	 * 定时器
	 */
	private Timer timer;
	
	/**
	 * 通知标识
	 */
	private final int NOTIFYTIME = 0;
	
	/**
	 * 定时器按钮文本
	 */
	private String btnText;
	
	/**
	 * 定时器按钮
	 */
	private Button btnTime;
	
	/**
	 * 是否已经结束
	 */
	private boolean isFinish = false;
	
	/**
	 * 构造
	 * @param btnTime 变成倒计时的按钮
	 * @param btnText 变成倒计时的按钮文本
	 */
	public Timer4AqjdUitls(Button btnTime,String btnText){
		this.btnTime = btnTime;
		this.btnText = btnText;
	}
	
	/**
	 * @Description 开始定时器
	 */
	public void runTimer() {
		timer = new Timer();
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				time --;
				handler.sendEmptyMessage(NOTIFYTIME);
			}
		};
		// With zero delay the first tick is immediate, so the button first shows 59, and the 60th
		// tick reaches 0.
		timer.schedule(task, 0, 1000);
	}

	/**
	 * 处理定时器信息的Handler
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 判断标识
			if (msg.what == NOTIFYTIME) {
				// 判断时间是否大于0
				if (time > 0) {
					// 不可点击
					btnTime.setEnabled(false);
					// 显示倒计时
					btnTime.setText(time + "秒后重新发送");
				} else {
					// 定时器取消
					timer.cancel();
					// 显示原来文本框
					btnTime.setText(btnText);
					// 可以点击状态
					btnTime.setEnabled(true);
					
					isFinish = true;
				}
			}
		}
	};
	
	/**
	 * @Description 返回该定时器是否已经结束
	 */
	public boolean getTimerStatus() {
		return isFinish;
	}
}
