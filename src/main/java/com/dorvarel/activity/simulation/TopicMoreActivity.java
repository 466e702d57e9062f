package com.dorvarel.activity.simulation;

/**
 * 专项测试（如党支部书记应知应会测试）：与按岗位练习相同，按 intent 的 mode、code、postName 出题
 */
public class TopicMoreActivity extends TopicActivity {
}
