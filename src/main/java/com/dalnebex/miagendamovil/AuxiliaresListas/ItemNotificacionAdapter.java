/*
 * Renders notifications as list_item_notificacion_layout rows with an icon, subject, text and
 * date. The icon is a bundled drawable whose name is derived from the notification text, so a row
 * gets an icon only when its text matches a drawable name. A row is inflated once and recycled,
 * and each bind sets every field again.
 */
package com.dalnebex.miagendamovil.AuxiliaresListas;

import ItemsListas.ItemNotificacion;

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

public class ItemNotificacionAdapter extends BaseAdapter {

    protected Activity activity;
    protected ArrayList<ItemNotificacion> items;

    public ItemNotificacionAdapter(Activity activity, ArrayList<ItemNotificacion> items) {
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
        // The row id is the notification's own id.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_item_notificacion_layout, null);
        }

        ItemNotificacion item = items.get(position);
        ImageView img = vi.findViewById(R.id.imagen);
        // With no matching drawable, getIdentifier returns 0 and getDrawable throws; the exception
        // is swallowed and the icon is cleared.
        try {
            // Example: the texto Turno Confirmado becomes turnoconfirmado, and the lookup asks for
            // @drawable/turnoconfirmado.
            String imgN = item.getTexto().toLowerCase().replace(" ", "");
            int imageId = activity.getResources().getIdentifier("@drawable/" + imgN, null, activity.getPackageName());
            Drawable image = activity.getResources().getDrawable(imageId);
            img.setImageDrawable(image);
        }catch(Exception e) {
            // Clearing the icon here keeps a recycled row from showing the previous notification's
            // icon.
            img.setImageDrawable(null);
        }

        TextView asunto = vi.findViewById(R.id.asunto);
        asunto.setText(item.getAsunto());

        TextView texto = vi.findViewById(R.id.texto);
        // The text that chose the icon is shown in full, with its original case and spaces.
        texto.setText(item.getTexto());

        TextView fecha = vi.findViewById(R.id.fecha);
        fecha.setText(item.getFecha());


        return vi;
    }
}
