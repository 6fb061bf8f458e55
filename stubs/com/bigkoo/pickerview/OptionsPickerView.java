// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), written from the app's calls: linked two-level options in a bottom dialog.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * Built on the platform's NumberPicker inside a Dialog, unlike Android-PickerView, which draws its
 * own wheel views; only two linked levels are shown.
 */
public class OptionsPickerView<T> {

	private final Builder builder;
	private final Dialog dialog;
	private final NumberPicker options1View;
	private final NumberPicker options2View;
	private final TextView submitView;
	private List<List<T>> options2Items;

	private OptionsPickerView(Builder builder) {
		this.builder = builder;
		Context context = builder.context;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);

		LinearLayout topBar = new LinearLayout(context);
		topBar.setGravity(Gravity.CENTER_VERTICAL);
		TextView cancelView = barText(context, "取消");
		TextView titleView = barText(context, builder.titleText);
		titleView.setGravity(Gravity.CENTER);
		submitView = barText(context, "确定");
		topBar.addView(cancelView);
		topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		topBar.addView(submitView);
		root.addView(topBar);

		View divider = new View(context);
		divider.setBackgroundColor(builder.dividerColor);
		root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout wheels = new LinearLayout(context);
		options1View = picker(context);
		options2View = picker(context);
		wheels.addView(options1View, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		wheels.addView(options2View, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(wheels);

		options1View.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				showOptions2(newVal);
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		submitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (OptionsPickerView.this.builder.listener != null) {
					// The third index is always 0 because this stub has no third level, unlike
					// Android-PickerView, which can link three.
					OptionsPickerView.this.builder.listener.onOptionsSelect(options1View.getValue(), options2View.getValue(), 0, v);
				}
			}
		});

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static TextView barText(Context context, String text) {
		TextView view = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setText(text);
		view.setTextSize(16);
		return view;
	}

	private NumberPicker picker(Context context) {
		NumberPicker picker = new NumberPicker(context);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker.setWrapSelectorWheel(false);
		// Text colour and size reach the wheels only on API 29 and later, where NumberPicker
		// gained these setters, while Android-PickerView applies them on every version.
		if (Build.VERSION.SDK_INT >= 29) {
			picker.setTextColor(builder.textColorCenter);
			picker.setTextSize(builder.contentTextSize * context.getResources().getDisplayMetrics().scaledDensity);
		}
		return picker;
	}

	private static void setItems(NumberPicker picker, List<?> items) {
		String[] values = new String[items == null || items.isEmpty() ? 1 : items.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = items == null || items.isEmpty() ? "" : String.valueOf(items.get(i));
		}
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		picker.setValue(0);
	}

	private void showOptions2(int options1) {
		setItems(options2View, options2Items == null || options1 >= options2Items.size() ? null : options2Items.get(options1));
	}

	/** options2Items.get(i) holds the second-level options of first-level option i. */
	public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
		this.options2Items = options2Items;
		setItems(options1View, options1Items);
		showOptions2(0);
		options2View.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
	}

	public void show() {
		dialog.show();
	}

	private void dismiss() {
		dialog.dismiss();
	}

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int options2, int options3, View v);
	}

	public static class Builder {
		private final Context context;
		private final OnOptionsSelectListener listener;
		private String titleText = "";
		private int dividerColor = 0xFFD5D5D5;
		private int textColorCenter = 0xFF2A2A2A;
		private int contentTextSize = 18;
		private boolean outSideCancelable = true;

		public Builder(Context context, OnOptionsSelectListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public Builder setTitleText(String titleText) {
			this.titleText = titleText;
			return this;
		}

		public Builder setDividerColor(int dividerColor) {
			this.dividerColor = dividerColor;
			return this;
		}

		public Builder setTextColorCenter(int textColorCenter) {
			this.textColorCenter = textColorCenter;
			return this;
		}

		public Builder setContentTextSize(int contentTextSize) {
			this.contentTextSize = contentTextSize;
			return this;
		}

		public Builder setOutSideCancelable(boolean outSideCancelable) {
			this.outSideCancelable = outSideCancelable;
			return this;
		}

		public OptionsPickerView build() {
			return new OptionsPickerView(this);
		}
	}
}
