/*
 * Lists users in a RecyclerView with their name, mobile number and photo, and passes row taps to a
 * listener. onBindViewHolder formats the name, loads the photo through GlideApp, and attaches two
 * click handlers. Tapping the photo opens showDialog with a larger image, and tapping the row
 * calls OnItemClickListener with its position. setOnItemClickListener must be called before any
 * row is tapped, because mListener is used without a null check. updateList swaps in the new list
 * reference rather than copying it.
 */
package com.velnetec.rasnal.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.utils.GlideApp;

import java.util.ArrayList;
import java.util.Objects;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.MyViewHolder> {
    Context mContext;
    private ArrayList<UserModel> mItemList = new ArrayList<>();
    LayoutInflater inflater;
    /**
     * getItemViewType always returns this one type, so every row uses row_user_item.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private OnItemClickListener mListener;

    public UserAdapter(Context context, ArrayList<UserModel> ItemList) {
        this.mContext = context;
        this.mItemList = ItemList;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_item, parent, false);
        return new MyViewHolder(view);
    }

    public void updateList(ArrayList<UserModel> mItemList) {
        this.mItemList = mItemList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final UserModel u = mItemList.get(position);
        // Only the middle name's first character is shown; empty when there is no middle name.
        final String middle = u.getMiddleName();
        // The name shows as last, first, then the middle initial. For example, last "Shah", first
        // "Ravi", middle "Kumar" gives "Shah Ravi K". A null or empty middle name leaves a
        // trailing space after the first name.
        final String first = middle == null || middle.isEmpty() ? "" : String.valueOf(middle.charAt(0));
        holder.tvUserName.setText(u.getLastName() + " " + u.getFirstName() + " " + first);
        holder.tvUserNumber.setText(u.getMobileNo());

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(R.drawable.myprofile);
        requestOptions.placeholder(R.drawable.myprofile);
        // The myprofile drawable is shown while the photo loads and again if loading fails.
        GlideApp.with(mContext).applyDefaultRequestOptions(requestOptions).load(u.getPhotoPath()).into(holder.ivUserImage);

        holder.ivUserImage.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // The dialog gets the same formatted name as the row, taken from the values
                // captured when the row was bound.
                showDialog(u.getLastName() + " " + u.getFirstName() + " " + first, u.getPhotoPath());
            }
        });

        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when the row was bound and is passed on
                // unchanged.
                mListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    /**
     * Shows the user's name and photo in a dialog with a transparent window background, so only
     * the custom layout is visible. Objects.requireNonNull throws if the dialog has no window, and
     * java.util.Objects needs API 19, hence the KITKAT requirement. The image is center-cropped
     * and uses the same placeholder and error drawable as the row.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showDialog(String name, String image) {
        final Dialog dialog = new Dialog(mContext);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog_image);
        TextView tvName = dialog.findViewById(R.id.tvName);
        ImageView ivProfile = dialog.findViewById(R.id.ivProfile);

        tvName.setText(name);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(R.drawable.myprofile);
        requestOptions.placeholder(R.drawable.myprofile);
        requestOptions.centerCrop();
        Glide.with(mContext).setDefaultRequestOptions(requestOptions).load(image).into(ivProfile);
        dialog.show();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserName, tvUserNumber;
        ImageView ivUserImage;
        LinearLayout llMain;

        public MyViewHolder(View view) {
            super(view);

            tvUserName = view.findViewById(R.id.tvUserName);
            tvUserNumber = view.findViewById(R.id.tvUserNumber);
            ivUserImage = view.findViewById(R.id.ivUserImage);
            llMain = view.findViewById(R.id.llMain);
        }
    }

    /**
     * Needs to be called before the list can be tapped, because onBindViewHolder's row click calls
     * mListener directly.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Receives the adapter position of a tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
