/*
 * ListView adapter for announcements that shows each title rendered as HTML and hides the content
 * view in every row. Rows are inflated once and then reused, with a ViewHolder tag that caches the
 * child view lookups. The list is held in a static field, so creating a new adapter replaces the
 * data that every existing instance reads.
 */
package com.evlerel.ncc.mobile.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlerel.R;
import com.evlerel.ncc.mobile.pojos.AnnouncementRestPojo;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class AnnouncementsListAdapter extends BaseAdapter {
    Context cont;
    private LayoutInflater mInflater;
    /**
     * Static, so this list is shared by all adapter instances, and the last constructor call
     * decides what each of them shows.
     */
    private static ArrayList<AnnouncementRestPojo> announcementList;


    public AnnouncementsListAdapter(Context con, ArrayList<AnnouncementRestPojo> announcements) {
        announcementList = announcements;
        mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cont = con;
    }

    public int getCount() {
        // The constructor does not check for null, so a non-null list must be passed in.
        return announcementList.size();
    }

    public Object getItem(int position) {
        return announcementList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        announcementList.size();

    }

    static class ViewHolder {
        TextView txtAnnouncementTitle, txtAnnouncementContent;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_announcement_item, null);
            holder = new ViewHolder();
            holder.txtAnnouncementContent = (TextView) convertView.findViewById(R.id.txtAnnouncementContent);
            holder.txtAnnouncementTitle = (TextView) convertView.findViewById(R.id.txtAnnouncementTitle);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AnnouncementRestPojo currrow = announcementList.get(position);


        // Html.fromHtml interprets markup in the title, so tags in the server text become styling
        // rather than visible characters.
        holder.txtAnnouncementTitle.setText(Html.fromHtml(currrow.getTITLE()));

        // Content is hidden in every row, so the list shows titles only.
        holder.txtAnnouncementContent.setVisibility(View.GONE);

        return convertView;
    }


}
