/*
 * Feeds a list view from a list of ItemEspecialidad rows and shows one text per row, taken from
 * getEspecialidad. The constructor keeps the caller's list by reference, so the count, the rows
 * and the ids are read from that list each time the list view asks for them.
 */
package com.dalnebex.miagendamovil.AuxiliaresListas;

import ItemsListas.ItemEspecialidad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnebex.miagendamovil.R;

import java.util.ArrayList;

/**
 * Adapter for specialties: one row per specialty with its name.
 */
public class ItemEspecialidadesAdapter extends BaseAdapter {
    protected Activity activity;
    protected ArrayList<ItemEspecialidad> items;

    public ItemEspecialidadesAdapter(Activity activity, ArrayList<ItemEspecialidad> items) {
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
        // The row id is the specialty codigo.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // A recycled row is reused as it is, and the setText below replaces the previous specialty
        // text.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // It is inflated with no parent, so the list does not supply layout params for the
            // layout's root.
            vi = inflater.inflate(R.layout.list_item_especialidad, null);
        }

        ItemEspecialidad item = items.get(position);

        TextView nombre = vi.findViewById(R.id.nombreEspecialidad);
        nombre.setText(item.getEspecialidad());

        return vi;
    }
}
