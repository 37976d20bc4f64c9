/*
 * Lists points of interest, each row showing a 1-based serial number and the name and address
 * rendered from HTML. When a current position was given, a row also shows the straight-line
 * distance to that point in whole miles. Coordinates arrive as strings, both the current ones
 * passed to the constructor and each point's own, and are parsed again on every bind. Rows reuse a
 * holder stored in the view's tag.
 */
package com.veldato.bravo.bravodish.adapter;

import android.content.Context;
import android.location.Location;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldato.bravo.bravodish.BravoApplication;
import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.holder.CardObjectPOI;

import java.util.List;

public class MapFragmentAdapter extends BaseAdapter{

	Context context;
	List<CardObjectPOI> pointsOfInterest;
	String CurrentLatitude;
	String CurrentLongitude;
	
	public MapFragmentAdapter(Context context, List<CardObjectPOI> poiList, String CurrentLatitude, String CurrentLongitude){
		this.pointsOfInterest = poiList;
		this.context = context;
		this.CurrentLatitude = CurrentLatitude;
		this.CurrentLongitude = CurrentLongitude;
	}
	
	@Override
	public int getCount() {
		return pointsOfInterest.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the position-returning adapters, this returns the point itself.
		return pointsOfInterest.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater mInflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(convertView == null)
		{
			// Typefaces and the 13sp address size are set only on inflation; recycled rows keep
			// them.
			convertView = mInflater.inflate(R.layout.map_list, null);
			holder = new ViewHolder();
			holder.serailText = (TextView) convertView.findViewById(R.id.serial_textView);
			holder.name = (TextView) convertView.findViewById(R.id.spocers_textView);
			holder.address = (TextView) convertView.findViewById(R.id.address_textView);
			holder.distance = (TextView) convertView.findViewById(R.id.distance_textView);
			holder.name.setTypeface(BravoApplication.HELVETICA_NEUE_MEDIUM);
			holder.address.setTypeface(BravoApplication.HELVETICA_NEUE_REGULAR);
			holder.address.setTextSize(13f);
			holder.distance.setTypeface(BravoApplication.HELVETICA_NEUE_REGULAR);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		// Position 0 shows 1, position 1 shows 2, and so on.
		holder.serailText.setText(""+(position+1));
		if(CurrentLatitude != null) {
			// Distance is shown only when the current latitude parses to other than 0, which
			// callers pass when there is no location. Text that is not a number throws
			// NumberFormatException.
			if (Float.parseFloat(CurrentLatitude) != 0.0f) {
				holder.distance.setText(calculate(pointsOfInterest.get(position).getLatitude(), pointsOfInterest.get(position).getLongitude()));
			} else {
				holder.distance.setText("");
			}
		}
		else{
			holder.distance.setText("");
		}
		// Name and address are treated as HTML, so entities and tags in them are rendered rather
		// than shown literally.
		holder.name.setText(Html.fromHtml(pointsOfInterest.get(position).getName()));
		holder.address.setText(Html.fromHtml(pointsOfInterest.get(position).getAddress()));
		
		return convertView;
	}
	
	private class ViewHolder
	{
		TextView serailText;
		TextView name;
		TextView address;
		TextView distance;
	}
	
	/**
	 * Returns an empty string when either current coordinate is null; otherwise it measures with
	 * Location.distanceTo between the two points. Any coordinate that does not parse, the point's
	 * included, throws NumberFormatException.
	 */
	private String calculate(String endLat, String endLong){
		
		Location StartPoint=new Location("CurrentLocation");
		String totalValue = "";
		if(CurrentLatitude != null && CurrentLongitude != null){
			StartPoint.setLatitude(Double.parseDouble(CurrentLatitude));
			StartPoint.setLongitude(Double.parseDouble(CurrentLongitude));
			Location EndPoint=new Location("ServerLocation");
			EndPoint.setLatitude(Double.parseDouble(endLat));
			EndPoint.setLongitude(Double.parseDouble(endLong));
			double distance=StartPoint.distanceTo(EndPoint);//in meters
			// Metres to miles. For example, 2500 m becomes about 1.55 mi, which Math.round turns
			// into 2 mi; anything under about 805 m shows 0 mi.
			distance = distance * 0.000621371;
			totalValue = Math.round(distance) + " mi";
		}
		
		return totalValue;
		
	}
}
