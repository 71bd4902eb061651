/*
 * Lists contracts from the server and lets the user filter them by a keyword, open one, or add a
 * new one. Every fetch goes through mNetManger.contractList with a fresh CaseListCallBack, which
 * hands the returned list to the adapter. A null keyword asks for the full list. Fetches happen on
 * first view, on each text change in the search box, on the keyboard's action key, on the search
 * icon, and whenever a ContractUpdateEvent arrives from another screen. Tapping a row opens
 * ContractDetailsActivity with that contract's id.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.cloudoffice.adapter.ContractListAdapter;
import com.zaltalix.cst.model.event.ContractUpdateEvent;
import com.zaltalix.cst.model.params.Contract;
import com.zaltalix.cst.model.response.ContractListResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 合同审计管理
 */
public class ContractListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView mListView;
    private ContractListAdapter mAdapter;
    private NetManger mNetManger;
    /**
     * Shown by the ListView in place of rows once a fetch returns an empty list.
     */
    private View mEmptyView;
    private EditText mSearchEditText;
    private ImageView mSearchImageView;

    @Override
    public void initData() {
        mNetManger = NetManger.getNetManger();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered for the whole life of the activity and released in onDestroy, so update
        // events reach it while it sits behind other screens.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initArgs() {
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_case_man);
        mProgressLayout = (RelativeLayout) findViewById(R.id.case_man_progress);
        setTitleContent("合同审计管理");

        mEmptyView = findViewById(R.id.comm_empty_layout);
        mListView = (ListView) findViewById(R.id.case_man_lv);
        mSearchEditText = (EditText) findViewById(R.id.court_search_et);
        mSearchImageView = (ImageView) findViewById(R.id.court_search_iv);
        mSearchImageView.setOnClickListener(this);
        mAdapter = new ContractListAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Initial load of the full, unfiltered list.
        mNetManger.contractList(new CaseListCallBack(), null);
    }

    /**
     * Called on the main thread whenever a contract is changed or deleted elsewhere; it reloads
     * the full list and ignores any keyword in the search box.
     */
    public void onEventMainThread(ContractUpdateEvent event) {
        mNetManger.contractList(new CaseListCallBack(), null);
    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
        // Passing this routes the button to onClick under the title_right_btn id.
        setTitleRightButton("新增", this);

        // 增加EditView监听
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every edit triggers a request; clearing the box falls back to the full list.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    mNetManger.contractList(new CaseListCallBack(), mSearchEditText.getText().toString());
                } else {
                    mNetManger.contractList(new CaseListCallBack(), null);
                }
            }
        });

        //搜索区监听软件的搜索按钮事件
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            // Soft keyboard actions arrive with a null KeyEvent, so only those trigger a search;
            // hardware key events are ignored here.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                DebugLog.d("---------execute login actionId==" + actionId + ",--event==" + event);
                if (event == null) {
                    if (!TextUtils.isEmpty(mSearchEditText.getText().toString())) {
                        mNetManger.contractList(new CaseListCallBack(), mSearchEditText.getText().toString());
                    } else {
                        mNetManger.contractList(new CaseListCallBack(), null);
                    }
                }
                // Returning false leaves the default handling of the action in place.
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_right_btn://新增
                intent = new Intent(this, ContractAddActivity.class);
                startActivity(intent);
                break;
            case R.id.court_search_iv:
                // The icon refuses an empty keyword, unlike typing, which loads everything when
                // the box is empty.
                if (TextUtils.isEmpty(mSearchEditText.getText())) {
                    ToastUtils.showToast("请输入关键字.");
                    return;
                }
                mNetManger.contractList(new CaseListCallBack(), mSearchEditText.getText().toString());
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes straight into the adapter's list, since the ListView has no
        // header views.
        Contract item = mAdapter.getList().get(position);
        Intent intent = new Intent(this, ContractDetailsActivity.class);
        intent.putExtra("casemanNo", item.getCaId());
        startActivity(intent);
    }

    /**
     * Shared by every list request; it replaces the adapter's whole list with each successful
     * response.
     */
    private class CaseListCallBack extends BaseJsonHandler<ContractListResponse> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,ContractListResponse response) {
            // Hidden before the status check, so the progress bar goes away even when the response
            // is rejected.
            hideProgressBar();
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                // The empty view is attached only when a result comes back empty; from then on the
                // ListView shows it whenever the adapter has no rows.
                if (response.getData().getList().size() == 0) {
                    mListView.setEmptyView(mEmptyView);
                }
                mAdapter.setList(response.getData().getList());
            }
        }

        @Override
        protected ContractListResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, ContractListResponse.class);
        }
    }
}
