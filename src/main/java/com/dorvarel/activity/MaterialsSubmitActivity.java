package com.dorvarel.activity;

/**
 * 沿线生活物资配送：用通用网页界面打开 intent 的 path
 */
public class MaterialsSubmitActivity extends QuestionnaireActivity {
}
