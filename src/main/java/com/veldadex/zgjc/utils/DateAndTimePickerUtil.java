/*
 * Shows a date picker and a date-and-time picker, each seeded from an EditText's text and writing
 * the choice back to it as text, and computes the minute gap between two such values. Each picker
 * parses the field when it is non-empty, or starts from the current time when it is empty. The
 * field is written only when the positive button is pressed. setTimeDifferenceMinutes parses with
 * the pattern yyyy-MM-dd HH:mm, so it accepts the text that showDateAndTimePickerDialog writes.
 */
package com.veldadex.zgjc.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.veldadex.zgjc.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds no state; every method builds its own dialog or formatter, so one instance can be reused
 * freely.
 */
public class DateAndTimePickerUtil {


    /**
     * 弹出日期选择框，选择结果以yyyy-MM-dd格式写入输入框
     */
    @SuppressWarnings("deprecation")
    public void showDatePickerDialog(EditText view, Context mContext){

        int mYear;
        int mMonth;
        int mDay;
        final EditText editText = view;
        String dateValueFromEditText = editText.getText().toString();
        if(dateValueFromEditText == null || dateValueFromEditText.length() == 0){

            Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
        }else{

            // Expects yyyy-MM-dd text, and unpadded parts also parse. Fewer than three parts or
            // non-digit text throws, and nothing here catches it.
            String[] dateValueFromEditTextArray = (dateValueFromEditText.split("-"));
            mYear = Integer.parseInt(dateValueFromEditTextArray[0]);
            // Text months are 1-based but DatePickerDialog takes 0-based months, so a month part
            // of 03 becomes 2.
            mMonth = Integer.parseInt(dateValueFromEditTextArray[1]) - 1;
            mDay = Integer.parseInt(dateValueFromEditTextArray[2]);
        }

        /*新创建的DatePickerDialog有个初始化后的传入监听器，在实例化dialog的时候设置为null，
			不然就调用dialog本身自带的默认时间*/
        final DatePickerDialog dialog = new DatePickerDialog(mContext, null, mYear, mMonth, mDay);
        // The OK button reads the picker itself because no date-set listener was passed to the
        // constructor.
        dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DatePicker datePicker = dialog.getDatePicker();
                int year =  datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                // Month and day are padded to two digits: picker month 2 is written as 03, and day
                // 7 as 07.
                editText.setText(new StringBuilder().
                        append(year).
                        append("-").
                        append( (month +1 ) < 10 ? "0" + (month + 1) : (month + 1) ).
                        append("-").
                        append(day < 10 ? "0" + day : day ).toString());
            }
        });
        dialog.show();

    }


    /**
     * 弹出日期时间选择框，选择结果以yyyy-MM-dd HH:mm:00格式写入输入框
     */
    public void showDateAndTimePickerDialog(final EditText editText , Context mContext){


        // Inflates a layout that holds both a DatePicker (dp_date) and a TimePicker (tp_time),
        // which the dialog shows as its view.
        final View dateAndTimeView = View.inflate(mContext,R.layout.date_time_picker_view, null);
        final DatePicker datePicker = (DatePicker) dateAndTimeView.findViewById(R.id.dp_date);
        final TimePicker timePicker = (TimePicker) dateAndTimeView.findViewById(R.id.tp_time);
        String dateAndTimeValueFromEditText = editText.getText().toString();
        int mYear;
        int mMonth;
        int mDay;
        int mHour;
        int mMinute;
        if(dateAndTimeValueFromEditText == null || dateAndTimeValueFromEditText.length() == 0){
            Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            mHour = c.get(Calendar.HOUR_OF_DAY);
            mMinute = c.get(Calendar.MINUTE);
        }else{
            // Splits on a space into a date part and a time part. Text without a space makes the
            // index-1 split throw, and only the hour and minute are read, so the seconds are
            // dropped.
            String dateValueFromEditText = dateAndTimeValueFromEditText.split(" ")[0];
            String[] dateValueFromEditTextArray = dateValueFromEditText.split("-");
            mYear = Integer.parseInt(dateValueFromEditTextArray[0]);
            mMonth = Integer.parseInt(dateValueFromEditTextArray[1]) - 1;
            mDay = Integer.parseInt(dateValueFromEditTextArray[2]);
            String timeValueFromEditText = dateAndTimeValueFromEditText.split(" ")[1] ;
            String[] timeValueFromEditTextArray = timeValueFromEditText.split(":");
            mHour = Integer.parseInt(timeValueFromEditTextArray[0]);
            mMinute = Integer.parseInt(timeValueFromEditTextArray[1]);
        }

        // Passes a null change listener, so the picked values are read only when OK is pressed.
        datePicker.init(mYear, mMonth, mDay,null );
        // Uses 24-hour mode to match the HH hour written back. setCurrentHour takes 0 to 23 in
        // either mode.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(mHour);
        timePicker.setCurrentMinute(mMinute);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dateAndTimeView );
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                int dYear = datePicker.getYear();
                int dMonth = datePicker.getMonth();
                int dDay = datePicker.getDayOfMonth();
                int tHour = timePicker.getCurrentHour();
                int tMinute = timePicker.getCurrentMinute();
                // Seconds are always written as :00 because the dialog has no seconds picker; hour
                // 9 and minute 5 become 09:05:00.
                editText.setText(new StringBuilder()
                        .append(dYear)
                        .append("-")
                        .append(dMonth + 1 < 10 ? "0" + (dMonth + 1) : dMonth + 1)
                        .append("-")
                        .append(dDay < 10 ? "0" + dDay : dDay)
                        .append(" ")
                        .append(tHour < 10 ? "0" + tHour : tHour)
                        .append(":")
                        .append(tMinute < 10 ? "0" + tMinute : tMinute)
                        .append(":00")
                        .toString()
                );
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            // Cancel leaves the field unchanged.
            public void onClick(DialogInterface dialog, int whichButton) {}
        });
        builder.show();

    }

    /**
     * 计算开始时间与结束时间相差的分钟数，并写入输入框
     */
    public void setTimeDifferenceMinutes(
            String startDateAndTimeValue,
            String endDateAndTimeValue,
            EditText minuteEditText,
            Context mContext){

        // If either value is null or empty, a toast is shown and the minute field is left
        // untouched.
        if (startDateAndTimeValue == null || startDateAndTimeValue.length() == 0 ||endDateAndTimeValue == null || endDateAndTimeValue.length() == 0){
            Toast.makeText(mContext, "开始时间或结束时间不能为空", Toast.LENGTH_SHORT).show();

        }else{


            // The pattern has no seconds. parse(String) stops after the minutes and ignores
            // trailing text such as :00, so the picker's output parses.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date fromTime = simpleDateFormat.parse(startDateAndTimeValue);
                Date toTime = simpleDateFormat.parse(endDateAndTimeValue);
                // Gives the difference in milliseconds. A negative value means the end time is
                // earlier than the start time.
                long dif = toTime.getTime() - fromTime.getTime();
                if( dif < 0 ){

                    Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();

                }else{

                    // Integer division truncates, so a gap of 90 seconds (90000 ms) gives 1.
                    long difmin = dif / (60 * 1000) ;
                    minuteEditText.setText(""+difmin);
                }

            } catch (ParseException e) {
                // Unparseable text is only logged; no toast appears and the minute field stays as
                // it was.
                e.printStackTrace();
            }

        }
    }
}
