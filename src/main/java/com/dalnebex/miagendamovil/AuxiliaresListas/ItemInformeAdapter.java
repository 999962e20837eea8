/*
 * Shows reports, one row each with a type icon, clinic name, report number, date and report model
 * name. The icon is chosen from the attached file's MIME type: the subtype names a PNG kept in the
 * IconosInforme folder under the app's internal files directory. A row is inflated once and
 * recycled, so every field is rewritten on each bind.
 */
package com.dalnebex.miagendamovil.AuxiliaresListas;

import ItemsListas.ItemInforme;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnebex.miagendamovil.R;

import java.io.File;
import java.util.ArrayList;

public class ItemInformeAdapter extends BaseAdapter {

    protected Activity activity;
    protected ArrayList<ItemInforme> items;

    public ItemInformeAdapter(Activity activity, ArrayList<ItemInforme> items) {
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
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_item_informe_layout, null);
        }

        ItemInforme item = items.get(position);
        ImageView img = vi.findViewById(R.id.imagen);
        // Exceptions from a null informe, archivo or MIME type are printed and skipped, and the
        // icon stays the pdficon set first, also over a recycled row's icon.
        try {
            // Looks up pdficon by name and sets it before the MIME lookup, so that it remains
            // whenever that lookup throws.
            int imageId = activity.getResources().getIdentifier("@drawable/pdficon", null, activity.getPackageName());
            img.setImageResource(imageId);

            String mime = item.getInforme().getArchivo().getTipoMime();
            // Example: tipoMime application/pdf splits into application and pdf, so the file read
            // is IconosInforme/pdf.png; a type with no slash gives an empty subtype and the path
            // IconosInforme/.png.
            String[] partes = mime.split("/");
            String mimeData = (partes.length >= 2) ?  partes[1] : "";
            // Set Image
            Drawable image = Drawable.createFromPath(new File(activity.getFilesDir().getAbsolutePath()+"/IconosInforme/"+mimeData+".png").getAbsolutePath());
            img.setImageDrawable(image);

        }catch(Exception e) {
            e.printStackTrace();
        }

        TextView nombreClinica = vi.findViewById(R.id.txtNombreClinica);
        nombreClinica.setText(item.getNombreClinica());

        TextView numeroInforme = vi.findViewById(R.id.txtNumeroInforme);
        numeroInforme.setText(item.getNumeroInforme());

        TextView fecha = vi.findViewById(R.id.txtFecha);
        fecha.setText(item.getFecha());

        // tipo modelo de informe
        String tipo = "";
        // Both checks are needed because either the informe or its model type may be missing; the
        // empty default also wipes the type left in a recycled row.
        if(item.getInforme()!=null && item.getInforme().obtenerTipoInforme()!=null){
            tipo = item.getInforme().obtenerTipoInforme().getNombreModelo();
        }

        TextView tipoInforme = vi.findViewById(R.id.txtTipoInforme);
        tipoInforme.setText(tipo);

        return vi;
    }
}
