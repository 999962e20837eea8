/*
 * Feeds a ListView with one row per AnexoInforme, inflating list_item_anexo_informe and binding
 * only the name of the attached file. The adapter keeps a reference to the caller's list rather
 * than a copy, so getCount and getView read whatever that list holds at each call.
 */
package com.dalnebex.miagendamovil.AuxiliaresListas;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnebex.miagendamovil.R;
import com.squareup.picasso.Picasso;

import entidad.AnexoInforme;

import java.util.ArrayList;

public class ItemAnexoInformeAdapter extends BaseAdapter {

    protected Activity activity;
    protected ArrayList<AnexoInforme> items;
    private Picasso picasso;

    public ItemAnexoInformeAdapter(Activity activity, ArrayList<AnexoInforme> items, Picasso picasso) {
        this.activity = activity;
        this.items = items;
        this.picasso = picasso;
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
        // Row ids come from the attachment's codigo, so a row is identified by its record rather
        // than by its position.
        return items.get(position).getCodigo();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // Only a new row is inflated; a recycled convertView keeps its children and just has its
        // text overwritten below.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_item_anexo_informe, null);
        }

        AnexoInforme anexo = items.get(position);
        // An attachment with no archivo shows an empty name instead of failing, which also clears
        // a name left over in a recycled row.
        String nombre = anexo.getArchivo() != null ? anexo.getArchivo().getNombre() : "";
        TextView txtNombre = vi.findViewById(R.id.txtNombre);
        txtNombre.setText(nombre);

        return vi;
    }
}
