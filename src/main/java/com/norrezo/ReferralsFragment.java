/*
 * Lists the users referred by the current user from a ReferralsResponse passed in the fragment's
 * arguments, with no network request of its own. On the first onActivityCreated it reads that
 * response, sets the title, and finds the list, spinner and empty-message views. showReferrals
 * then shows either the empty message or a vertical list. The static ReferralsAdapter fills each
 * row with the referred user's avatar, name, points and formatted join date. Both paths hide the
 * loading spinner.
 */
package com.norrezo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.model.ReferralsModel;
import com.model.ReferralsResponse;
import com.squareup.picasso.Picasso;
import com.norrezo.winfreebies.freecashapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ReferralsFragment extends Fragment {

    private View rootView = null;
    /**
     * Makes the argument read and list setup below run once per instance.
     */
    public boolean initialized = false;

    private Context context;

    private ReferralsResponse referralsResponse;

    private RecyclerView recyclerView;
    private TextView emptyView;
    private SpinKitView loadingView;
    private String pageTitle;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!this.initialized) {
            this.initialized = true;

            rootView = getView();

            // Callers must supply arguments holding a ReferralsResponse under "intentData". This
            // fragment only displays that data.
            referralsResponse = (ReferralsResponse) getArguments().getSerializable("intentData");
            
            // context is only assigned in onCreateView, which must already have run.
            pageTitle = context.getResources().getString(R.string.referrals);
            ((MainPage)context).showTitle(pageTitle);

            recyclerView = rootView.findViewById(R.id.dynamic_listview);
            loadingView = rootView.findViewById(R.id.spin_kit);
            emptyView = rootView.findViewById(R.id.errorView);


            showReferrals();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_referrals, container, false);
        }

        context = getActivity();


        return rootView;
    }



    private void showReferrals() {

        // An empty list goes to the empty state. Otherwise any shown empty message is hidden
        // before the list is filled.
        if (referralsResponse.getData().isEmpty()){
            showEmptyState();
        }
        else {
            hideEmptyView();

            ReferralsAdapter referralsAdapter = new ReferralsAdapter(context, referralsResponse.getData());

            recyclerView.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(referralsAdapter);

            loadingView.setVisibility(View.GONE);
        }


    }

    private void hideEmptyView() {
        // Visibility changes only when the message is currently shown.
        if (emptyView.getVisibility() == View.VISIBLE){
            emptyView.setVisibility(View.GONE);
        }
    }


    void showEmptyState() {
        // The no_items pattern is filled with this page's title.
        String noItemsMessage = String.format(context.getResources().getString(R.string.no_items), pageTitle);
        emptyView.setText(noItemsMessage);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }


    /**
     * Static, so it cannot reach the fragment; the context and list are passed in and kept as
     * given.
     */
    public static class ReferralsAdapter extends RecyclerView.Adapter<ReferralsAdapter.ReferralsViewHolder> {
        ArrayList<ReferralsModel> referralItems;

        Context context;


        ReferralsAdapter(Context context, ArrayList<ReferralsModel> referralItems){
            this.context = context;
            this.referralItems = referralItems;
        }

        /**
         * Converts a "yyyy-MM-dd HH:mm:ss" timestamp to day, three-letter month and year, using
         * English month names whatever the device locale. If parsing fails, the trace is printed
         * and null is returned.
         */
        private String formatDate(String regDate){
            SimpleDateFormat informat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat outformat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            String formatdate = null;
            Date date;
            try {
                date = informat.parse(regDate);
                formatdate = outformat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return formatdate;
        }

        static class ReferralsViewHolder extends RecyclerView.ViewHolder {

            ImageView avatarView;
            TextView nameView, pointsView, dateView;



            ReferralsViewHolder(View itemView) {
                super(itemView);

                avatarView = itemView.findViewById(R.id.image);
                nameView = itemView.findViewById(R.id.name);
                pointsView = itemView.findViewById(R.id.points);
                dateView = itemView.findViewById(R.id.date);

            }

        }

        @Override


        public ReferralsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_referrals, parent, false);

            return new ReferralsViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ReferralsViewHolder holder, int position) {
            ReferralsModel item = referralItems.get(position);

            // The placeholder drawable shows while loading and stays if the picture fails to load.
            Picasso.get().load(item.getProfile_pic()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.avatarView);
            holder.nameView.setText(item.getName());
            holder.pointsView.setText(item.getPoints());
            // The joined_on_x pattern is filled with the formatted registration date.
            holder.dateView.setText(String.format(context.getResources().getString(R.string.joined_on_x), formatDate(item.getRegistration_date())));


        }

        @Override
        public int getItemCount() {
            // The count comes straight from the list given to the constructor.
            return referralItems.size() ;
        }

    }

}
