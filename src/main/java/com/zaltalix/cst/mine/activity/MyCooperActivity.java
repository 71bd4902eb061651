/*
 * Fetches the signed-in user's cooperation Q&A entries over the network and lists them, and
 * tapping an entry opens its detail screen. mNetManger is set in initData and then used by both
 * initEvent and onStart to request the list, so initData must run first. Each successful MyBack
 * response replaces mCooperList and hands that same list to the adapter, which keeps click
 * positions in the list aligned with the rows shown.
 */
package com.zaltalix.cst.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.cooperation.activity.CooperDetailsActivity;
import com.zaltalix.cst.mine.adapter.MyCooperAdapter;
import com.zaltalix.cst.model.response.MyCooperResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的互助
 */
public class MyCooperActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private MyCooperAdapter mAdapter;
    /**
     * Null until the first successful response. onItemClick reads it by row position, so it must
     * be the very list last given to the adapter.
     */
    private List<MyCooperResponse.MyCooper> mCooperList;
    private ListView mListView;
    private NetManger mNetManger;

    @Override
    public void initArgs() {

    }

    @Override
    public void initData() {
        mNetManger = NetManger.getNetManger();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_cooper);
        setTitleContent("我的互助答疑");
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new MyCooperAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
        mNetManger.cooperGetMyCooper(new MyBack());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requests the list again on every start, so returning from the detail screen reloads it.
        mNetManger.cooperGetMyCooper(new MyBack());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int squareNo = mCooperList.get(position).getSquareNo();
        Intent intent = new Intent(this, CooperDetailsActivity.class);
        intent.putExtra("squareNo", squareNo);
        // Marks the origin so the detail screen can tell it was opened from this list.
        intent.putExtra("from", "FROM_MYCOOPER");
        startActivity(intent);
    }

    private class MyBack extends BaseJsonHandler<MyCooperResponse> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyCooperResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // Only a response that passes the status check replaces the list; on failure the rows
            // shown so far stay.
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                mCooperList = response.getData().getList();
                mAdapter.setList(mCooperList);
            }
        }

        @Override
        protected MyCooperResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, MyCooperResponse.class);
        }
    }
}
