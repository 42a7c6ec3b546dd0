/*
 * Grid adapter for support tickets. The constructor counts tickets whose status is not "CLOSED"
 * (ignoring case) and writes that count as coloured HTML into the given TextView. Each cell shows
 * a fixed "Ticket ID" label, the ticket's id, and a coloured CLOSED or OPEN status. The ticket
 * list is static, so it is shared across instances.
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
import com.evlerel.ncc.mobile.pojos.TicketRestPojo;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class TicketsGridAdapter extends BaseAdapter {
    Context cont;
    private LayoutInflater mInflater;
    private static ArrayList<TicketRestPojo> ticketList;

    public TicketsGridAdapter(Context con, ArrayList<TicketRestPojo> tickets, TextView txtOpenCount) {
        ticketList = tickets;
        // For a null list the count TextView keeps its previous text and getCount returns 0, so no
        // cells are drawn.
        if (tickets != null) {
            int OpenCount = 0;
            for (TicketRestPojo ticket : tickets) {
                // Any status other than CLOSED counts as open. For example, the statuses OPEN,
                // closed and Pending give a count of 2.
                if (!ticket.getStatus().equalsIgnoreCase("CLOSED")) {
                    OpenCount++;
                }
            }
            // The label and the number are coloured separately through HTML font tags.
            txtOpenCount.setText(Html.fromHtml("<font color=#515151> Your Open Ticket : </font><font color=#57AF36>" + OpenCount + "</font>"));
        }
        mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cont = con;
    }

    public int getCount() {
        // getItem and getView are called only for positions below this count, so they do not need
        // their own null guard.
        return ticketList == null ? 0 : ticketList.size();
    }

    public Object getItem(int position) {
        return ticketList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        ticketList.size();

    }

    static class ViewHolder {
        TextView txtTickTitle, txtTickID, txtTickStatus;


    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_ticket_item, null);
            holder = new ViewHolder();
            holder.txtTickTitle = (TextView) convertView.findViewById(R.id.txtTickTitle);
            holder.txtTickID = (TextView) convertView.findViewById(R.id.txtTickID);
            holder.txtTickStatus = (TextView) convertView.findViewById(R.id.txtTickStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TicketRestPojo currrow = ticketList.get(position);
        holder.txtTickTitle.setText("Ticket ID");
        holder.txtTickID.setText(currrow.getMY_TKT_ID());
        // Uppercasing before the comparison matches the case-insensitive test in the constructor,
        // so the status in each cell agrees with the open count.
        if (currrow.getStatus().toUpperCase().equals("CLOSED")) {
            holder.txtTickStatus.setText("CLOSED");
            holder.txtTickStatus.setTextColor(cont.getResources().getColor(R.color.tick_close));

        } else {
            // Every status other than CLOSED is displayed as OPEN, whatever its actual text.
            holder.txtTickStatus.setText("OPEN");
            holder.txtTickStatus.setTextColor(cont.getResources().getColor(R.color.tick_open));
        }


        return convertView;
    }

}
