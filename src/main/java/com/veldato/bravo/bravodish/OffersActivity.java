/*
 * Shows an offers screen whose card list comes from MyCard, loaded from the server. onCreate
 * inflates the layout into mainView and requests the list. onResume clears the container and
 * requests it again, so every return to the screen reloads it, and a first start requests it
 * twice. On a ViewAccessNotifier error the container shows only the given error text; success does
 * nothing here.
 */
package com.veldato.bravo.bravodish;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdador.emkit.main.MyCard;
import com.galdador.emkit.main.ViewAccessNotifier;

public class OffersActivity extends BaseActivity implements ViewAccessNotifier {

    private final String TAG = getClass().getSimpleName();
    public static final String FRAGEMNT_TAG = "OFFERS";
    Context ctx;
    MyCard mc;
    ListView listView;
    RelativeLayout rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.mycollection, mainView);
        this.ctx = this;
        setTitle("OFFERS");
        mc = new MyCard(this);
        rl = (RelativeLayout) findViewById(R.id.relativeLayout);
        mc.updateList(MyCard.TYPE_LIST_SERVER);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.no_animation, R.anim.out_to_right);
    }

    @Override
    public void onViewAccessSuccess() {

    }

    /**
     * Makes MyCard's list view the container's only child and shows it.
     */
    private void displayList(){
        listView=mc.getCardsListView();
         if(rl!=null){
            rl.removeAllViews();
        }
        rl.addView(listView);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewAccessError(TextView errorView) {
        // errorView must already carry RelativeLayout parameters, or this cast fails. The text is
        // pinned to the top with a 200-pixel top margin, centred and black.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) errorView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(0, 200, 0, 0);
        errorView.setTextColor(getResources().getColor(R.color.black));
        errorView.setGravity(Gravity.CENTER);
        errorView.setLayoutParams(params);
        rl.removeAllViews();
        rl.addView(errorView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(rl != null)
            rl.removeAllViews();
        mc.updateList(MyCard.TYPE_LIST_SERVER);
    }
}
