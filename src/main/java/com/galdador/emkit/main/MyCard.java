/*
 * Builds and refreshes a ListView of cards for the Context that created it, and that Context must
 * also implement ViewAccessNotifier. Each reload runs as an AsyncTask. In the background it loads
 * a JSON parser class from a jar in the app's private "dex" directory and asks it for cards,
 * either from local storage or from the server. onPostExecute then runs on the UI thread: it
 * stores the list, creates or updates the adapter, and reports success or an error view to the
 * notifier. The constructor starts a local load at once, so getList returns null until a load
 * first returns a list.
 */
package com.galdador.emkit.main;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;

public class MyCard {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Static, so it is shared by every MyCard: each construction with a Context replaces it for
     * all instances, and the adapter and both tasks read it.
     */
    private static Context ctx;
    /**
     * Latest non-null load result, or null before one arrives; the click listener indexes it by
     * row position.
     */
    private ArrayList<CardDetails> marrayList;
    /**
     * Created on the first non-empty load and reused by later loads.
     */
    private MYCardAdapter mbaseAdapter;
    private ListView listView;
    /**
     * The no-argument constructor leaves listView and notifier null, yet the tasks' result
     * handling uses both, so loading needs the Context constructor.
     */
    private ViewAccessNotifier notifier;

    /**
     * Mode values for updateList.
     */
    public static int TYPE_LIST_LOCAL = 0;
    public static int TYPE_LIST_SERVER = 1;


    public MyCard() {
    }

    public MyCard(Context context) {
        ctx = context;
        // Throws ClassCastException if the Context does not implement ViewAccessNotifier.
        notifier = (ViewAccessNotifier) context;
        listView = new ListView(ctx);
        // Loading starts before the caller has the ListView, so the notifier may be called back
        // first.
        new updateModelAsyncTask().execute();
    }

    /**
     * get the latest card list
     */
    public ArrayList<CardDetails> getList() {
        return marrayList;
    }

    /**
     * get the latest cards listview
     */
    public ListView getCardsListView() {
        // Each call replaces the previous listener. Position indexes marrayList, which matches the
        // rows because every load hands the same list object to both the field and the adapter.
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CardDetails cardHolder = marrayList.get(position);
                if (cardHolder != null) {
                    IniteMkitDetails idetails = new IniteMkitDetails();
                    idetails.openCard(ctx, cardHolder);
                }
            }
        });
        return listView;
    }


    /**
     * reload the card list from local storage or from the server
     */
    public void updateList(int _mode) {
        // Any value other than TYPE_LIST_LOCAL selects the server, so updateList(1) and
        // updateList(5) both load from the server.
        if (_mode == TYPE_LIST_LOCAL) {
            new updateModelAsyncTask().execute();
        } else {
            new updateServerModelAsyncTask().execute();
        }
    }


    /*
     * Cards items
     */
    private class MYCardAdapter extends BaseAdapter {
        /**
         * Same list object as marrayList, replaced by setArrayList on each reload.
         */
        private ArrayList<CardDetails> arrayList;

        private MYCardAdapter(ArrayList<CardDetails> arrayList) {
            this.setArrayList(arrayList);
        }

        @Override
        public int getCount() {
            return getArrayList().size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            MYViewHolder holder;

            // A row view is inflated only when none is recycled; the holder kept in its tag means
            // findViewById runs once per row view, not once per bind.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.mycards_item, parent, false);

                holder = new MYViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);

            } else {

                holder = (MYViewHolder) convertView.getTag();
            }

            CardDetails cardHolder = getArrayList().get(position);
            // Label falls back from card name to title to an empty string; for a card with a null
            // name and the title "Gold", the row shows "Gold".
            holder.textView.setText(cardHolder.getCardName() != null ? cardHolder.getCardName() : cardHolder.getTitle() != null ? cardHolder.getTitle() : "");
            return convertView;
        }

        public ArrayList<CardDetails> getArrayList() {
            return arrayList;
        }

        public void setArrayList(ArrayList<CardDetails> arrayList) {
            this.arrayList = arrayList;
        }
    }

    /**
     * Static nested class, so a holder keeps no reference to a MyCard.
     */
    static class MYViewHolder {
        TextView textView;
    }


    /**
     * Loads the locally stored card list through the dynamically loaded JSON parser plugin.
     */
    private class updateModelAsyncTask extends AsyncTask<Void, Void, ArrayList<CardDetails>> {
        @Override
        protected ArrayList<CardDetails> doInBackground(Void... params) {
            // Every load rewrites the shared static EmkitInitialization.dexInternalStoragePath to
            // the same jar path. The optimized output goes to the private "outdex" directory.
            final File optimizedDexOutputPath = ctx.getDir("outdex", Context.MODE_PRIVATE);
            EmkitInitialization.dexInternalStoragePath = new File(ctx.getDir("dex", Context.MODE_PRIVATE),
                    "emkit_dex.jar");
            // The app's class loader is the parent, so JSONParserExternal resolves to the app's
            // own copy and the cast of the plugin instance can succeed.
            DexClassLoader cl = new DexClassLoader(EmkitInitialization.dexInternalStoragePath.getAbsolutePath(),
                    optimizedDexOutputPath.getAbsolutePath(),
                    null,
                    ctx.getClassLoader());
            // Stays null if loading, instantiating, casting or parsing throws, and onPostExecute
            // treats that null as the error case.
            ArrayList ar = null;
            JSONParserExternal lib;
            try {
                lib = (JSONParserExternal) cl.
                        loadClass("com.galdador.emkit.plugin.json.JSONParser").
                        newInstance();
                ar = lib.getCardDetailsList(ctx);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return ar;
        }

        @Override
        protected void onPostExecute(ArrayList<CardDetails> result) {
            super.onPostExecute(result);
            // Three outcomes: null keeps the previous list and reports an error; an empty list
            // replaces the cards and reports an error; a non-empty list reports success.
            if (result != null) {
                marrayList = result;
                Logger.d(TAG, "cards marrayList.size(): " + marrayList.size());

                if (marrayList.size() > 0) {
                    if (mbaseAdapter == null) {
                        Logger.d(TAG, "mbaseAdapter == null");
                        // Visibility is set only when the adapter is first created.
                        listView.setVisibility(View.VISIBLE);
                        mbaseAdapter = new MYCardAdapter(marrayList);
                        listView.setAdapter(mbaseAdapter);
                        notifier.onViewAccessSuccess();
                    } else {
                        Logger.d(TAG, "mbaseAdapter != null");
                        mbaseAdapter.setArrayList(marrayList);
                        mbaseAdapter.notifyDataSetChanged();
                        notifier.onViewAccessSuccess();
                    }
                } else {
                    // The shown rows go with the cards they stood for.
                    if (mbaseAdapter != null) {
                        mbaseAdapter.setArrayList(marrayList);
                        mbaseAdapter.notifyDataSetChanged();
                    }
                    notifier.onViewAccessError(buildErrorView());
                }
            } else {
                // The field and adapter keep their previous cards here, so the ListView can still
                // show old rows while an error view is reported.
                notifier.onViewAccessError(buildErrorView());
            }
        }

        /**
         * Builds a fresh message view for each error. Its centering rule and 10-pixel margins take
         * effect only if the notifier places it in a RelativeLayout.
         */
        private TextView buildErrorView() {
            TextView errorView = new TextView(ctx);
            errorView.setText(R.string.cards_emptymsg);
            errorView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // setTextSize(20) is in scaled pixels (sp).
            errorView.setTextColor(Color.WHITE);
            errorView.setTextSize(20);
            // This cast holds because the params set three lines above are
            // RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errorView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layoutParams.setMargins(10, 10, 10, 10);
            errorView.setLayoutParams(layoutParams);
            return errorView;
        }
    }

    /**
     * Loads the card list from the server through the dynamically loaded JSON parser plugin.
     */
    class updateServerModelAsyncTask extends AsyncTask<Void, Void, ArrayList<CardDetails>> {

        public updateServerModelAsyncTask() {

        }

        @Override
        protected ArrayList<CardDetails> doInBackground(Void... params) {
            final File optimizedDexOutputPath = ctx.getDir("outdex", Context.MODE_PRIVATE);
            EmkitInitialization.dexInternalStoragePath = new File(ctx.getDir("dex", Context.MODE_PRIVATE),
                    "emkit_dex.jar");
            DexClassLoader cl = new DexClassLoader(EmkitInitialization.dexInternalStoragePath.getAbsolutePath(),
                    optimizedDexOutputPath.getAbsolutePath(),
                    null,
                    ctx.getClassLoader());
            ArrayList ar = null;
            JSONParserExternal lib;
            try {
                lib = (JSONParserExternal) cl.
                        loadClass("com.galdador.emkit.plugin.json.JSONParser").
                        newInstance();
                // Differs from the local task only in this call, so any change to the loader setup
                // or to the result handling must be made in both task classes.
                ar = lib.getCardDetailsFromServer(ctx);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return ar;
        }

        @Override
        protected void onPostExecute(ArrayList<CardDetails> result) {
            super.onPostExecute(result);
            // Same three outcomes as the local task: null keeps the old list, empty clears it, and
            // both report an error view.
            if (result != null) {
                marrayList = result;
                Logger.d(TAG, "cards marrayList.size(): " + marrayList.size());

                if (marrayList.size() > 0) {
                    if (mbaseAdapter == null) {
                        Logger.d(TAG, "mbaseAdapter == null");
                        listView.setVisibility(View.VISIBLE);
                        mbaseAdapter = new MYCardAdapter(marrayList);
                        listView.setAdapter(mbaseAdapter);
                        notifier.onViewAccessSuccess();
                    } else {
                        Logger.d(TAG, "mbaseAdapter != null");
                        mbaseAdapter.setArrayList(marrayList);
                        mbaseAdapter.notifyDataSetChanged();
                        notifier.onViewAccessSuccess();
                    }
                } else {
                    // The shown rows go with the cards they stood for.
                    if (mbaseAdapter != null) {
                        mbaseAdapter.setArrayList(marrayList);
                        mbaseAdapter.notifyDataSetChanged();
                    }
                    notifier.onViewAccessError(buildErrorView());
                }
            } else {
                notifier.onViewAccessError(buildErrorView());
            }
        }

        /**
         * Duplicate of the local task's error view, built the same way.
         */
        private TextView buildErrorView() {
            TextView errorView = new TextView(ctx);
            errorView.setText(R.string.cards_emptymsg);
            errorView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            errorView.setTextColor(Color.WHITE);
            errorView.setTextSize(20);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errorView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layoutParams.setMargins(10, 10, 10, 10);
            errorView.setLayoutParams(layoutParams);
            return errorView;
        }
    }
}
