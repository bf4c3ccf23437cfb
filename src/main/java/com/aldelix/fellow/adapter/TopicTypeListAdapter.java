/*
 * Base class for topic list adapters that holds the shared topics list, while subclasses supply
 * the row views. setDataList appends lists and refreshes, and getTid maps a position to a topic
 * id.
 */
package com.aldelix.fellow.adapter;

import android.widget.BaseAdapter;

import com.aldelix.fellow.network.bean.meta.Topic;

import java.util.ArrayList;

public abstract class TopicTypeListAdapter extends BaseAdapter 
{
    protected ArrayList<Topic> topics;

    public void clearDataList() {
        if (topics != null) {
            topics.clear();
            topics = null;
        }
    }

    public void setDataList(ArrayList<Topic> list) {
        if (topics == null) {
            topics = list;
        } else {
            topics.addAll(list);
        }

        notifyDataSetChanged();
    }

    public long getTid(int position) {
        // Returns -1 when no list is set.
        long ret = -1;
        if (topics != null) {
            ret = topics.get(position).tid;
        }

        return ret;
    }

    public ArrayList<Topic> getTopics() {
        return topics;
    }
}
