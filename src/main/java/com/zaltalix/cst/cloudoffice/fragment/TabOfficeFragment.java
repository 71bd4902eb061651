/*
 * Shows the office home tab as a grid of entries, pairing each name from the office_array resource
 * with the icon at the same index. Tapping an entry picks a screen by grid position: positions 0
 * to 3 open the task, reminder, notice and card screens. A user who is not logged in is sent to
 * LoginActivity instead. initData must run before initView, because the grid is built from the
 * names that initData loads.
 */
package com.zaltalix.cst.cloudoffice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseFragment;
import com.zaltalix.cst.cloudoffice.activity.CardActivity;
import com.zaltalix.cst.cloudoffice.activity.NoticeListActivity;
import com.zaltalix.cst.cloudoffice.activity.RemindListActivity;
import com.zaltalix.cst.cloudoffice.activity.TaskListActivity;
import com.zaltalix.cst.cloudoffice.adapter.OfficeListAdapter;
import com.zaltalix.cst.model.database.LightApp;
import com.zaltalix.cst.register.activity.LoginActivity;

import java.util.ArrayList;

public class TabOfficeFragment extends BaseFragment implements AdapterView.OnItemClickListener{


	private GridView mGridView;
	private String[] mOfficArray;
	private OfficeListAdapter mAdapter;
	
	/**
	 * Each icon is matched by index to office_array, so that array may hold at most four names, or
	 * the loop in initView throws.
	 */
	private int[] iconArray = new int[] { 
			R.drawable.ic_task, 
			R.drawable.ic_remind,
			R.drawable.ic_notification,
			R.drawable.send_visitcard };
	
	public final String TAG = "tab_office";
	
	@Override
	public void initArgs() {
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.tab_fragment_office, container, false);
	}

	@Override
	public void initData() {
		
		 // Only the names are read here; the grid is built later in initView.
		 mOfficArray = mResources.getStringArray(R.array.office_array);
		
	}

	@Override
	public void initView() {
		// The left title button is hidden because this is a top-level tab.
		setTitleContent("云办公");
		hidenTitleLeftBtn();
		mGridView = (GridView) getView().findViewById(R.id.office_main_gv);
		mAdapter = new OfficeListAdapter(mActivity);
		mGridView.setAdapter(mAdapter);
		
		// Entry i takes icon i and name i, so grid position i matches both arrays and the switch
		// cases in onItemClick.
		ArrayList<LightApp> lightApps = new ArrayList<LightApp>();
		for (int i = 0; i < mOfficArray.length; i++) {
			LightApp lightApp = new LightApp(iconArray[i], mOfficArray[i]);
			lightApps.add(lightApp);
		}
		mAdapter.setList(lightApps);
		mGridView.setOnItemClickListener(this);
		
	}

	@Override
	public void initEvent() {
		
		
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent = null;
		// The position maps to screens in the same order as iconArray, so the icon order, the
		// office_array order and these cases must change together.
		switch (position) {
		case 0://任务中心
			
			if(CstApplication.getInstance().isLogined()){
				intent = new Intent(mContext,TaskListActivity.class);
			} else {
				// The login screen is started right away and intent stays null, so the shared
				// start below is skipped.
				startActivity(new Intent(mActivity, LoginActivity.class));
			}
			break;
		
		case 1://提醒
			
			if(CstApplication.getInstance().isLogined()){
				intent = new Intent(mActivity, RemindListActivity.class); 
			} else {
				startActivity(new Intent(mActivity, LoginActivity.class));
			}
			break;
		case 2://通知
			
			if(CstApplication.getInstance().isLogined()){
				intent = new Intent(mActivity, NoticeListActivity.class);
			} else {
				startActivity(new Intent(mActivity, LoginActivity.class));
			}
			break;
			
		case 3://名片
			
			if(CstApplication.getInstance().isLogined()){
				intent = new Intent(mActivity,CardActivity.class);
			} else {
				startActivity(new Intent(mActivity, LoginActivity.class));
			}
			break;
			
		default:
			break;
		}
	
		// A null intent covers both a logged-out user and a position outside 0 to 3.
		if(intent != null){
		startActivity(intent);
		}
		
	}
}
