/*
 * Validates form input read from Android EditText fields: ID card number, mobile number, password
 * and password confirmation. Each method returns true when the text passes. When it fails, the
 * method returns false and calls setError on the same view, so the field shows the reason. ID card
 * checks run in order: format, then region prefix, then birth date. Only the first failing check
 * sets a message.
 */
package com.veldadex.zgjc.utils;

import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateUtils {


    /**
     * 校验身份证号码
     */
    public static boolean isIdentityCard(EditText view) {

        // Starts true. Each failing check below clears it and sets the field's error text.
        boolean validated = true;
        String idCardNumber = view.getText().toString();
        // Both patterns are anchored with ^ and $, so find() must match the whole text. One allows
        // 15 digits with no leading zero; the other allows 18 characters where only the last may
        // be x or X.
        String regex = "^[1-9]\\d{14}$";
        String regex1 = "^[1-9]\\d{16}[\\d,x,X]$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(idCardNumber);
        Pattern p1 = Pattern.compile(regex1);
        Matcher m1 = p1.matcher(idCardNumber);
        if (!(m.find() || m1.find())) {
            validated = false;
            view.setError("身份证号必须为15位数字或18位(除最后一位可以为x或X，其他为数字)");
        } else {

            String provinces = "11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91";
            // The two-digit prefix must appear in the comma-separated list. "11..." is found at
            // index 0 and passes; "10..." is not in the list and fails.
            if (provinces.indexOf(idCardNumber.substring(0, 2)) == -1) {

                validated = false;
                view.setError("身份证号前两位不正确");
            } else {

                // 15位号码只含月日，18位号码含完整出生日期
                if (idCardNumber.length() == 15) {
                    SimpleDateFormat format2 = new SimpleDateFormat("MM-dd");
                    String birthday = idCardNumber.substring(8, 10) + "-" + idCardNumber.substring(10, 12);

                    try {
                        Date birthdate = format2.parse(birthday);
                        String reformat = format2.format(birthdate);
                        // SimpleDateFormat is lenient by default and rolls impossible dates
                        // forward. "02-30" parses to March 2 and reformats as "03-02", which
                        // differs from the input, so it is rejected.
                        if (!reformat.equals(birthday)) {
                            validated = false;
                            view.setError("出生日期非法");
                        } else if (birthdate.after(new Date())) {
                            validated = false;
                            view.setError("出生日期不能在今天之后");
                        }
                    } catch (ParseException e) {
                        validated = false;
                        view.setError("出生日期非法");
                    }
                }
                // The length is already 15 or 18, so at most one of these two branches runs. Here
                // the year is at 6-9, the month at 10-11 and the day at 12-13. "1990-02-29" rolls
                // to 1990-03-01 and fails the round trip, while "2000-02-29" passes.
                if (idCardNumber.length() == 18) {
                    SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
                    String birthday = idCardNumber.substring(6, 10) + "-" + idCardNumber.substring(10, 12) + "-" + idCardNumber.substring(12, 14);
                    try {
                        Date birthdate = format2.parse(birthday);
                        String reformat = format2.format(birthdate);
                        if (!reformat.equals(birthday)) {
                            validated = false;
                            view.setError("出生日期非法");
                        } else if (birthdate.after(new Date())) {
                            validated = false;
                            view.setError("出生日期不能在今天之后");
                        }
                    } catch (ParseException e) {
                        validated = false;
                        view.setError("出生日期非法");
                    }
                }
            }
        }

        return validated;
    }


    /**
     * 校验手机号正确性
     */
    public static boolean isPhoneNumber(EditText view ){

        boolean  validated = true;

        String phone =view.getText().toString();
        // Exactly 11 digits, and the first must be 1.
        String regex = "^1\\d{10}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        if (!m.find()) {
            validated = false;
            view.setError("请输入正确的11位手机号") ;
        }

        return validated;
    }

    /**
     * 校验密码：长度为6-16位，只能由字母和数字组成
     */
    public static boolean isPassword(EditText view ) {

        boolean validated = true;

        String password = view.getText().toString();
        // 6 to 16 ASCII letters or digits; spaces and symbols fail.
        String regex = "^[A-Za-z0-9]{6,16}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(password);

        if (!m.find()) {
            validated = false;
            view.setError("密码长度为6-16位，只能包含字母和数字") ;
        }
        return validated;
    }

    /**
     * 校验两次输入的密码是否相同
     */
    public static boolean isValidConfirmPassword(String password , EditText view ){

        boolean  validated;

        /*校验两次密码是否相同*/
        String confirmPassword = view.getText().toString();
        // The comparison is exact and case-sensitive. password must not be null, since equals is
        // called on it. Only the confirmation view gets the error.
        if(password.equals(confirmPassword)){

            validated = true;
        }else{

            validated = false;
            view.setError("两次输入密码不一致") ;
        }

        return validated;
    }


}
