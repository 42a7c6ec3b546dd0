/*
 * FAQ list adapter with text search. It keeps two static lists: rawList, the full set passed to
 * the constructor, and faqList, the rows currently shown. ItemFilter matches the lowercased query
 * as a substring of each question or answer and builds a new list from a snapshot of rawList.
 * publishResults then tells the communicator whether anything matched and, when it did, swaps
 * faqList through notifyMine. Because both lists are static, a newer adapter instance changes the
 * data seen by older ones.
 */
package com.evlerel.ncc.mobile.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evlerel.R;
import com.evlerel.ncc.mobile.pojos.FAQRestPojo;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class FaqListAdapter extends BaseAdapter implements Filterable {
    Context cont;
    private LayoutInflater mInflater;

    /**
     * getCount, getItem and getView read faqList; notifyMine replaces it with filter results.
     */
    private static ArrayList<FAQRestPojo> faqList;
    /**
     * rawList is set only by the constructor and is the source for every filter pass, so narrowing
     * the view never loses the full set.
     */
    private static ArrayList<FAQRestPojo> rawList;
    private ItemFilter mFilter = new ItemFilter();
    FaqListCommunicator communicator;


    public FaqListAdapter(Context con, ArrayList<FAQRestPojo> faqs, FaqListCommunicator communicator) {
        // Both fields start as the same list object; they diverge only once a filter result is
        // published.
        this.faqList = faqs;
        this.rawList = faqs;
        mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cont = con;
        this.communicator = communicator;
    }

    public int getCount() {
        return faqList.size();
    }

    public Object getItem(int position) {
        return faqList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the displayed list is swapped, and rawList is left alone, so an empty query later
     * restores every row.
     */
    public void notifyMine(ArrayList<FAQRestPojo> fil) {
        faqList = fil;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        faqList.size();

    }

    static class ViewHolder {
        TextView txtQ, txtA;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_faq_item, null);
            holder = new ViewHolder();
            holder.txtQ = (TextView) convertView.findViewById(R.id.txtQ);
            holder.txtA = (TextView) convertView.findViewById(R.id.txtA);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FAQRestPojo currrow = faqList.get(position);

        // The question is rendered as HTML, while the answer is set as plain text.
        holder.txtQ.setText(Html.fromHtml(currrow.getFAQ_QUS()));
        holder.txtA.setText(currrow.getFAQ_ANS());

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }


    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Lowercasing the query here, and each question and answer below, makes the match
            // case-insensitive.
            String filterString = constraint.toString().toLowerCase();
            // An empty query returns rawList itself with its full size, which resets the view to
            // all FAQs.
            if (filterString == null || filterString.length() == 0) {
                // The lock is the ItemFilter instance, so it only orders threads that use this
                // same filter.
                synchronized (this) {
                    results.values = rawList;
                    results.count = rawList.size();
                }
            } else {
                final ArrayList<FAQRestPojo> nlist = new ArrayList<>();
                final ArrayList<FAQRestPojo> list = new ArrayList<>();
                synchronized (this) {
                    // The loop runs over this copy, so a change to rawList during filtering does
                    // not affect the pass.
                    list.addAll(rawList);

                }
                String filterableString;

                int count = list.size();
                for (int i = 0; i < count; i++) {
                    FAQRestPojo filterableCont = list.get(i);
                    filterableString = filterableCont.getFAQ_QUS().toLowerCase();
                    String filterableStringA = filterableCont.getFAQ_ANS().toLowerCase();

                    // A match in either field keeps the item. For example, the query "PASS"
                    // becomes "pass", which is found in the question "Forgot Password?" once
                    // lowercased.
                    if (filterableString.contains(filterString) || filterableStringA.contains(filterString)) {
                        nlist.add(filterableCont);
                    }
                }

                results.values = nlist;
                results.count = nlist.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With zero matches faqList is not replaced, so the previous rows stay in the adapter
            // and onNothingFound is expected to handle the empty state. An empty rawList with an
            // empty query also lands here.
            if (results.count > 0) {
                communicator.onSomethingFound();
                notifyMine((ArrayList<FAQRestPojo>) results.values);
            } else {
                communicator.onNothingFound();
            }

        }
    }

    /**
     * The host implements this callback to switch between the list and a no-results state after
     * each filter pass.
     */
    public interface FaqListCommunicator {
        void onSomethingFound();

        void onNothingFound();

    }


}
