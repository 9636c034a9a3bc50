package com.callavex.fishbun;

public final class R {
	public static final class string {
		public static final int album = 2131951655;
		public static final int banner = 2131951682;
		public static final int camera = 2131951708;
		public static final int done = 2131951786;
		public static final int done_all = 2131951787;
		public static final int gallery = 2131951822;
		public static final int image = 2131951844;
		public static final int msg_error = 2131951917;
		public static final int msg_full_image = 2131951918;
		public static final int msg_loading_image = 2131951919;
		public static final int msg_minimum_image = 2131951920;
		public static final int msg_no_image = 2131951921;
		public static final int msg_no_selected = 2131951922;
		public static final int msg_permission = 2131951923;
		public static final int str_all_view = 2131952111;
		public static final int title_toolbar = 2131952133;

		private string() {}
	}

	public static final class id {
		public static final int abl_album_appbar = 2131296276;
		public static final int action_done = 2131296325;
		public static final int banner_container = 2131296374;
		public static final int btn_detail_back = 2131296399;
		public static final int btn_detail_count = 2131296400;
		public static final int btn_thumb_count = 2131296401;
		public static final int cardViewNext = 2131296421;
		public static final int group_album_empty = 2131296557;
		public static final int img_album_thumb = 2131296645;
		public static final int img_detail_image = 2131296647;
		public static final int img_thumb_image = 2131296649;
		public static final int iv_album_camera = 2131296661;
		public static final int linearBottom = 2131296689;
		public static final int recycler_album_list = 2131296906;
		public static final int recycler_picker_list = 2131296907;
		public static final int rel_header_area = 2131296908;
		public static final int relativeMain = 2131296920;
		public static final int textViewTitle = 2131297129;
		public static final int toolbar_album_bar = 2131297153;
		public static final int toolbar_picker_bar = 2131297154;
		public static final int txt_album_count = 2131297173;
		public static final int txt_album_msg = 2131297174;
		public static final int txt_album_name = 2131297175;
		public static final int vp_detail_pager = 2131297194;

		private id() {}
	}

	public static final class color {
		public static final int black = 2131099685;
		public static final int colorAccent = 2131099706;
		public static final int colorPrimary = 2131099707;
		public static final int colorPrimaryDark = 2131099708;
		public static final int iconColor = 2131099792;
		public static final int newprimary = 2131100314;
		public static final int pink = 2131100318;
		public static final int white = 2131100346;
		public static final int white_trans = 2131100347;

		private color() {}
	}

	public static final class menu {
		public static final int menu_photo_album = 2131623937;

		private menu() {}
	}

	public static final class drawable {
		public static final int drawable_detail_gradient = 2131237700;
		public static final int ic_add_a_photo_gray_100dp = 2131237703;
		public static final int ic_add_a_photo_white_24dp = 2131237704;
		public static final int ic_arrow_back_white_24dp = 2131237706;
		public static final int ic_done = 2131237733;
		public static final int ic_photo_library_gray_100dp = 2131237768;

		private drawable() {}
	}

	public static final class xml {
		public static final int provider_paths = 2132148231;

		private xml() {}
	}

	public static final class layout {
		public static final int activity_detail_activity = 2131492892;
		public static final int activity_photo_album = 2131492894;
		public static final int activity_photo_picker = 2131492895;
		public static final int album_item = 2131492900;
		public static final int detail_item = 2131492937;
		public static final int header_item = 2131492967;
		public static final int menu_layout = 2131493005;
		public static final int picker_item = 2131493059;

		private layout() {}
	}

	public static final class style {
		public static final int AppTheme_AppBarOverlay = 2132017164;
		public static final int AppTheme_PopupOverlay = 2132017165;
		public static final int AppThemeMaterial = 2132017168;
		public static final int DetailViewTheme = 2132017450;
		public static final int FishBunTheme = 2132017452;
		public static final int circle = 2132018290;

		private style() {}
	}

	public static final class dimen {
		public static final int album_thum_size = 2131165265;

		private dimen() {}
	}

	private R() {}
}
