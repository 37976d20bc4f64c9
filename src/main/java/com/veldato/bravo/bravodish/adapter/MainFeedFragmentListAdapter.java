/*
 * Backs the main feed list with a header row at position 0 followed by one row per event, so list
 * position p shows event p - 1. The two view types keep header and event rows from being recycled
 * into each other. Event rows are bound through a wrapper kept as the view's tag. The header view
 * is remembered in firstRow so that setVisible and setInvisible can show or hide it later.
 */
package com.veldato.bravo.bravodish.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.adapter.wrapper.MainFeedFragmentWrapper;
import com.veldato.bravo.bravodish.fragment.MainFeedFragment;
import com.veldato.bravo.bravodish.holder.Event;
import com.veldato.bravo.bravodish.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class MainFeedFragmentListAdapter extends BaseAdapter {

    private final String TAG = this.getClass().getSimpleName();
    private MainFeedFragment fragment;
    private List<Event> eventList;
    private View firstRow;
    int i=3;
    Context con;
    ArrayList<Boolean> fadeIn;
     TextView tv;
    /**
     * Sets only eventList. getView inflates through fragment's activity, which only the
     * three-argument constructor provides.
     */
    public MainFeedFragmentListAdapter(Activity activity, List<Event> searchResults) {
        Logger.i(TAG, "HomeFragmentListAdapter");
        eventList = searchResults;

    }

    public MainFeedFragmentListAdapter(MainFeedFragment mainFeedFragment, List<Event> mainList,Context context) {
        Logger.i(TAG, "HomeFragmentListAdapter");
        fragment = mainFeedFragment;
        eventList = mainList;
        con = context;


    }

    @Override
    public int getCount() {
        // one extra row for the header at position 0
        return eventList.size() + 1;
    }

    /**
     * Rebuilds fadeIn with one false flag per event in mainList; for example, three events give
     * [false, false, false]. eventList itself is not replaced.
     */
    public void setData(List<Event> mainList){
        fadeIn = new ArrayList<>(mainList.size());
        for(int i=0;i<mainList.size();i++){
            fadeIn.add(false);
        }

    }
    /**
     * Both this and setVisible work on firstRow, which is set only when getView inflates the
     * header. They must not be called before the header row has been built.
     */
    public void setInvisible() {

        firstRow.findViewById(R.id.demo_id).setVisibility(View.GONE);
        firstRow.setVisibility(View.GONE);


    }
    public void setVisible() {
        firstRow.findViewById(R.id.demo_id).setVisibility(View.VISIBLE);
        firstRow.setVisibility(View.VISIBLE);

    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        MainFeedFragmentWrapper wrapper = null;
        if (view == null) {
            if (getItemViewType(position) == 0) {
                view = LayoutInflater.from(fragment.getActivity())
                        .inflate(R.layout.home_fragment_list_item_one, null);
                firstRow = view;
                // The header's tag is the view itself, unlike event rows, which carry a wrapper.
                view.setTag(firstRow);
            }  else if (getItemViewType(position) == 1) {
                view = LayoutInflater.from(fragment.getActivity())
                        .inflate(R.layout.home_fragment_list_item, null);
                wrapper = new MainFeedFragmentWrapper(view, fragment);
                view.setTag(wrapper);

            }

        } else if (getItemViewType(position) == 1) {

            wrapper = (MainFeedFragmentWrapper) view.getTag();

        }

         if (getItemViewType(position) == 0) {
             // Rebinding the header shows it again after a setInvisible.
             setVisible();
        } else if (getItemViewType(position) == 1) {
            // Position 3 binds eventList.get(2); the offset skips the header row.
            wrapper.buildScreen(eventList.get(position - 1));
        }

        return view;
    }

}
