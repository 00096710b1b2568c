/*
 * Shows candidate locations, each row giving the place name and address, and marks only the row at
 * the preselected position; a tap reports that row's adapter position to the listener, and
 * getLocation turns it back into a LocationInfo.
 */
package com.torvirel.qihua.pages.feed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.LocationInfo;
import com.torvirel.qihua.databinding.LocationContentBinding;
import com.torvirel.qihua.pages.base.BaseViewHolder;
import com.torvirel.qihua.pages.base.OnItemClickListener;

import java.util.List;

class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickListener listener;
    private List<LocationInfo> locations;
    /**
     * -1 means no row is marked; the constructor sets the value passed in.
     */
    private int selectedPosition = -1;

    LocationAdapter(Context context, List<LocationInfo> locations, int position) {
        this.context = context;
        // The caller's list is kept by reference, not copied.
        this.locations = locations;
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLocationHolder(parent, viewType);
    }

    public LocationHolder createLocationHolder(ViewGroup parent, int viewType) {
        LocationContentBinding binding = LocationContentBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new LocationHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof LocationHolder) {
            ((LocationHolder) holder).binding.selectAddress.setVisibility(View.GONE);
            ((LocationHolder) holder).binding.poiName.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            LocationInfo location = locations.get(position);
            ((LocationHolder) holder).binding.poiName.setText(location.getPoiName());
            ((LocationHolder) holder).binding.addressDetail.setText(location.getAddress());
            if(position==selectedPosition) {
                ((LocationHolder) holder).binding.selectAddress.setVisibility(View.VISIBLE);
            }
        }
    }


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Positions at or past the end give null; a negative position makes List.get throw
     * IndexOutOfBoundsException.
     */
    LocationInfo getLocation(int position) {
        return position<locations.size()?locations.get(position):null;
    }

    private class LocationHolder extends BaseViewHolder<LocationContentBinding> {
        LocationHolder(LocationContentBinding binding) {
            super(binding);

            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(listener!=null) {
                        // The adapter position is read at tap time, so it reflects the row's
                        // current place in the list.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
