/*
 * Binds a list of UserModel rows into a RecyclerView, each row showing a "last first
 * middle-initial" name, a Glide-loaded profile photo and a selection checkbox. The int type given
 * at construction picks which fragment's static select-all checkbox and selection bar the checkbox
 * clicks drive: 1 for UnverifiedFragment, 2 for VerifiedFragment, 3 for AdminFragment. Each
 * checkbox click writes the checked flag into its UserModel, recounts the whole list and updates
 * those fragment controls. Tapping the photo opens a dialog with the larger image. Tapping the
 * name passes the row position to the OnRecyclerviewItemClickListener.
 */
package com.velnetec.rasnal.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velnetec.rasnal.R;
import com.velnetec.rasnal.fragment.AdminFragment;
import com.velnetec.rasnal.fragment.UnverifiedFragment;
import com.velnetec.rasnal.fragment.VerifiedFragment;
import com.velnetec.rasnal.interfaces.OnRecyclerviewItemClickListener;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.utils.PreferenceHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Objects;

public class VerifyUserAdapter extends RecyclerView.Adapter<VerifyUserAdapter.MyViewHolder> {

    /**
     * Used by Glide and by showDialog; a Dialog needs a Context that can show windows, such as an
     * Activity.
     */
    Context mContext;

    private OnRecyclerviewItemClickListener listener;
    LayoutInflater inflater;

    /**
     * The constructor and updateList store the caller's list reference, so the isChecked flags set
     * by clicks here are visible through that same list.
     */
    private ArrayList<UserModel> mItemList = new ArrayList<>();
    /**
     * Chooses which fragment's static controls the checkbox handler updates; any value other than
     * 1, 2 or 3 updates none of them.
     */
    int type;
    private final int VIEW_TYPE_ITEM = 0;
    private OnItemClickListener mListener;

    String userTypeId = "";

    public static boolean isSelected = false;

    /**
     * Fields shared by every row of this adapter, rebuilt from scratch on each checkbox click.
     */
    public int Selectedsize=0;
    public int Unselectedsize = 0;


    public VerifyUserAdapter(Context context, ArrayList<UserModel> ItemList, OnRecyclerviewItemClickListener listener, int type) {
        this.mContext = context;
        this.mItemList = ItemList;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.type = type;
        // Read once here, so a later change to the stored user type is not seen by this adapter
        // instance.
        userTypeId = PreferenceHelper.getInstance(context).getUserTypeId();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_verify_user_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Swaps the list reference and rebinds every row, with no diffing, so all visible rows redraw.
     */
    public void updateList(ArrayList<UserModel> ItemList){
         mItemList = ItemList;
         notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final UserModel u = mItemList.get(position);

        final String middle = u.getMiddleName();
        // Middle initial; empty when there is no middle name
        final String first = middle == null || middle.isEmpty() ? "" : String.valueOf(middle.charAt(0));
        // For last name Doe, first name John and middle name Marie this shows "Doe John M"; with
        // no middle name it shows "Doe John " with a trailing space.
        holder.tvName.setText(u.getLastName() + " " + u.getFirstName() + " " + first);

        // The placeholder shows while the photo loads and the error image replaces a failed load;
        // centerCrop fills the circular view.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(R.drawable.myprofile);
        requestOptions.placeholder(R.drawable.myprofile);
        requestOptions.centerCrop();
        Glide.with(mContext).setDefaultRequestOptions(requestOptions).load(u.getPhotoPath()).into(holder.ivProfilePic);

        // Reuses the row's name string and photo path, so the dialog matches the list entry.
        holder.ivProfilePic.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                String name = u.getLastName() + " " + u.getFirstName() + " " + first;
                showDialog(name, u.getPhotoPath());
            }
        });

        // Selection checkbox visibility depends on the logged-in user's type
        switch (userTypeId) {
            // "1" always shows the checkbox, "2" hides it only in the type 3 list, "3" always
            // hides it; any other value leaves the visibility from the layout or the recycled row
            // untouched.
            case "1":
                holder.ckbxUserSelect.setVisibility(View.VISIBLE);
                break;

            case "2":
                if(type==3){
                    holder.ckbxUserSelect.setVisibility(View.GONE);
                }
                else {
                    holder.ckbxUserSelect.setVisibility(View.VISIBLE);
                }
                break;
            case "3":
                holder.ckbxUserSelect.setVisibility(View.GONE);
                break;

        }

        // Restores the checked state from the model before the listener is attached, because a
        // recycled view would otherwise keep the previous row's check; setChecked does not fire
        // the click listener.
        holder.ckbxUserSelect.setChecked(u.isChecked());
        holder.ckbxUserSelect.setTag(position);
        holder.ckbxUserSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reset first, since these fields still hold the totals from the last click on any
                // row.
                Selectedsize = 0;
                Unselectedsize = 0;

                // By the time onClick runs the checkbox already shows its toggled state, so the
                // model is set to match before recounting.
                if( holder.ckbxUserSelect.isChecked()){
                    u.setChecked(true);


                    // Full recount over the list: with 4 rows of which 3 are now checked,
                    // Selectedsize is 3 and Unselectedsize is 1, so select-all is turned off and
                    // the bar is shown.
                    for(int i=0; i<mItemList.size(); i++){
                        if(mItemList.get(i).isChecked())
                            Selectedsize++;
                        else
                            Unselectedsize++;
                    }
                    // Check the "select all" box only when every item is selected
                    if(type==1){
                        if(Selectedsize == mItemList.size()){
                            UnverifiedFragment.checkItem_All_unverified.setChecked(true);
                        }else {
                            UnverifiedFragment.checkItem_All_unverified.setChecked(false);
                        }
                    }
                    else if(type==2){
                        if(Selectedsize == mItemList.size()){
                            VerifiedFragment.checkItem_All_verified.setChecked(true);
                        }else {
                            VerifiedFragment.checkItem_All_verified.setChecked(false);
                        }
                    }
                    else if(type==3){
                        if(Selectedsize == mItemList.size()){
                            AdminFragment.checkItem_All.setChecked(true);
                        }else {
                            AdminFragment.checkItem_All.setChecked(false);
                        }


                    }

                    // Show the selection bar unless nothing is selected
                    if(type==1){
                        if(Unselectedsize == mItemList.size()){
                            UnverifiedFragment.linear_unverified.setVisibility(View.GONE);
                        }else {
                            UnverifiedFragment.linear_unverified.setVisibility(View.VISIBLE);
                        }
                    }
                    else if(type==2){
                        if(Unselectedsize == mItemList.size()){
                            VerifiedFragment.linear_verified.setVisibility(View.GONE);
                        }else {
                            VerifiedFragment.linear_verified.setVisibility(View.VISIBLE);
                        }
                    }
                    else if(type==3){
                        if(Unselectedsize == mItemList.size()){
                            AdminFragment.linear_admin.setVisibility(View.GONE);
                        }else {
                            AdminFragment.linear_admin.setVisibility(View.VISIBLE);
                        }


                    }
                }else{
                    // Unchecking can only lower the count, so this branch never shows the bar; it
                    // only hides it once every row is unchecked.
                    u.setChecked(false);

                    // Same recount as the checked branch; with 4 rows and none left checked,
                    // Unselectedsize reaches 4 and the bar is hidden.
                    for(int i=0; i<mItemList.size(); i++){
                        if(mItemList.get(i).isChecked())
                            Selectedsize++;
                        else
                            Unselectedsize++;
                    }

                    // Check the "select all" box only when every item is selected
                    if(type==1){
                        if(Selectedsize == mItemList.size()){
                            UnverifiedFragment.checkItem_All_unverified.setChecked(true);
                        }else {
                            UnverifiedFragment.checkItem_All_unverified.setChecked(false);
                        }

                    }
                    else if(type==2){
                        if(Selectedsize == mItemList.size()){
                            VerifiedFragment.checkItem_All_verified.setChecked(true);
                        }else {
                            VerifiedFragment.checkItem_All_verified.setChecked(false);
                        }


                    }
                    else if(type==3){
                        if(Selectedsize == mItemList.size()){
                            AdminFragment.checkItem_All.setChecked(true);
                        }else {
                            AdminFragment.checkItem_All.setChecked(false);
                        }
                    }

                    // Hide the selection bar when nothing is selected
                    if(type==1){
                        if(Unselectedsize == mItemList.size()){
                            UnverifiedFragment.linear_unverified.setVisibility(View.GONE);
                        }
                    }
                    else if(type==2){
                        if(Unselectedsize == mItemList.size()){
                            VerifiedFragment.linear_verified.setVisibility(View.GONE);
                        }
                    }
                    else if(type==3) {
                        if(Unselectedsize == mItemList.size()){
                            AdminFragment.linear_admin.setVisibility(View.GONE);
                        }

                    }
                }

            }
        });


        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onListItemClick((int) v.getTag());
            }
        });

        // The tag holds the bind-time position, which the click handler reads back and passes to
        // onListItemClick.
        holder.tvName.setTag(position);

        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onListItemClick((int) v.getTag());
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return mItemList == null ? 0 : mItemList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }


    /**
     * Caches the row's views once at creation so each bind does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvLoadMore, tvName;
        CheckBox ckbxUserSelect;
        CircleImageView ivProfilePic;


        public MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvLoadMore = view.findViewById(R.id.tvLoadMore);
            ckbxUserSelect = view.findViewById(R.id.ckbxUserSelect);
            ivProfilePic = view.findViewById(R.id.ivProfilePic);
        }
    }

    /**
     * Builds a new Dialog on each call, loading the photo with the same myprofile placeholder and
     * error image but without centerCrop.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showDialog(String name, String image) {
        final Dialog dialog = new Dialog(mContext);
        // Clears the default window background so only the custom_dialog_image layout is drawn;
        // requireNonNull throws NullPointerException if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog_image);
        // The custom_dialog_image layout must contain tvName and ivProfile, or these lookups
        // return null and the setText and Glide calls below fail.
        TextView tvName = dialog.findViewById(R.id.tvName);
        ImageView ivProfile = dialog.findViewById(R.id.ivProfile);
        tvName.setText(name);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(R.drawable.myprofile);
        requestOptions.placeholder(R.drawable.myprofile);
        Glide.with(mContext).setDefaultRequestOptions(requestOptions).load(image).into(ivProfile);
        dialog.show();
    }


}
