/*
 * Binds each Server to a row, with its flag found from the server's name. The list is kept as the
 * same reference the caller passed in, not a copy, so the caller's changes show up after a notify
 * call. A tap stores the server's name in a static field before the listener hears of it.
 */
package org.fenvevel.android.client;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.fenvevel.FlagResolver;
import org.fenvevel.UsageMonitor;

/**
 * Rows of the server list: each server's flag and name. A tap names the server in
 * UsageMonitor.serverSelectedAction, which the list returns as its result's action.
 */
public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.ServerHolder> {
    private final ArrayList<Server> servers;
    private final ServerSelectListener listener;

    public ServerListAdapter(ArrayList<Server> servers, ServerSelectListener listener) {
        this.servers = servers;
        this.listener = listener;
    }

    @Override
    public ServerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vpnprxy_server_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ServerHolder holder, int position) {
        final Server server = servers.get(position);
        holder.name.setText(server.getName());
        // The flag comes from the server's name, turned into a country code by FlagResolver.
        holder.flag.setImageDrawable(FlagResolver.getFlagDrawable(holder.itemView.getContext(), FlagResolver.toCountryCode(server.getName())));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the listener runs, so the listener can already read the chosen name.
                UsageMonitor.serverSelectedAction = server.getName();
                // The position is read at click time, so it stays correct if rows have moved since
                // the bind.
                listener.onServerSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    static class ServerHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView flag;

        ServerHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.server_name);
            flag = itemView.findViewById(R.id.server_flag);
        }
    }
}
