/*
 * Lists ItemTurno entries as list_item_layout rows with a rounded clinic icon, the clinic, doctor,
 * date and patient texts, a status label and a video-call marker. The icon comes from the same
 * IconosClinicas PNG folder that ItemSucursalAdapter reads, named by the nombreIcono of the
 * turno's sucursal. The status text both fills its label and picks that label's color and weight.
 * Rows are recycled, so each branch below sets every value it controls.
 */
package com.dalnebex.miagendamovil.AuxiliaresListas;

import ItemsListas.ItemTurno;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.dalnebex.miagendamovil.R;

import java.io.File;
import java.util.ArrayList;

public class ItemTurnoAdapter extends BaseAdapter {
    protected Activity activity;
    protected ArrayList<ItemTurno> items;

    public ItemTurnoAdapter(Activity activity, ArrayList<ItemTurno> items) {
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
        // The row id is the item's own id.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_item_layout, null);
        }

        ItemTurno item = items.get(position);
        ImageView img = vi.findViewById(R.id.imagen);
        // Any failure loading the icon, including a null turno or sucursal, is swallowed without
        // logging, and the icon is cleared, so a recycled row shows no other clinic's icon.
        try {
            String imgN = item.getTurno().getSucursal().nombreIcono();
            // Example: a nombreIcono of central reads <filesDir>/IconosClinicas/central.png; a
            // missing file leaves image null, the getBitmap call below then throws, and control
            // goes to the catch.
            File imgFile = new File(activity.getFilesDir().getAbsolutePath()+"/IconosClinicas/"+imgN+".png");
            Drawable image = Drawable.createFromPath(imgFile.getAbsolutePath());

            Bitmap bmp = ((BitmapDrawable) image).getBitmap();

            RoundedBitmapDrawable roundImage = RoundedBitmapDrawableFactory.create(activity.getResources(),bmp);
            // The radius equals the bitmap height, so the corners are rounded as far as the height
            // allows, and a square icon is drawn as a circle.
            roundImage.setCornerRadius(bmp.getHeight());

            img.setImageDrawable(roundImage);
        } catch (Exception e) {
            img.setImageDrawable(null);
        }

        TextView nombreClinica = vi.findViewById(R.id.nombreClinica);
        nombreClinica.setText(item.getNombreClinica());

        TextView nombreMedico = vi.findViewById(R.id.nombreMedico);
        nombreMedico.setText(item.getNombreMedico());

        TextView fecha = vi.findViewById(R.id.fecha);
        fecha.setText(item.getFecha());

        TextView nombrePaciente = vi.findViewById(R.id.nombrePaciente);
        nombrePaciente.setText(item.getNombrePaciente());

        TextView estado = vi.findViewById(R.id.estadoTurno);
        estado.setText(item.getEstadoTurno());

        ImageView videoLlamada = vi.findViewById(R.id.imgVideoLlamada);
        // Both branches set the visibility, so a recycled row never keeps the previous entry's
        // video-call marker.
        if(item.getTurno().isTurnoVideoLlamada()){
            videoLlamada.setVisibility(View.VISIBLE);
        } else {
            videoLlamada.setVisibility(View.GONE);
        }

        // The comparisons ignore case but include the parentheses, so only whole labels such as
        // (Cancelado) match; any other status falls to black normal text.
        String estadoTurno = item.getEstadoTurno();

        // (Cancelado) is shown in red with normal weight.
        if (estadoTurno.equalsIgnoreCase("(Cancelado)")) {
            estado.setTextColor(Color.RED);
            estado.setTypeface(null, Typeface.NORMAL);
        } else if (estadoTurno.equalsIgnoreCase("(Pendiente)") || estadoTurno.equalsIgnoreCase("(Pendiente a Asistir)")) {
            // (Pendiente) and (Pendiente a Asistir) share one fixed hex color in bold.
            estado.setTextColor(Color.parseColor("#90b543"));
            estado.setTypeface(null, Typeface.BOLD);
        } else if (item.getEstadoTurno().equalsIgnoreCase("(Reservado)")) {
            // (Reservado) gets a different fixed hex color, also in bold.
            estado.setTextColor(Color.parseColor("#eaa306"));
            estado.setTypeface(null, Typeface.BOLD);
        }else{
            // The default branch resets the color and weight, which a recycled row may still carry
            // from a colored status.
            estado.setTextColor(Color.BLACK);
            estado.setTypeface(null, Typeface.NORMAL);
        }

        return vi;
    }
}
