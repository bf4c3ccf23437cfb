/*
 * Shared getView for list adapters whose rows are drawn by render objects: the subclass picks a
 * BaseRender for each position, the render builds the row view and binds its events once, and is
 * kept in the view's tag so later calls only refill data.
 */
package com.aldelix.fellow.chat.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aldelix.fellow.R;
import com.aldelix.fellow.chat.adapter.render.BaseRender;

/**
 * adapter 基类
 * 
 */
public abstract class BaseTypeAdapter extends BaseAdapter
{

    /** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BaseRender render;

        // 判断是否缓存
        if (convertView == null)
        {
            // 新建convertView
            render = getAdapterTypeRender(position);
            convertView = render.getConvertView();
            // 绑定事件
            convertView.setTag(R.id.ab__id_adapter_item_type_render, render);
            render.fitEvents();
        } else
        {
            // A recycled view brings back the render made for it, so events stay bound and only
            // data is refilled; this relies on the list handing back views of the same view type.
            render = (BaseRender) convertView.getTag(R.id.ab__id_adapter_item_type_render);
        }

        // 填装数据
        convertView.setTag(R.id.ab__id_adapter_item_position, position);
        // The row position is stored in the tag before fitData, so the render can read it from the
        // view.
        if (render != null)
        {
            render.fitData(position);
        }

        return convertView;
    }

    /**
     * 通过指定position 返回不同的Render对象
     *
     * @param position
     *            要扩展的位置位置
     * @return BaseRender
     */
    public abstract BaseRender getAdapterTypeRender(int position);
}
