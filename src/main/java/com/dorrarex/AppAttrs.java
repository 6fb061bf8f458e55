package com.dorrarex;

/**
 * Attribute arrays of the app's own views, backed by res/values/attrs.xml.
 */
public final class AppAttrs {

	public static final class Styleable {
		public static final int[] RatioLayout = R.styleable.RatioLayout;
		public static final int[] ColorBlockStartTitle = R.styleable.ColorBlockStartTitle;
		public static final int[] CustomProgressBar = R.styleable.CustomProgressBar;
		public static final int[] RoundDrawer = R.styleable.RoundDrawer;
	}
}
