package com.belnerel.zxing;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	public static final class color {
		public static final int blue=0x7f0a0001;
		public static final int result_text=0x7f0a0000;
		public static final int transparent=0x7f0a0002;
		public static final int viewfinder_frame=0x7f0a0005;
		public static final int viewfinder_laser=0x7f0a0003;
		public static final int viewfinder_mask=0x7f0a0004;
		public static final int backgroud = 0x7f0a0006;
		public static final int possible_result_points = 0x7f0a0007;
		public static final int title_bgcolor = 0x7f0a0008;
	}
	public static final class drawable {
		public static final int icon_back_zing = 0x7f0200d1;

	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f0b0000;
		public static final int activity_vertical_margin=0x7f0b0001;
	}
	public static final class id {
		public static final int auto_focus=0x7f0c0000;
		public static final int return_scan_result=0x7f0c0009;
		public static final int encode_failed=0x7f0c0004;
		public static final int encode_succeeded=0x7f0c0005;
		public static final int launch_product_query=0x7f0c0006;
		public static final int quit=0x7f0c0007;
		public static final int restart_preview=0x7f0c0008;
		public static final int decode_succeeded=0x7f0c0003;
		public static final int decode = 0x7f0c0001;
		public static final int decode_failed = 0x7f0c0002;
		public static final int search_book_contents_failed = 0x7f0c000a;
		public static final int search_book_contents_succeeded = 0x7f0c000b;
		public static final int title = 0x7f0c0025;
		public static final int preview_view = 0x7f0c030f;
		public static final int viewfinder_view = 0x7f0c0310;
		public static final int title_bar_return = 0x7f0c0311;
	}
	public static final class layout {     
		public static final int twodimcode=0x7f0400b3;
	}
	public static final class raw {
		public static final int beep = 0x7f070000;

	}
	public static final class string {
		
		public static final int app_name = 0x7f080000;
		public static final int hello_world = 0x7f080001;
		public static final int action_settings = 0x7f080002;
	
	}

	public static final class style { 

		public static final int AppBaseTheme = 0x7f090000;

		public static final int AppTheme = 0x7f090001; 
	}
}
