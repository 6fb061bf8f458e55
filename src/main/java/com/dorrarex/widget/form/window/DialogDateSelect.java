/*
 * Builds an AlertDialog holding three wheels for year, month and day, starts them on today's date,
 * and tells a DialogListener whether it closed by OK or not. One OnWheelChangedListener serves all
 * three wheels. A year or month change recolours that wheel and rebuilds the day adapter for the
 * new month's length. A day change only recolours the day wheel. A button click sets
 * isDialogDismissOnCancle, the dismiss listener reports that flag and then resets it to true.
 * getDate reads the selection back from the wheel indices.
 */
package com.dorrarex.widget.form.window;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrarex.R;

import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class DialogDateSelect{

  //属性
  private final int MIN_YEAR = 1900;                        //可选年份左边界
  /**
   * Index i on this wheel stands for year MIN_YEAR + i, so index 0 is MIN_YEAR itself.
   */
  private WheelView year;                                   //年选框
  private WheelView month ;                                 //月选框
  private WheelView day;                                    //日选框
  /**
   * Value in pixels, applied to every item view as its minimum height in configTextView.
   */
  private int minItemHeight;                                //选框最小高度
  /**
   * Pixel size divided by scaledDensity, so it is in scaled-pixel units. For example 48 px at a
   * scaledDensity of 3 gives 16.
   */
  private int itemTextSize;                                 //选框文字大小
  private DateNumericAdapter yearAdapter;                   //年选框的Adapter
  private DateArrayAdapter monthAdaper;                     //月选框的Adapter
  private DateNumericAdapter dayAdapter;                    //日选框的Adapter
  /**
   * Stays true unless the OK button was the last click before a dismiss, so closing without any
   * button also counts as a cancel.
   */
  private boolean isDialogDismissOnCancle = true;           //是因为取消而销毁dialog吗？
  private AlertDialog mDialog;                              //装载时间选框的dialog
  private DialogListener mDialogListener;                   //对外的监听器

  //Constructor
  public DialogDateSelect(final Context context) {
    // The three listener fields used below are instance initializers, so they have already run and
    // are non-null when this constructor body runs.
    Resources r = context.getResources();
    //初始化选框尺寸数据
    minItemHeight = r.getDimensionPixelSize(R.dimen.select_date_item_height);
    float fontScale = r.getDisplayMetrics().scaledDensity;
    itemTextSize = (int) (r.getDimensionPixelSize(R.dimen.select_date_item_textsize) / fontScale);
    //初始化View
    View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_select_date, null, false);
    Calendar calendar = Calendar.getInstance();
    year = (WheelView) contentView.findViewById(R.id.year);
    month = (WheelView) contentView.findViewById(R.id.month);
    day = (WheelView) contentView.findViewById(R.id.day);
    setupWheelViewStyle(year);
    setupWheelViewStyle(month);
    setupWheelViewStyle(day);
    //获取今年日期
    int theYear = calendar.get(Calendar.YEAR);
    // The year items run from MIN_YEAR up to and including the current year, so no later year can
    // be picked.
    yearAdapter = new DateNumericAdapter(context, year, MIN_YEAR, theYear);
    year.setViewAdapter(yearAdapter);
    year.addChangingListener(onWheelChangeListener);
    //获取当前月份
    int theMonth = calendar.get(Calendar.MONTH);
    // The wheel index is used directly as the Calendar.MONTH value (0 is the first entry), so
    // month_list must be in calendar order.
    String[] monthString = r.getStringArray(R.array.month_list);
    monthAdaper = new DateArrayAdapter(context, month, monthString);
    month.setViewAdapter(monthAdaper);
    month.addChangingListener(onWheelChangeListener);

    //以今日为默认日期
    year.setCurrentItem(theYear - MIN_YEAR);
    month.setCurrentItem(theMonth);
    day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    // The day adapter does not exist yet; it is first created by the updateDays call that follows,
    // and the day branch of the listener relies on it.
    day.addChangingListener(onWheelChangeListener);
    //更新日期天数
    updateDays(year, month, day);
    //创建Dialog
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
    dialogBuilder.setView(contentView);
    // Both buttons share one listener, which only records which button was pressed; the result is
    // reported later, on dismiss.
    dialogBuilder.setPositiveButton(android.R.string.ok, dialogListener);
    dialogBuilder.setNegativeButton(android.R.string.cancel, dialogListener);
    mDialog = dialogBuilder.create();
    // This listener fires for every dismissal (buttons, back key or dismiss()), so it is the
    // single place that notifies mDialogListener.
    mDialog.setOnDismissListener(onDismissListener);
  }

  //内部类
  private class DateArrayAdapter extends ArrayWheelAdapter<String> {
    // Index of current item
    int currentItem;
    // Wheel whose current item is highlighted
    WheelView wheel;

    /**
     * Items are given as strings, and each one is coloured by whether its index matches the
     * wheel's selected item.
     */
    public DateArrayAdapter(Context context, WheelView wheel, String[] items) {
      super(context, items);
      this.wheel = wheel;
      setTextSize(itemTextSize);
    }

    @Override
    protected void configureTextView(TextView view) {
      super.configureTextView(view);
      configTextView(view, wheel, currentItem);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
      // Stores the index of the item being requested, so configureTextView compares that item with
      // the wheel's current selection.
      currentItem = index;
      return super.getItem(index, cachedView, parent);
    }

    @Override
    protected void notifyDataChangedEvent() {
      super.notifyDataChangedEvent();
    }

  }

  /**
   * Same highlighting scheme as DateArrayAdapter, but over an inclusive integer range; used for
   * both the year wheel and the day wheel.
   */
  private class DateNumericAdapter extends NumericWheelAdapter {
    // Index of current item
    int currentItem;
    // Wheel whose current item is highlighted
    WheelView wheel;

    public DateNumericAdapter(Context context, WheelView wheel, int minValue, int maxValue) {
      super(context, minValue, maxValue);
      this.wheel = wheel;
      setTextSize(itemTextSize);
    }

    @Override
    protected void configureTextView(TextView view) {
      super.configureTextView(view);
      configTextView(view, wheel, currentItem);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
      currentItem = index;
      return super.getItem(index, cachedView, parent);
    }

    @Override
    protected void notifyDataChangedEvent() {
      //设置数据已变化，会导致当前View无效，需要重新获取getItem()
      super.notifyDataChangedEvent();
    }
  }

  private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      // OK stores false and Cancel stores true. The value is then read by onDismissListener.
      isDialogDismissOnCancle = (which == DialogInterface.BUTTON_NEGATIVE);
    }
  };

  private DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
    @Override
    public void onDismiss(DialogInterface dialog) {
      if (mDialogListener != null) {
        mDialogListener.onDialogDone(isDialogDismissOnCancle, DialogDateSelect.this);
      }
      // Reset after reporting, so the next dismissal without a button press is reported as a
      // cancel.
      isDialogDismissOnCancle = true;
    }
  };

  private OnWheelChangedListener onWheelChangeListener = new OnWheelChangedListener() {
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
      // Identity comparison against the fields tells the wheels apart. Notifying the adapter
      // redraws its items, so the highlight colour follows the new selection.
      if (wheel == year) {
        //如果变化的是Year，则调用YearAdapter的notifyDataChangedEvent()方法。从onChanged中回调回来，就自动更新了text的颜色
        yearAdapter.notifyDataChangedEvent();
        //年份变换后，更新当月的日期数
        updateDays(year, month, day);
      } else if (wheel == month) {
        monthAdaper.notifyDataChangedEvent();
        //月份变换后，更新当月的日期数
        updateDays(year, month, day);
      } else if (wheel == day) {
        //更新日的颜色
        dayAdapter.notifyDataChangedEvent();
      }
    }
  };
  //私有函数
  /*配置选框样式*/
  private void setupWheelViewStyle(WheelView v) {
    // Cyclic wheels wrap around, so scrolling past the last month lands on the first month without
    // changing the year.
    v.setCyclic(true);
    v.setWheelForeground(android.R.color.transparent);
    v.setWheelBackground(android.R.color.transparent);
    v.setDrawShadows(false);
  }
  /*选框内容view更新样式的具体方法*/
  private void configTextView(TextView view, WheelView wheel, int currentItem) {
    // The selected item gets the darker colour and every other item the light grey.
    if (currentItem == wheel.getCurrentItem()) {
      view.setTextColor(0xFF706971);
    } else {
      view.setTextColor(0xFFC9C9C9);
    }
    view.setMinHeight(minItemHeight);
    view.setTypeface(Typeface.SANS_SERIF);
  }

  //公开函数
  public void dismiss() {
    mDialog.dismiss();
  }
  //获取选框代表的日期
  public Date getDate() {
    Calendar now = Calendar.getInstance();
    // Day index 14 gives day of month 15. Hour and minute become zero, but seconds and
    // milliseconds keep whatever Calendar.getInstance() held.
    now.set(year.getCurrentItem() + MIN_YEAR, month.getCurrentItem(), day.getCurrentItem() + 1, 0, 0);
    return now.getTime();
  }

  //setter
  public void setDialogListener(DialogListener dialogListener) {
    mDialogListener = dialogListener;
  }
  /*用于外部设置选框选择日期*/
  public void setSelect(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // Same mapping as getDate in reverse: year minus MIN_YEAR, Calendar month as index, day minus
    // one.
    year.setCurrentItem(calendar.get(Calendar.YEAR) - MIN_YEAR);
    month.setCurrentItem(calendar.get(Calendar.MONTH));
    day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
  }
  //显示
  public void show() {
    mDialog.show();
  }
  /*更新每月天数*/
  void updateDays(WheelView year, WheelView month, WheelView day) {
    Calendar calendar = Calendar.getInstance();
    // Day 1 first, so today's day of month cannot roll a shorter month into the next one.
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.set(Calendar.YEAR, year.getCurrentItem() + MIN_YEAR);
    calendar.set(Calendar.MONTH, month.getCurrentItem());
    // For example, month index 1 in a leap year gives 29 and in other years 28.
    int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    // A new adapter replaces the old one and is stored in the field, because the day branch of the
    // wheel listener notifies whichever adapter is current.
    dayAdapter = new DateNumericAdapter(year.getContext(), day, 1, maxDays);
    day.setViewAdapter(dayAdapter);
    // Clamps the old selection to the new length. For example, day index 30 (day 31) in a 30-day
    // month becomes day 30, index 29.
    int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
    day.setCurrentItem(curDay - 1, true);
  }
  //公有接口（用于监听取消/确定事件）
  public interface DialogListener {
    /**
     * cancel is true when the dialog was closed with the Cancel button or without a button.
     */
    void onDialogDone(boolean cancel, DialogDateSelect dialog);
  }

}
