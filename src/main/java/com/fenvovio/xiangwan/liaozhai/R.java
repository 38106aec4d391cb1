package com.fenvovio.xiangwan.liaozhai;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int bigfiles=0x7f050002;
        public static final int fileName=0x7f050000;
        public static final int smallfiles=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int qk_game_load01=0x7f020002;
        public static final int qk_game_load02=0x7f020003;
        public static final int qk_game_load03=0x7f020004;
        public static final int qk_game_load04=0x7f020005;
        public static final int qk_game_load05=0x7f020006;
        public static final int qk_game_load06=0x7f020007;
        public static final int qk_game_load07=0x7f020008;
        public static final int qk_game_load08=0x7f020009;
        public static final int qk_game_loadbg=0x7f02000a;
        public static final int qk_game_loading=0x7f02000b;
        public static final int quicksdk_load01=0x7f02000c;
        public static final int quicksdk_load02=0x7f02000d;
        public static final int quicksdk_load03=0x7f02000e;
        public static final int quicksdk_load04=0x7f02000f;
        public static final int quicksdk_load05=0x7f020010;
        public static final int quicksdk_load06=0x7f020011;
        public static final int quicksdk_load07=0x7f020012;
        public static final int quicksdk_load08=0x7f020013;
        public static final int quicksdk_loadbg=0x7f020014;
        public static final int quicksdk_loading=0x7f020015;
    }
    public static final class id {
        public static final int asd=0x7f080005;
        public static final int btn=0x7f080000;
        public static final int myview=0x7f080001;
        public static final int quicksdk_img_loading=0x7f080003;
        public static final int update_progress=0x7f080004;
        public static final int video=0x7f080002;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int logo=0x7f030001;
        public static final int main=0x7f030002;
        public static final int qk_game_view_loading=0x7f030003;
        public static final int quicksdk_view_loading=0x7f030004;
        public static final int softupdate_progress=0x7f030005;
        public static final int zdjoys_hlq_logo=0x7f030006;
    }
    public static final class raw {
        public static final int logo=0x7f040000;
        public static final int open_480x320=0x7f040001;
        public static final int zdjoys_hlq_raw_logo=0x7f040002;
    }
    public static final class string {
        public static final int app_name=0x7f060005;
        public static final int deviceerror=0x7f060009;
        public static final int downurl=0x7f060001;
        public static final int error=0x7f060008;
        public static final int freeError=0x7f06000a;
        public static final int push=0x7f060004;
        public static final int resurl=0x7f060002;
        public static final int sdcarderror=0x7f060006;
        public static final int share_body=0x7f060016;
        public static final int share_title=0x7f060015;
        public static final int soft_net_info=0x7f060013;
        public static final int soft_net_title=0x7f060012;
        public static final int soft_update_cancel=0x7f060011;
        public static final int soft_update_info=0x7f06000d;
        public static final int soft_update_later=0x7f06000f;
        public static final int soft_update_no=0x7f06000b;
        public static final int soft_update_title=0x7f06000c;
        public static final int soft_update_updatebtn=0x7f06000e;
        public static final int soft_updating=0x7f060010;
        public static final int soft_version_info=0x7f060014;
        public static final int success=0x7f060007;
        public static final int up_info=0x7f060017;
        public static final int updateurl=0x7f060000;
        public static final int zipurl=0x7f060003;
    }
    public static final class style {
        public static final int qk_game_style_loading=0x7f070000;
        public static final int quick_style_loading=0x7f070001;
    }
}
