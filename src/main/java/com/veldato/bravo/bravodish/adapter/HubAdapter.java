package com.veldato.bravo.bravodish.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldato.bravo.bravodish.BravoApplication;
import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.utils.Logger;
import com.veldato.bravo.bravodish.utils.Utility;
import com.squareup.picasso.Picasso;

public class HubAdapter extends BaseAdapter {

    private final String TAG = this.getClass().getSimpleName();
    private int cnt = 0;
    private Context context;
    private String[] hubList;
    private String[] hubImgList;

    public HubAdapter(Context context, String[] menuList, String[] hubImgList) {
        this.context = context;
        this.hubList = menuList;
        this.hubImgList = hubImgList;
        // The count is fixed here from the name array, so later changes to either array are not
        // seen. The image array needs at least this many entries or getView throws
        // ArrayIndexOutOfBoundsException.
        cnt = hubList.length;
    }

    @Override
    public int getCount() {
        return cnt;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the name at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        String name =  hubList[position];
        HubListHolder widgetHolder;

        // Only a freshly inflated row gets its views looked up and its typeface set; a recycled
        // row reuses the holder from its tag.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.hub_list_items, null);
            widgetHolder = new HubListHolder();
            widgetHolder.hubItemDesc = (TextView) view.findViewById(R.id.menu_text);
            widgetHolder.icon = (ImageView) view.findViewById(R.id.menu_image);
            widgetHolder.hubItemDesc.setTypeface(BravoApplication.SOHOPRO_LIGHT);
            view.setTag(widgetHolder);
        } else {
            widgetHolder = (HubListHolder) view.getTag();
        }

        widgetHolder.name = name;

        // The inbox row is matched case-insensitively. Its badge is made visible and filled only
        // when there are unread items; every other row, recycled ones too, hides it.
        TextView  countText = (TextView) view.findViewById(R.id.count_text_hub);
        countText.setVisibility(View.GONE);
        if(widgetHolder.name.equalsIgnoreCase("inbox")){
            if(BravoApplication.unreadCount > 0) {
                countText.setVisibility(View.VISIBLE);
                countText.setText("" + BravoApplication.unreadCount);
            }
        }

        widgetHolder.hubItemDesc.setText(name);

        // For an entry news this looks up selector_hub_news; a result of 0 is taken to mean there
        // is no such drawable.
        int id = Utility.getResourceId("selector_hub_" + hubImgList[position] , context);
        // A download still pending for the recycled view's last row would replace the icon set here.
        Picasso.with(context).cancelRequest(widgetHolder.icon);
        if (id != 0) {
            widgetHolder.icon.setImageResource(id);
        }
        else {
            if (hubImgList[position].contains("http://")) {
                Picasso.with(context)
                        .load(hubImgList[position])
                        .placeholder(R.drawable.ic_loading)
                        .error(R.drawable.ic_loading)
                        .into(widgetHolder.icon);
            }else {
                Logger.w(TAG,"*** Icon URL not available ***");
                // Clearing the drawable keeps a recycled row from showing the icon of the row it
                // last displayed.
                widgetHolder.icon.setImageDrawable(null);
            }
        }
        return view;
    }

    static class HubListHolder {
        String name;
        TextView hubItemDesc;
        ImageView icon;
    }
}
