/*
 * Settings screen with a version-update row and, for a user logged in when the screen opens, a
 * logout row. The version row sends the current version name to the upgrade check. The response
 * then shows a toast or opens AppVersionheckActivity with the result. The logout row opens a
 * two-entry dialog built from menuItems. Confirming there restarts LoginActivity with a cleared
 * task, logs the session out and disables push.
 */
package com.dorrarex.act.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorrarex.R;
import com.dorrarex.XXFQApplication;
import com.dorrarex.act.AppVersionheckActivity;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.broadcastreceiver.JPushManager;
import com.dorrarex.json.BaseResponse;
import com.dorrarex.manager.UserSessionManager;
import com.dorrarex.model.ClientNewVersion;
import com.dorrarex.api.Api;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.util.PackageUtils;
import com.dorrarex.util.ToastUtils;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;
import com.dorrarex.widget.PropertyItem;
import com.dorrarex.widget.PropertyListView;
import com.dorrarex.widget.form.window.DialogSpinnerSelect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 设置中心界面
 */
public class SettingCenterActivity extends BaseNavActivity
		implements PropertyItem.OnPropertyClickListener{
	private PropertyListView propertyList;
	private DialogSpinnerSelect logoutDialog;

	/**
	 * Dialog entries in display order: stay first, then log out.
	 */
	private List<Object> menuItems = new ArrayList<Object>();

	private UserSessionManager accountManager;

	private void initMenu(){
		accountManager = UserSessionManager.getInstance(this);
		menuItems.add("再看看");
		menuItems.add("退出账户");
	}
	public static void start(Context context) {
		Intent intent = new Intent(context, SettingCenterActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_center);
		// Must come before initViews, which reads accountManager.
		initMenu();
		initViews();
	}

	private void initViews() {

		this.propertyList = (PropertyListView)this.findViewById(R.id.property);
		// Rows are keyed by their string resource ids, which onPropertyClick switches on.
		this.propertyList.addProperty(R.string.form_version_update, 0);

		// Login state is checked once here, so the logout row is not added or removed while the
		// screen stays open.
		if(this.accountManager.isLoggedIn()) {
			this.propertyList.addProperty(R.string.out_login, 0);
		}
		this.propertyList.hideLastLine();
		this.propertyList.setOnPropertyClickListener(this);
	}

	/**
	 * The selected row position is matched against the ClientNewVersion flag constants. One case
	 * only closes the dialog; the other starts the login screen, closes the dialog, logs out and
	 * disables push. Any other position does nothing.
	 */
	private DialogSpinnerSelect.SelectListener logoutSelectListener =
			new DialogSpinnerSelect.SelectListener(){
				@Override
				public void onSelected(int position) {
					switch(position) {
					case ClientNewVersion.NO_NEED_UPGRADE:

						logoutDialog.dismiss();
						break;
					case ClientNewVersion.NEED_UPGRADE_NO_FORCE:

						LoginActivity.startClearTask(
								SettingCenterActivity.this, true);
						logoutDialog.dismiss();
						accountManager.logout();

						JPushManager.getInstance(XXFQApplication.getInstance()).disablePush();
						break;
					}
				}
	};

	private void showLogoutDialog() {

		// The dialog is built once with its listener and data, and reused on later taps.
		if(this.logoutDialog == null) {

			this.logoutDialog = new DialogSpinnerSelect(this);
			this.logoutDialog.setSelectListener(
					this.logoutSelectListener);
			this.logoutDialog.setData(menuItems);
		}

		this.logoutDialog.show();
	}

	@Override
	protected void initNavBar(NavigationBar bar) {

		bar.setTitle(R.string.act_title_setttings);

		bar.addFromLeft(NavItems.back);
	}

	@Override
	public void onItemClick(
			View v, NavigationBar.NavItem navItem, NavigationBar bar) {

		if(navItem.getId() == NavItems.back.getId()) {
			finish();
		}
	}

	@Override
	public boolean onPropertyClick(final PropertyItem item) {

		// Unknown ids return false so the caller can treat the click as unhandled.
		boolean handled = true;

		switch(item.getId()) {
		case R.string.form_version_update:

			// The loading message is dismissed in versionCallback's onRequestFinish.
			this.getLoadingDialog().showMessage("正在检查最新版本...");
			String version = PackageUtils.getCurrentVersionName(this.getSelf());
			Api.clientUpgradeRequest(Api.VersionCheckType.CHECK_BY_USER, version)
				.execute(versionCallback);
			break;

		case R.string.out_login:

			this.showLogoutDialog();
			break;
		default:
			handled = false;
			break;
		}

		return handled;
	}


	private ApiCallback<ClientNewVersion> versionCallback =
			new ApiCallback<ClientNewVersion>() {

		protected void handleFinish(ClientNewVersion response, Object tag) {
			SettingCenterActivity.this.getLoadingDialog().dismissDialog();
		}

		public void handleResult(ClientNewVersion response, Object tag) {

			// A null or unsuccessful response shows the invalid-result toast and skips the flag
			// switch.
			if(response == null || !response.isSuccess()) {

				toastInvalideResult(getSelf());
				return;
			}

			// Both upgrade flags, forced and optional, open the same screen with the response. An
			// unrecognized flag shows "检查版本错误".
			switch(response.getUpdateFlag()) {
			case ClientNewVersion.NO_NEED_UPGRADE:

				ToastUtils.show(getSelf(), "当前已是最新版本");
				break;
			case ClientNewVersion.NEED_UPGRADE_NO_FORCE:
				AppVersionheckActivity.start(getSelf(), response);
				break;
			case ClientNewVersion.NEED_UPGRADE_FORCE:
				AppVersionheckActivity.start(getSelf(), response);
				break;
			default:

				ToastUtils.show(getSelf(), "检查版本错误");
				break;
			}
		}

		@Override
		public void onFailure(IOException exception, Object tag) {
			toastInvalideResult(getSelf());
		}

		@Override
		protected void onRequestFinish(
				ClientNewVersion response, Object tag) {

			this.handleFinish(response, tag);
		}

		@Override
		public void onResult(ClientNewVersion response, Object tag) {
			this.handleResult(response, tag);
		}
	};
}
