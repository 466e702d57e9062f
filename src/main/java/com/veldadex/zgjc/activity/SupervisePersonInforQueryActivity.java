package com.veldadex.zgjc.activity;

/**
 * 监察通知书提交审批人选择：与监察指令书的审核人同一名单
 */
public class SupervisePersonInforQueryActivity extends AuditPersonInforQueryActivity {
}
