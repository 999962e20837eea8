/*
 * Lists a provider's schedule, one list_item_horario_prestador row per item, showing the day and
 * its morning and afternoon hours as the item supplies them. The adapter reads straight from the
 * list it was given, so getCount and getView follow that list's current contents.
 */
package com.dalnebex.miagendamovil.AuxiliaresListas;

import ItemsListas.ItemHorariosPrestador;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnebex.miagendamovil.R;

import java.util.ArrayList;

public class ItemHorariosPrestadorAdapter extends BaseAdapter {
    protected Activity activity;
    protected ArrayList<ItemHorariosPrestador> items;

    public ItemHorariosPrestadorAdapter(Activity activity, ArrayList<ItemHorariosPrestador> items) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // A new row is inflated once; a recycled one is rebound with the three texts below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_item_horario_prestador, null);
        }

        ItemHorariosPrestador item = items.get(position);

        TextView nombre = vi.findViewById(R.id.txtDia);
        // The txtDia view takes the day label from getDia.
        nombre.setText(item.getDia());

        TextView mañana = vi.findViewById(R.id.txtHorarioMañana);
        // Morning and afternoon texts pass through unchanged, so any formatting, such as hour
        // ranges, comes from the item itself.
        mañana.setText(item.getMañana());

        TextView tarde = vi.findViewById(R.id.txtHorarioTarde);
        tarde.setText(item.getTarde());

        return vi;
    }
}
