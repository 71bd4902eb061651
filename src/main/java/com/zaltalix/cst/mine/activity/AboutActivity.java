/*
 * Fills the about screen once, in initView. initArgs and initData have nothing to do, and
 * initEvent only wires the title back button.
 */
package com.zaltalix.cst.mine.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.utils.DeviceUtils;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void initArgs() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_about);
		setTitleContent("关于");
		TextView nameTv = (TextView) findViewById(R.id.about_name_tv);
		TextView versionTv = (TextView) findViewById(R.id.about_version_tv);
		nameTv.setText(R.string.app_name);
		String versionName = DeviceUtils.getVersionName(getApplicationContext());
		// Without a version name, the version text view keeps its layout text. Otherwise the
		// version_name string is used as a format, with the name filled in.
		if (!TextUtils.isEmpty(versionName))
			versionTv.setText(String.format(
					mResources.getString(R.string.version_name), versionName));
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
	}
}
