/*
 * Shows AppItem rows in a RecyclerView and narrows them by a text query. The full list and the
 * shown list start as the same list. The filter from getFilter swaps in a new shown list and
 * redraws every row, and binding reads only the shown list. Each row loads its icon with Picasso,
 * renders the description as HTML, shows a random rating and sends taps on any part of the row to
 * the OnAppClickListener given through setListener.
 */
package com.SynoRel.knock_down_angrychicken;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> implements Filterable {

    /**
     * allItems is the source that every filter pass starts from. visibleItems is what positions
     * index into, so getItemCount and onBindViewHolder must both read it.
     */
    private List<AppItem> allItems;
    private List<AppItem> visibleItems;
    private OnAppClickListener listener;
    private Context context;

    public AppListAdapter(Context ctx, List<AppItem> items) {
        this.allItems = items;
        this.visibleItems = items;
        this.context = ctx;
    }

    @Override
    public AppViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The row is inflated without a parent. The holder looks up its child views once here, so
        // binding only has to fill them.
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_exitpage_searchapp, null));
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        final AppItem item = visibleItems.get(position);
        // An empty or null icon URL skips the Picasso request, and the image view is left as it
        // was.
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            Picasso.with(context)
                .load(item.getIconUrl())
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.icon);
        }
        // The description may contain HTML markup, which is rendered here. The filter matches the
        // same raw string, tags included.
        holder.name.setText(Html.fromHtml(item.getDescription()));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's listener field is read at tap time, not at bind time, so
                // setListener may be called after rows are bound.
                AppListAdapter.this.listener.onAppClicked(item);
            }
        };
        holder.icon.setOnClickListener(listener);
        holder.name.setOnClickListener(listener);
        holder.container.setOnClickListener(listener);

        Log.w("msg","Random");
        Random r = new Random();
        // nextInt(4)+1 gives 1 to 4 and nextInt(9)+1 gives 1 to 9, so the text runs from 1.1 to
        // 4.9; for example, i 3 and j 7 show 3.7. A new value is drawn on every bind, so the
        // rating changes as rows scroll back into view.
        int i = r.nextInt(5-1) + 1;
        int j = r.nextInt(10-1) + 1;
        if(i==1 || i==2) {
            holder.rateText.setText(i + "." + j);
        }else {
            holder.rateText.setText(i + "." + j);
        }
    }

    @Override
    public int getItemCount() {
        // A null shown list counts as empty.
        return visibleItems != null ? visibleItems.size() : 0;
    }

    public void setListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Each pass starts again from allItems, so the list can both narrow and widen. An
                // empty query restores everything; otherwise the match is a case-insensitive
                // substring test on the description.
                // visibleItems, which the UI thread reads, changes only in publishResults.
                String input = charSequence.toString();
                List<AppItem> matches;
                if (input.isEmpty()) {
                    matches = allItems;
                } else {
                    List<AppItem> filteredList = new ArrayList<AppItem>();
                    for (AppItem a : allItems) {
                        if (a.getDescription().toLowerCase().contains(input.toLowerCase())) {
                            filteredList.add(a);
                        }
                    }

                    matches = filteredList;
                }

                FilterResults results = new FilterResults();
                results.values = matches;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // This runs on the UI thread after filtering. Swapping the list and calling
                // notifyDataSetChanged together keeps the count and the positions consistent.
                visibleItems = (ArrayList<AppItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };

        return filter;
    }

    /**
     * Holds the icon, name, rating text and row container. Binding gives all three tappable views
     * the same listener.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {

        protected ImageView icon;
        protected TextView name;
		private final TextView rateText;
		private final RelativeLayout container;

        public AppViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.appicon);
            name = itemView.findViewById(R.id.app_name);
			rateText = itemView.findViewById(R.id.rate_real);
			container = itemView.findViewById(R.id.rlMainItemView);
        }
    }
}
