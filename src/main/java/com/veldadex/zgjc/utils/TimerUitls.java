/*
 * Runs a 60-second resend countdown on a button. A java.util.Timer decrements the count once per
 * second and posts a message to a Handler. The Handler disables the button and shows the seconds
 * left, then at zero stops the timer, restores the original text and re-enables the button.
 * getTimerStatus reports whether that end was reached.
 */
package com.veldadex.zgjc.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器工具类
 */
public class TimerUitls {

	/**
	 * Never reset, so calling runTimer again on the same instance continues from the spent count
	 * instead of 60.
	 */
	private int time = 60;
	private Timer timer;

	private Button btnTime;


	private final int NOTIFYTIME = 0;

    private boolean isFinish = false;

    private String btnText;


	public TimerUitls(Button btnTime , String btnText){

		this.btnTime = btnTime;
		this.btnText = btnText;
	}

	
	public void runTimer(){
		timer = new Timer();

		TimerTask task = new TimerTask() {

			@Override
			public void run() {

				time--;
				handler.sendEmptyMessage(NOTIFYTIME);
			}

		};
		// With no initial delay, the first tick fires at once, so the button shows 59 immediately.
		timer.schedule(task, 0, 1000);
	}

	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * construct it on the UI thread for the button updates to run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (msg.what == NOTIFYTIME) {
				if (time > 0) {

                    btnTime.setEnabled(false);
					btnTime.setText(time + "秒后重新发送");

				} else {

					timer.cancel();
					btnTime.setText(btnText);
					btnTime.setEnabled(true);
                    isFinish = true;

				}

			}
		}

	};


    /**
     * 获取定时器的状态
     * @return 倒计时是否已结束
     */
    public boolean getTimerStatus(){
        return isFinish;
    }
}
