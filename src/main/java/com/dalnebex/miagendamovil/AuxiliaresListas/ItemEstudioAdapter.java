/*
 * Feeds a list view from a list of ItemEstudio rows. Each row shows two texts: the study from
 * getEstudio and the mutual from getMutualNom. The constructor keeps the caller's list by
 * reference, so the count, the rows and the ids are read from that list each time the list view
 * asks for them.
 */
package com.dalnebex.miagendamovil.AuxiliaresListas;

import ItemsListas.ItemEstudio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnebex.miagendamovil.R;

import java.util.ArrayList;

/**
 * Adapter for studies: the study name on the first line and the mutual name below it.
 */
public class ItemEstudioAdapter extends BaseAdapter {

    protected Activity activity;
    protected ArrayList<ItemEstudio> items;

    public ItemEstudioAdapter(Activity activity, ArrayList<ItemEstudio> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Returns the id stored in the row, and the list view passes it as the id argument of its
        // click callbacks.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // A recycled row is reused as it is; both texts are set again below, so the row never
        // keeps the previous study or mutual.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // It is inflated with no parent, so the list does not supply layout params for the
            // layout's root.
            vi = inflater.inflate(R.layout.list_item_estudio, null);
        }

        ItemEstudio item = items.get(position);

        TextView estudio = vi.findViewById(R.id.nombreEstudio);
        estudio.setText(item.getEstudio());
        TextView mutual = vi.findViewById(R.id.nombreMutual);
        mutual.setText(item.getMutualNom());

        return vi;

    }
}
