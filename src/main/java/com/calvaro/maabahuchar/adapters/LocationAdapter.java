/*
 * Shows QuintText records as rows of name, address and mobile number, taken from getOne, getTwo
 * and getThree. Each row is inflated once, its views are cached in a LocationViewHolder kept in
 * the row's tag, and a recycled row only has its text reset. getItem returns the name string
 * rather than the whole record.
 */
package com.calvaro.maabahuchar.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvaro.maabahuchar.R;
import com.calvaro.maabahuchar.records.QuintText;

import java.util.ArrayList;

public class LocationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<QuintText> locations;
    private LayoutInflater inflater;

    public LocationAdapter(Context context, ArrayList<QuintText> locations) {
        this.context = context;
        this.locations = locations;
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int i) {
        // Callers of getItemAtPosition get the location's name as a String, not the QuintText.
        return locations.get(i).getOne();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class LocationViewHolder {
        private TextView nameView;
        private TextView addressView;
        private TextView mobileView;
        private ImageView iconView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new LocationViewHolder();
            // A new row is inflated only when the list has no recycled view to reuse.
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_location, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.lblname);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.lbladdress);
            viewHolder.mobileView = (TextView) convertView.findViewById(R.id.lblmobile);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.imglocation);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (LocationViewHolder) convertView.getTag();
        viewHolder.nameView.setText(locations.get(position).getOne());
        // getTwo may hold HTML; Html.fromHtml decodes it and the result is appended after the
        // "Address:" label and a line break.
        viewHolder.addressView.setText("Address:\n"+Html.fromHtml(locations.get(position).getTwo()));
        viewHolder.mobileView.setText("Mobile : "+locations.get(position).getThree());
        return convertView;
    }
}
