/*
 * Lists patients using the provider row layout list_item_prestador_layout: the patient's name goes
 * in the prestador view and the DNI in the especialidad view. Each row's image is a bundled
 * drawable named after the patient, with the sin_imagen_usuario placeholder as the fallback. A row
 * is inflated once and recycled, so both texts and the image are set on every bind.
 */
package com.dalnebex.miagendamovil.AuxiliaresListas;

import ItemsListas.ItemPaciente;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnebex.miagendamovil.R;

import java.util.ArrayList;

public class ItemPacientesAdapter extends BaseAdapter {

    protected Activity activity;
    protected ArrayList<ItemPaciente> items;

    public ItemPacientesAdapter(Activity activity, ArrayList<ItemPaciente> items) {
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
        // The row id is the patient item's id.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_item_prestador_layout, null);
        }

        ItemPaciente item = items.get(position);

        try{
            ImageView img = vi.findViewById(R.id.imagen);
            // The icon name is the patient name lowercased without spaces; with no such drawable,
            // getDrawable throws and the placeholder is shown.
            String imgN = item.getPaciente().toLowerCase().replace(" ", "");
            int imageId = activity.getResources().getIdentifier("@drawable/" + imgN, null, activity.getPackageName());
            Drawable image = activity.getResources().getDrawable(imageId);
            img.setImageDrawable(image);
        }catch(Exception e) {
            ((ImageView) vi.findViewById(R.id.imagen)).setImageResource(R.mipmap.sin_imagen_usuario);
        }

        // The view ids name provider fields because the layout is shared with
        // ItemPrestadoresAdapter; only the text placed in them differs.
        TextView paciente = vi.findViewById(R.id.prestador);
        paciente.setText(item.getPaciente());
        TextView dni = vi.findViewById(R.id.especialidad);
        // A null or empty DNI leaves the line blank, and a DNI of 30111222 shows as DNI: 30111222;
        // the empty text in the else branch keeps a recycled row from showing the previous
        // patient's DNI.
        if(item.getDni()!= null && !item.getDni().equalsIgnoreCase("")){
            dni.setText("DNI: " + item.getDni());
        } else{
            dni.setText("");
        }

        return vi;

    }
}
