/*
 * Settings screen offering about, update check, feedback and logout, with the installed version
 * shown beside the update entry. Update results arrive through the single listener registered on
 * UmengUpdateAgent. onStart installs one that only marks the update entry with a badge, a tap on
 * that entry replaces it with one that reports each result, and onDestroy clears it. Logout clears
 * the stored and in-memory login state, then after a short delay posts a tab change and closes the
 * screen.
 */
package com.zaltalix.cst.mine.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.model.database.User;
import com.zaltalix.cst.model.event.TabChangeEvent;
import com.zaltalix.cst.utils.CommonUtil;
import com.zaltalix.cst.widget.BadgeView;

import de.greenrobot.event.EventBus;

import org.litepal.crud.DataSupport;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView mUpdateTv;
    private TextView mVersionTxt;

    @Override
    public void initArgs() {

    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_setting);
        setTitleContent("系统设置");
        mUpdateTv = (TextView) findViewById(R.id.check_update_tv);
        mVersionTxt = (TextView) findViewById(R.id.check_update_version);
        // The version text comes from CommonUtil and is shown as it is.
        String version = CommonUtil.getVersion();
        mVersionTxt.setText(version);
    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
        findViewById(R.id.about_tv).setOnClickListener(this);
        mUpdateTv.setOnClickListener(this);
        findViewById(R.id.feedback_tv).setOnClickListener(this);
        findViewById(R.id.logout_bt).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Silent check on every start: a status of 0 adds a "New!" badge on the update entry and
        // does nothing else.
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(final int updateStatus, UpdateResponse updateInfo) {
                if (updateStatus == 0) { // has update
                    BadgeView badgeView = new BadgeView(mContext, mUpdateTv);
                    badgeView.setText("New!");
                    badgeView.show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is registered through a static call on the agent rather than held by this
        // screen, so it is cleared here to stop results from reaching a destroyed activity.
        UmengUpdateAgent.setUpdateListener(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_tv:
                /** 关于 */
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.check_update_tv:
                /** 检测更新 */
                update();
                break;
            case R.id.feedback_tv:
                /** 意见反馈 */
                FeedbackAgent agent = new FeedbackAgent(mContext);
                agent.startFeedbackActivity();
                break;
            case R.id.logout_bt:
                /** 退出登录 */
                logout();
                break;
        }
    }

    /**
     * 检查更新
     */
    private void update() {
        // The listener is set before the request, so this result goes to the dialog and toast
        // handling below instead of the badge listener from onStart. Any status other than 0 to 3
        // is ignored.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
                        break;
                    case 1: // has no update
                        CstApplication.showToast(R.string.latest_version_desc);
                        break;
                    case 2: // none wifi
                        Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 3: // time out
                        Toast.makeText(mContext, "超时", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        UmengUpdateAgent.update(this);
    }

    /**
     * 登出
     */
    void logout() {
        // Clear the login flag of every stored user: each login saves a new row.
        for (User user : DataSupport.where("isLogin = ?", "1").find(User.class)) {
            user.setIsLogin(0);
            user.save();
        }
        // Clears the cached user and user number after the database rows, so both the stored and
        // the in-memory login state read as logged out.
        CstApplication.getInstance().mCurrentUser = null;
        CstApplication.getInstance().setUserNo(null);
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("正在退出登录..");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // After 1500 ms the dialog is dismissed, TabChangeEvent(0) is posted for subscribers to
        // switch to tab 0, and the screen finishes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pd.dismiss();
                EventBus.getDefault().post(new TabChangeEvent(0));
                finish();
            }
        }, 1500);

    }
}
