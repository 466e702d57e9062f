package com.example.widget;

/**
 * 日期选择弹窗（MyRaiwayTransManaToActivity 声明了该字段，未使用其任何成员）
 */
public class SelectBirthday {
}
