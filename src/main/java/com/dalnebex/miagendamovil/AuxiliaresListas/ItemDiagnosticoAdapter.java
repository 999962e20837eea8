/*
 * Feeds a list view from a list of ItemDiagnostico rows and shows only each diagnosis name. The
 * constructor keeps the caller's list by reference, so the count, the rows and the ids are read
 * from that list each time the list view asks for them.
 */
package com.dalnebex.miagendamovil.AuxiliaresListas;

import ItemsListas.ItemDiagnostico;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnebex.miagendamovil.R;

import java.util.ArrayList;

/**
 * Adapter for diagnoses: one row per diagnosis with its name.
 */
public class ItemDiagnosticoAdapter extends BaseAdapter {
    protected Activity activity;
    protected ArrayList<ItemDiagnostico> items;

    public ItemDiagnosticoAdapter(Activity activity, ArrayList<ItemDiagnostico> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Counts the list as it stands now, so rows added to the caller's list appear only after
        // the list view is told to refresh.
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the diagnosis codigo.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // A recycled row is reused as it is, and the setText below overwrites the previous
        // diagnosis name.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // It is inflated with no parent, so the list does not supply layout params for the
            // layout's root.
            vi = inflater.inflate(R.layout.list_item_diagnostico, null);
        }

        ItemDiagnostico item = items.get(position);

        TextView nombre = vi.findViewById(R.id.nombreDiagnostico);
        nombre.setText(item.getNombre());

        return vi;
    }
}
