package com.obrotia.poiandroid;

public final class R {
    public static final class string {
        public static final int railwayprofesion = 0x7f070044;
        public static final int railwayprofesionbooks = 0x7f070046;
        public static final int railway_driver_meal_deliver = 0x7f0701d8;
        public static final int railway_hospital = 0x7f0701db;
        public static final int railway_medicine = 0x7f0701d9;
        public static final int railway_medicine_schedule = 0x7f0701e5;
        public static final int railway_medicine_station = 0x7f0701e6;
        public static final int railway_healthy_knowledge = 0x7f0701ed;
        public static final int soci_secu_policy = 0x7f0701da;
        public static final int railway_medicine_publicity = 0x7f0701e8;
        public static final int railway_medicine_publicity_first_title = 0x7f0701e9;
        public static final int railway_medicine_publicity_second_title = 0x7f0701ea;
        public static final int railway_medicine_publicity_third_title = 0x7f0701eb;
        public static final int railway_medicine_publicity_fourth_title = 0x7f0701ec;
        public static final int railway_infor_publish = 0x7f0701ee;
        public static final int railway_wisdom_classroom = 0x7f0701fd;

        public static final int studylibrary = 0x7f07003f;
        public static final int worklook = 0x7f07003e;

        public static final int railway_stop_station = 0x7f07024c;
        public static final int safety_policy = 0x7f0701bd;
        public static final int technology_policy = 0x7f0701c1;
        public static final int total_policy = 0x7f0701b7;
        public static final int transformation_upgrading = 0x7f0701b8;

        public static final int work_protect = 0x7f070209;

        public static final int spring_railway_stop_station = 0x7f07024d;
        public static final int right_direction = 0x7f070241;
        public static final int south_west_paper = 0x7f070243;

        public static final int railway_product_manage = 0x7f0701c4;
        public static final int railway_product_manage_infor = 0x7f0701c5;
        public static final int railway_safety_indicator = 0x7f0701c6;
        public static final int railway_transport_manager = 0x7f0701c7;

        public static final int technical_regulation = 0x7f070202;

        //安全管理
        public static final int safety_manager = 0x7f07015a;
        public static final int safety_risk_manager = 0x7f07015b;
        public static final int safety_emergency_manager = 0x7f07015c;
        public static final int safety_normal_manager = 0x7f07015d;
        public static final int safety_question_query = 0x7f07015e;
        public static final int sign_in = 0x7f070174;
        public static final int safety_warning = 0x7f070161;
        public static final int staff_train = 0x7f070160;

        public static final int schemeName = 0x7f07012a;
        public static final int wzcode = 0x7f07012e;
        public static final int scan = 0x7f07012c;
        public static final int search = 0x7f07012f;

        public static final int voice_discription = 0x7f070126;
        public static final int select_picture = 0x7f070121;
        public static final int select_profession = 0x7f070123;
        public static final int scan_text = 0x7f070131;
        public static final int training = 0x7f070134;
        public static final int social_security_infor = 0x7f0701a8;
        public static final int trans_manager = 0x7f07019f;
        public static final int year_indicator = 0x7f0701a0;
        public static final int trans_income = 0x7f0701a2;
        public static final int truck_number = 0x7f0701a6;
        public static final int year_trans_finish = 0x7f0701a7;

        public static final int tab_image_description = 0x7f070054;
        public static final int text_blank = 0x7f070055;

        public static final int submit_username = 0x7f070103;
        public static final int userdepartment = 0x7f070104;
        public static final int subtime = 0x7f070102;

        public static final int save_upload = 0x7f0700f6;
        public static final int send = 0x7f0700f8;

        public static final int record_video = 0x7f0700f0;

        public static final int string_show = 0x7f0700e8;
        public static final int select_all = 0x7f0700e2;
        public static final int select_back = 0x7f0700e4;
        public static final int str_show = 0x7f0700e1;
        public static final int record_title = 0x7f07005d;
        public static final int text_record_times = 0x7f07005f;
        public static final int record_times = 0x7f070061;
        public static final int text_record_datatime = 0x7f070060;
        public static final int record_score = 0x7f070063;
        public static final int record_exam = 0x7f070062;

        public static final int refresh = 0x7f070205;

        public static final int sduty_assist_help = 0x7f07021b;
        public static final int simulation_examination = 0x7f0701ff;
        public static final int train_paper = 0x7f070201;
        public static final int work_institution_book = 0x7f070200;
        public static final int slot_card_stastic = 0x7f0701ef;
        public static final int slot_card_reward = 0x7f0701f0;

        public static final int statistics_test = 0x7f070075;
        public static final int statistics_topic = 0x7f070074;
        public static final int statistics_zero_test = 0x7f070076;
        public static final int topic_first_question = 0x7f070078;
        public static final int topic_last_question = 0x7f070077;
        public static final int topic_preTopic = 0x7f070079;
        public static final int topic_nextTopic = 0x7f07007a;
        public static final int topic_answer_show = 0x7f07007b;
        public static final int topic_answer_hide = 0x7f07007c;
        public static final int topic_set_collect = 0x7f07007d;
        public static final int topic_cancel_collect = 0x7f07007e;
        public static final int topic_seek = 0x7f07007f;
        public static final int topic_del_wrong = 0x7f070080;
        public static final int topic_add_wrong = 0x7f070081;
        public static final int topic_exit_exam = 0x7f070082;
        public static final int topic_test_submit = 0x7f070083;
        public static final int trafficBelong = 0x7f0700c8;
        public static final int showProblemcancel = 0x7f07008b;
        public static final int trafficBelongHint = 0x7f0700c9;
        public static final int selectQuestion = 0x7f0700d3;
        public static final int takePicture = 0x7f0700de;
        public static final int submitText = 0x7f0700da;
        public static final int sure = 0x7f0700db;
        public static final int scanText = 0x7f0700d9;

        public static final int show_problem = 0x7f070087;
        public static final int share_friend = 0x7f070084;
        public static final int share_app_to_friend = 0x7f070085;
        public static final int reportDepartment = 0x7f07008d;
        public static final int reportDepartment_hint = 0x7f07008e;
        public static final int reportNumber = 0x7f07008f;
        public static final int reportNumber_hint = 0x7f070090;
        public static final int reportTime = 0x7f070091;
        public static final int reportTime_hint = 0x7f070092;
        public static final int reportNumberInput_hint = 0x7f070093;
        public static final int select_report_deparment = 0x7f070094;
        public static final int select_all_project = 0x7f0700e9;
        public static final int select_back_project = 0x7f0700eb;
        public static final int sure_project = 0x7f0700ec;

        public static final int train_number = 0x7f07022c;

        public static final int remark = 0x7f0700b6;
        public static final int station = 0x7f0700b2;

        public static final int title_sex = 0x7f07023a;
        public static final int title_depart = 0x7f070237;
        public static final int title_unit = 0x7f070236;
        public static final int title_name = 0x7f070239;
        public static final int title_duty = 0x7f070238;
        public static final int title_birthday = 0x7f07023b;

        public static final int start_station = 0x7f07022d;
        public static final int train_depart_time = 0x7f07022b;
        public static final int seat_type = 0x7f070231;

        public static final int title_alert = 0x7f070272;
        public static final int total_internal = 0x7f07026b;
        public static final int shopping_cart = 0x7f070276;

        public static final int redeem = 0x7f070265;
        public static final int redeem_standard = 0x7f070268;
        public static final int redeem_input_hint = 0x7f070269;
        public static final int redeem_input = 0x7f07026a;
        public static final int redeem_internal = 0x7f07026e;

        public static final int regule_name = 0x7f070262;
        public static final int unbindVerifyCode = 0x7f07024f;
        public static final int unbindIdCard = 0x7f070253;
        public static final int verifyCodehint = 0x7f070250;
        public static final int unbind = 0x7f070252;
        public static final int tv_yzm_text = 0x7f070260;
        public static final int unbinding_operate = 0x7f070255;

        public static final int railway_inside_en = 0x7f0701b3;
        public static final int railway_outside_en = 0x7f0701b1;
        public static final int railway_probable_infor = 0x7f0701af;
        public static final int register = 0x7f070166;
        public static final int remain_ticket_query = 0x7f0701f1;
        public static final int rememberPassword = 0x7f070024;
        public static final int safety_class_query = 0x7f07015f;
        public static final int salary_policity = 0x7f07020f;
        public static final int scaning = 0x7f070040;
        public static final int search_backwards = 0x7f070015;
        public static final int search_document = 0x7f070017;
        public static final int search_forwards = 0x7f070016;
        public static final int searching_ = 0x7f07001c;
        public static final int select_label = 0x7f0700a5;
        public static final int selectdate = 0x7f07009f;
        public static final int selecttime = 0x7f0700a0;
        public static final int showProblemacquire = 0x7f07008a;
        public static final int show_more = 0x7f070130;
        public static final int sign_in_address = 0x7f070175;
        public static final int sign_in_message = 0x7f070177;
        public static final int sign_in_submit = 0x7f070176;
        public static final int starttime = 0x7f07009d;
        public static final int take_camera = 0x7f07017a;
        public static final int text_not_found = 0x7f07001b;
        public static final int ticket_apply_notice = 0x7f07002d;
        public static final int title_activity_main = 0x7f070011;
        public static final int title_image_description = 0x7f070053;
        public static final int trainNumber = 0x7f0700aa;
        public static final int trouble_reason = 0x7f0701e4;
        public static final int trouble_reason_hint = 0x7f0701e3;
        public static final int unfinished = 0x7f070099;
        public static final int username = 0x7f07003b;
        public static final int versionupdate = 0x7f07004f;
        public static final int videoEndTime = 0x7f0700a3;
        public static final int videoList = 0x7f0700f1;
        public static final int videoStartTime = 0x7f0700a2;
        public static final int view_pdf = 0x7f070020;
        public static final int vitamio_init_decoders = 0x7f070001;
        public static final int vitamio_library_app_name = 0x7f070000;
        public static final int xlistview_footer_hint_normal = 0x7f070033;
        public static final int xlistview_footer_hint_ready = 0x7f070034;
        public static final int xlistview_header_hint_loading = 0x7f070031;
        public static final int xlistview_header_hint_normal = 0x7f07002f;
        public static final int xlistview_header_hint_ready = 0x7f070030;
        public static final int xlistview_header_last_time = 0x7f070032;
    }

    public static final class style {
        public static final int text_home_style14 = 0x7f080013;

        public static final int text_white_style5 = 0x7f080018;
        public static final int text_home_style6 = 0x7f080019;
        public static final int text_home_style7 = 0x7f08001a;
        public static final int text_home_style17 = 0x7f08001b;
        public static final int text_home_style8 = 0x7f08001c;
        public static final int text_home_style9 = 0x7f08001d;
        public static final int text_home_style10 = 0x7f08001e;
        public static final int text_home_style11 = 0x7f08001f;
        public static final int text_home_style12 = 0x7f080014;

        public static final int ActionSheetStyleIOS6 = 0x7f080002;
        public static final int ActionSheetStyleIOS7 = 0x7f080003;
        public static final int AppBaseTheme = 0x7f080007;
        public static final int AppTheme = 0x7f080008;
        public static final int CustomDialog = 0x7f080023;
        public static final int CustomProgressDialog = 0x7f080024;
        public static final int Dialog = 0x7f08002c;
        public static final int FullScreen = 0x7f08000b;
        public static final int MediaController_SeekBar = 0x7f080000;
        public static final int MediaController_Text = 0x7f080001;
        public static final int MyCheckBox = 0x7f08002e;
        public static final int NoTitle = 0x7f080005;
        public static final int PopAnimStyle = 0x7f08002d;
        public static final int Theme_NoBackground_NoTitle = 0x7f080031;
        public static final int Widget_GifView = 0x7f080020;
        public static final int anim_popup_dir = 0x7f080009;
        public static final int chat_content_date_style = 0x7f080021;
        public static final int chat_text_date_style = 0x7f08000c;
        public static final int chat_text_name_style = 0x7f080022;
        public static final int dialog = 0x7f080006;
        public static final int normalText = 0x7f080004;
        public static final int notitle = 0x7f08000a;
        public static final int sdw_79351b = 0x7f080029;
        public static final int sdw_white = 0x7f080028;
        public static final int tab_item_background = 0x7f080030;
        public static final int tab_item_text_style = 0x7f08002f;
        public static final int text_15_666666_sdw = 0x7f08002b;
        public static final int text_15_ffffff_sdw = 0x7f08002a;
        public static final int text_16_666666 = 0x7f080027;
        public static final int text_18_ffffff = 0x7f080026;
        public static final int text_home_style1 = 0x7f08000d;
        public static final int text_home_style13 = 0x7f080012;
        public static final int text_home_style15 = 0x7f080016;
        public static final int text_home_style16 = 0x7f080017;
        public static final int text_home_style18 = 0x7f080015;
        public static final int text_home_style2 = 0x7f08000e;
        public static final int text_home_style3 = 0x7f08000f;
        public static final int text_home_style4 = 0x7f080010;
        public static final int text_home_style5 = 0x7f080011;
        public static final int top_category_scroll_view_item_text = 0x7f080025;
    }

    public static final class styleable {
        public static final int ActionSheet_actionSheetBackground = 0;
        public static final int ActionSheet_actionSheetPadding = 11;
        public static final int ActionSheet_actionSheetTextSize = 14;
        public static final int ActionSheet_cancelButtonBackground = 1;
        public static final int ActionSheet_cancelButtonMarginTop = 13;
        public static final int ActionSheet_cancelButtonTextColor = 7;
        public static final int ActionSheet_destructiveButtonTextColor = 9;
        public static final int ActionSheet_otherButtonBottomBackground = 5;
        public static final int ActionSheet_otherButtonMiddleBackground = 4;
        public static final int ActionSheet_otherButtonSingleBackground = 6;
        public static final int ActionSheet_otherButtonSpacing = 12;
        public static final int ActionSheet_otherButtonTextColor = 8;
        public static final int ActionSheet_otherButtonTitleBackground = 3;
        public static final int ActionSheet_otherButtonTopBackground = 2;
        public static final int ActionSheet_titleButtonTextColor = 10;
        public static final int ActionSheets_actionSheetStyle = 0;
        public static final int CustomTheme_gifViewStyle = 0;
        public static final int GifView_gif = 0;
        public static final int GifView_paused = 1;
        public static final int HomeButtonView_showMessageView = 0;
        public static final int SvgDrawable_android_antialias = 2;
        public static final int SvgDrawable_android_dither = 4;
        public static final int SvgDrawable_android_filter = 3;
        public static final int SvgDrawable_android_gravity = 0;
        public static final int SvgDrawable_android_src = 1;
        public static final int SvgImageView_android_src = 0;
        public static final int TimeLineView_timelineCount = 5;
        public static final int TimeLineView_timelineHeadColor = 2;
        public static final int TimeLineView_timelineHeadRadius = 1;
        public static final int TimeLineView_timelineMarginTop = 6;
        public static final int TimeLineView_timelineOtherColor = 3;
        public static final int TimeLineView_timelineRadius = 0;
        public static final int TimeLineView_timelineRadiusDistance = 4;
        public static final int TimeLineView_timelineWidth = 7;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 0;
        public static final int home_button_doAnim = 0;
        public static final int[] ActionSheet = {0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
                0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
                0x7f010019, 0x7f01001a};
        public static final int[] ActionSheets = {0x7f01000b};
        public static final int[] CustomTheme = {0x7f01001d};
        public static final int[] GifView = {0x7f01001b, 0x7f01001c};
        public static final int[] HomeButtonView = {0x7f010002};
        public static final int[] SvgDrawable = {0x010100af, 0x01010119, 0x0101011a, 0x0101011b, 0x0101011c};
        public static final int[] SvgImageView = {0x01010119};
        public static final int[] TimeLineView = {0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                0x7f010008, 0x7f010009, 0x7f01000a};
        public static final int[] ViewPagerIndicator = {0x7f010000};
        public static final int[] home_button = {0x7f010001};
    }
}
