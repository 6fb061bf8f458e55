// Stand-in for the android-wheel library's OnWheelChangedListener (kankan.wheel), written from the app's calls.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
