/*
 * Binds article rows showing an image, title, tag and creation time. Images load through Universal
 * Image Loader, with a placeholder icon chosen from the module name passed to the constructor. The
 * constructor selects that icon before it builds the display options, because the options capture
 * the icon id at build time. One options object then serves every row.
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
import com.zaltalix.cst.model.response.ArticleListResponse;
import com.zaltalix.cst.utils.ViewHolder;

public class ArticleListAdapter extends
        BaseListAdapter<ArticleListResponse.Article> {


    private final ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Stays 0 when modelName matches none of the four names, for example null or an unknown
     * module.
     */
    private int mDefaultIcon;

    private final DisplayImageOptions mOptions;

    public ArticleListAdapter(Activity context, String modelName) {
        super(context);

        // Must run before the builder below, because the loading, empty-URL and failure images all
        // read mDefaultIcon.
        buildDefaultIcon(modelName);
        // 适配器里简单初始化
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
        builder.showImageOnLoading(mDefaultIcon)
                .showImageForEmptyUri(mDefaultIcon).showImageOnFail(mDefaultIcon)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        // Built once; rows share it.
        mOptions = builder.build();
    }

    /**
     * Calling this after construction changes mDefaultIcon but not mOptions, which was already
     * built with the earlier value.
     */
    public void buildDefaultIcon(String modelName) {
        if ("News".equals(modelName)) {
            mDefaultIcon = R.drawable.cstnav_news;
        } else if ("AskAnswer".equals(modelName)) {
            mDefaultIcon = R.drawable.cstnav_askanswer;
        } else if ("FinancialRules".equals(modelName)) {
            mDefaultIcon = R.drawable.cstnav_rule;
        } else if ("PracticalText".equals(modelName)) {
            mDefaultIcon = R.drawable.cstnav_text;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in place; all four fields are set below, so no old values
        // carry over.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_law_news_list,
                    parent, false);
        }

        // 1.查找
        TextView titleTv = ViewHolder.get(convertView, R.id.law_news_title_tv);
        TextView publishTimeTv = ViewHolder.get(convertView,
                R.id.law_news_publish_time_tv);
        ImageView imageView = ViewHolder.get(convertView,
                R.id.law_news_img_tv);
        TextView tagTxt = ViewHolder.get(convertView, R.id.law_news_tag);

        // 2.拿到一条资讯实体类
        ArticleListResponse.Article item = getItem(position);

        // 3.赋值过程
        mImageLoader.displayImage(item.imgUrl, imageView, mOptions);
        titleTv.setText(item.title);
        // 时间直接显示服务器返回值
        tagTxt.setText(item.tagName);
        publishTimeTv.setText(item.createTime);
        // The same row view is returned whether it was inflated or recycled.
        return convertView;
    }
}
