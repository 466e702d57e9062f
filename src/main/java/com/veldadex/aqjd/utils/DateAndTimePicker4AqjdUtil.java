/*
 * Fills EditText fields from picker dialogs and computes the minute gap between two date-time
 * strings. Each picker starts from the field's current text, or from the current time when the
 * field is empty, and writes its choice back zero-padded. Months are zero-based in Calendar and
 * the pickers but one-based in the text, hence -1 on read and +1 on write.
 */
package com.veldadex.aqjd.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.veldadex.aqjd.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * @ClassName DateAndTimePicker4AqjdUtil
 * @Description 日期时间选择
 * 
 */
public class DateAndTimePicker4AqjdUtil {

	/**
	 * 显示日期
	 * @param view
	 * @param mContext
	 */
	public void showDatePickerDialog(final EditText view,final Context mContext){
		final int year,month,day;
		String text = view.getText().toString();
		//当前时间
		if(text == null || text.length() == 0){
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}else{
			//传递进来的时间
			String[] dates = text.split("-");
			// Non-empty text must be yyyy-MM-dd; any other shape makes the split indexing or
			// parseInt throw.
			year = Integer.parseInt(dates[0]);
			month = Integer.parseInt(dates[1])-1;
			day = Integer.parseInt(dates[2]);
		}
		
		// With a null listener the dialog's own date callback does nothing, so the positive button
		// below reads the picker directly.
		final DatePickerDialog dialog = new DatePickerDialog(mContext, null, year, month, day);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				DatePicker picker = dialog.getDatePicker();
				int selectYear = picker.getYear();
				int selectMont = picker.getMonth();
				int selectday = picker.getDayOfMonth();
				// Pads month and day to two digits: month index 2 and day 5 become -03-05.
				view.setText(selectYear+"-"+(selectMont+1<10?"0"+(selectMont+1):(selectMont+1))+"-"+(selectday<10?"0"+selectday:selectday));
			}
		});
		dialog.show();
	}
	
	/**
	 * 日期时间选择
	 */
	public void showDateAndTimePickerDialog(final EditText editText, final Context context){
		final View view = View.inflate(context, R.layout.date_time_picker_view_aqjd, null);
		
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dp_date);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.tp_time);
		String text = editText.getText().toString();
		
		int year,month,day,hour,minute;
		//当前时间
		if(text == null || text.length() == 0){
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
		}else{
			//传递进来的时间
			String[] dates = text.split(" ")[0].split("-");
			// Non-empty text must be yyyy-MM-dd HH:mm with one space between date and time;
			// anything after the minutes is ignored.
			year = Integer.parseInt(dates[0]);
			month = Integer.parseInt(dates[1])-1;
			day = Integer.parseInt(dates[2]);
			String[] times = text.split(" ")[1].split(":");
			hour = Integer.parseInt(times[0]);
			minute = Integer.parseInt(times[1]);
		}
		
		datePicker.init(year, month, day, null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int year = datePicker.getYear();
				int month = datePicker.getMonth();
				int day = datePicker.getDayOfMonth();
				int hour = timePicker.getCurrentHour();
				int minute = timePicker.getCurrentMinute();
				
				// Always writes :00 seconds, so hour 7 and minute 5 give 07:05:00. This text
				// parses back here and in setTimeDifferenceMinutes.
				editText.setText(year+"-"+(month+1<10?"0"+(month+1):(month+1))+"-"+(day<10?"0"+day:day)+" "+(hour<10?("0"+hour):hour)+":"+(minute<10?("0"+minute):minute)+":00");
			}
		});
		
		// Cancel only closes the dialog and leaves the field unchanged.
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		builder.show();
		
	}
	
	/**
	 * @Description 设置时间差（分钟时间）
	 *
	 * @param startTime
	 * @param endTime
	 * @param editText
	 * @param mContext
	 */
	public void setTimeDifferenceMinutes(String startTime,String endTime,EditText editText,Context mContext) {
		if(startTime == null || startTime.length() == 0 || endTime == null || endTime.length() == 0){
			Toast.makeText(mContext, "开始时间或结束时间不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// SimpleDateFormat.parse reads from the start of the string and ignores trailing text, so
		// values ending in :00 seconds still parse with this minute-level pattern.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
        try {
			java.util.Date d_startTime = simpleDateFormat.parse(startTime);
			java.util.Date d_endTime = simpleDateFormat.parse(endTime);
			long dif = d_endTime.getTime()-d_startTime.getTime();

			if(dif<0){
				Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
			}else{
				// Integer division truncates toward zero. For example, 08:15 to 09:45 on the same
				// day is 5,400,000 ms, giving 90, and equal times give 0.
				long difmin = dif/(60*1000);
				editText.setText(difmin+"");
			}
		} catch (ParseException e) {
			// An unparsable time only logs the stack trace; no toast is shown and the field keeps
			// its text.
			e.printStackTrace();
		} 
	}
}
