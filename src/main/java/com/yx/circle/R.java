package com.yx.circle;

public final class R {
	public static final class attr {
		/**
		 * seekbar背景
		 */
		public static final int background = 0x7f010038;
		/**
		 * seekbar条形进度样式
		 */
		public static final int progress_style = 0x7f010042;
		/**
		 * seekbar条形二级进度样式
		 */
		public static final int second_progress_style = 0x7f010043;
		/**
		 * 获取或设置Drawable方向
		 */
		public static final int orientation = 0x7f010044;
		/**
		 * 是否翻转
		 */
		public static final int inverse = 0x7f010045;
		/**
		 * 最大值
		 */
		public static final int max = 0x7f010046;
		/**
		 * 默认进度
		 */
		public static final int progress = 0x7f010047;
		/**
		 * 二级默认进度
		 */
		public static final int second_progress = 0x7f010048;
		/**
		 * 是否用于播放器显示
		 */
		public static final int is_sync = 0x7f010049;
		/**
		 * 是否有效
		 */
		public static final int is_seekbar = 0x7f01004a;
		/**
		 * seekbar起始角度
		 */
		public static final int start_angle = 0x7f01004b;
		/**
		 * seekbar结束角度
		 */
		public static final int end_angle = 0x7f01004c;
		/**
		 * seekbar背景disable
		 */
		public static final int background_disable = 0x7f01003d;
		/**
		 * seekbar进度drawable
		 */
		public static final int progress_drawable = 0x7f010039;
		public static final int progress_drawable_disable = 0x7f01003e;
		/**
		 * seekbar二级进度drawable
		 */
		public static final int second_progress_drawable = 0x7f01003a;
		public static final int second_progress_drawable_disable = 0x7f01003f;
		/**
		 * 触摸选择器drawable
		 */
		public static final int selector_drawable = 0x7f01003b;
		public static final int selector_drawable_disable = 0x7f010040;
		/**
		 * 拖动drawable
		 */
		public static final int thumb_drawable = 0x7f01003c;
		public static final int thumb_drawable_disable = 0x7f010041;
	}

	public static final class styleable {
		public static final int[] DoodleCircularView = { R.attr.background,
				R.attr.progress_drawable, R.attr.second_progress_drawable,
				R.attr.selector_drawable, R.attr.thumb_drawable,
				R.attr.background_disable, R.attr.progress_drawable_disable,
				R.attr.second_progress_drawable_disable,
				R.attr.selector_drawable_disable, R.attr.thumb_drawable_disable,
				R.attr.progress_style, R.attr.second_progress_style,
				R.attr.orientation, R.attr.inverse, R.attr.max,
				R.attr.progress, R.attr.second_progress, R.attr.is_sync,
				R.attr.is_seekbar, R.attr.start_angle, R.attr.end_angle };
		public static final int DoodleCircularView_background = 0;
		public static final int DoodleCircularView_progress_style = 10;
		public static final int DoodleCircularView_second_progress_style = 11;
		public static final int DoodleCircularView_orientation = 12;
		public static final int DoodleCircularView_inverse = 13;
		public static final int DoodleCircularView_max = 14;
		public static final int DoodleCircularView_progress = 15;
		public static final int DoodleCircularView_second_progress = 16;
		public static final int DoodleCircularView_is_sync = 17;
		public static final int DoodleCircularView_is_seekbar = 18;
		public static final int DoodleCircularView_start_angle = 19;
		public static final int DoodleCircularView_end_angle = 20;
		public static final int DoodleCircularView_background_disable = 5;
		public static final int DoodleCircularView_progress_drawable = 1;
		public static final int DoodleCircularView_progress_drawable_disable = 6;
		public static final int DoodleCircularView_second_progress_drawable = 2;
		public static final int DoodleCircularView_second_progress_drawable_disable = 7;
		public static final int DoodleCircularView_selector_drawable = 3;
		public static final int DoodleCircularView_selector_drawable_disable = 8;
		public static final int DoodleCircularView_thumb_drawable = 4;
		public static final int DoodleCircularView_thumb_drawable_disable = 9;
	}

	public static final class dimen {
		/**
		 * Default screen margins.
		 */
		public static final int activity_horizontal_margin = 0x7f0a000c;
		public static final int activity_vertical_margin = 0x7f0a000d;
	}

	public static final class id {
		public static final int action_settings = 0x7f09007b;
	}

	public static final class menu {
		public static final int circular_sample = 0x7f0c0000;
	}

	public static final class string {
		public static final int action_settings = 0x7f07002c;
	}
}
