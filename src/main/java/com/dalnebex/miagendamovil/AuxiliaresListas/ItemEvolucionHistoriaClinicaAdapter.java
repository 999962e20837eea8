/*
 * Binds each ItemEvolucionHistoriaClinica to a list_item_evolucion_layout row with a fixed PDF
 * icon and the entry's name, date and provider name. ListView calls getView for each visible
 * position. A row is inflated once and then recycled, and every view in it is rewritten on each
 * bind.
 */
package com.dalnebex.miagendamovil.AuxiliaresListas;

import ItemsListas.ItemEvolucionHistoriaClinica;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnebex.miagendamovil.R;

import java.util.ArrayList;

public class ItemEvolucionHistoriaClinicaAdapter extends BaseAdapter {
    protected Activity activity;
    protected ArrayList<ItemEvolucionHistoriaClinica> items;

    public ItemEvolucionHistoriaClinicaAdapter(Activity activity, ArrayList<ItemEvolucionHistoriaClinica> items) {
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
        // The item's own id, not its position, is reported as the row id.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // Only a null convertView is inflated; a recycled row keeps its inflated children and is
        // rebound below.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_item_evolucion_layout, null);
        }

        ItemEvolucionHistoriaClinica item = items.get(position);
        ImageView img = vi.findViewById(R.id.imagen);
        // Every row gets the same pdficon resource, and a failure here is printed while the text
        // fields below are still filled.
        try {

            img.setImageResource(R.drawable.pdficon);

        }catch(Exception e) {
            e.printStackTrace();
        }
        TextView nombreInforme = vi.findViewById(R.id.nombreInforme);
        // Name, date and provider are set on every bind, so a recycled row never keeps text from
        // the entry it showed before.
        nombreInforme.setText(item.getNombre());

        TextView fecha = vi.findViewById(R.id.fecha);
        fecha.setText(item.getFecha());

        TextView nombrePrestador = vi.findViewById(R.id.txtNombrePrestador);
        nombrePrestador.setText(item.getNombrePrestador());

        return vi;
    }
}
