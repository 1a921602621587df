/*
 * Shows notifications in a RecyclerView and filters them by subject. The constructor and
 * updateList copy the items into list, which acts as the unfiltered source, while mItemList is
 * what gets bound and counted. filter rebuilds mItemList from list. Because mItemList is the
 * caller's own ArrayList, filtering also changes the contents of that list.
 */
package com.velnetec.rasnal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnetec.rasnal.R;
import com.velnetec.rasnal.model.NotificationModel;
import com.velnetec.rasnal.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    /**
     * Rows currently shown; this is the same object the caller passed in, not a copy.
     */
    private ArrayList<NotificationModel> mItemList;
    Context mContext;
    /**
     * Full set of items copied in by the constructor and updateList; filter reads from it and
     * never changes it.
     */
    public List<NotificationModel> list = new ArrayList<>();
    LayoutInflater inflater;


    public NotificationAdapter(Context context, ArrayList<NotificationModel> ItemList) {
        this.mContext = context;
        this.mItemList = ItemList;
        list.addAll(mItemList);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification_item, parent, false);
        return new MyViewHolder(view);
    }

    public void updateList(ArrayList<NotificationModel> mItemList) {
        this.mItemList = mItemList;
        // Callers pass the whole list loaded so far, so it replaces the filter source.
        list.clear();
        list.addAll(mItemList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Binding reads mItemList, so positions refer to the filtered rows, not to list.
        final NotificationModel notificationModel = mItemList.get(position);

        Log.e("SIZE==>", list.size() + "");

        holder.tvSubject.setText(notificationModel.getSubject());
        holder.tvDescription.setText(notificationModel.getDescription());

        holder.tvDate.setText(Utils.getDisplayDate(notificationModel.getInsertedDateTime()));
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    /**
     * Case-insensitive substring match on subject only. For example, the query "Exam" matches the
     * subject "Final exam dates" because both are lowercased. An empty query restores every item.
     * Clearing mItemList first is fine because list is a separate copy.
     */
    public void filter(String text) {
        String query = text.toLowerCase();
        mItemList.clear();
        if (query.isEmpty()) {
            mItemList.addAll(list);
            Log.e("list==>", list.size() + "");
        } else {
            for (NotificationModel item : list) {
                if (item.getSubject().toLowerCase().contains(query)) {
                    mItemList.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvSubject, tvDescription, tvDate;

        public MyViewHolder(View view) {
            super(view);
            tvSubject = view.findViewById(R.id.tvSubject);
            tvDescription = view.findViewById(R.id.tvDescription);
            tvDate = view.findViewById(R.id.tvDate);

        }
    }

}
