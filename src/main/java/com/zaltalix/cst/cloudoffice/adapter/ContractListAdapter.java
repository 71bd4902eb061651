/*
 * Lists contracts with a thumbnail, title and type label. Each thumbnail URL is turned into a crop
 * request sized from 100dp in both directions before it goes to Universal Image Loader. The
 * display options are built once in the constructor, with the contract icon used while loading,
 * for an empty URL and on failure.
 */
package com.zaltalix.cst.cloudoffice.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseListAdapter;
import com.zaltalix.cst.model.params.Contract;
import com.zaltalix.cst.utils.CommonUtil;
import com.zaltalix.cst.utils.ViewHolder;

/**
 *         合同列表适配器
 */
public class ContractListAdapter extends BaseListAdapter<Contract> {
    private String thumbUrl;
    private final ImageLoader mImageLoader = ImageLoader.getInstance();

    private final DisplayImageOptions mOptions;

    /**
     * Options are built here so every row shares one instance.
     */
    public ContractListAdapter(Activity context) {
        super(context);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.cstnav_contract)
                .showImageForEmptyUri(R.drawable.cstnav_contract)
                .showImageOnFail(R.drawable.cstnav_contract).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565);
        mOptions = builder.build();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row layout and its court_adapter ids are inflated only for a new row.
            convertView = inflater.inflate(R.layout.adapter_case_man_list,
                    parent, false);
        }

        // 1.拿到当前数据
        Contract contract = getItem(position);

        // 2.findviewbyID
        ImageView imgIv = ViewHolder.get(convertView, R.id.court_adapter_iv);
        TextView nameTv = ViewHolder.get(convertView, R.id.court_adapter_name);
        TextView locTv = ViewHolder.get(convertView, R.id.court_adapter_loc);

        // Both crop dimensions are 100dp converted to pixels, so the requested crop scales with
        // screen density.
        String imgUrls = CommonUtil.buildCropUrl(contract.getImgUrls(),
                CommonUtil.dip2px(100.0F),
                CommonUtil.dip2px(100.0F));

        // 3.赋值过程
        mImageLoader.displayImage(imgUrls, imgIv, mOptions);
        nameTv.setText(contract.getTitle());
        // getType() is dereferenced with no null check, so every contract shown must carry a type.
        locTv.setText(contract.getType().getText());
        return convertView;
    }
}
