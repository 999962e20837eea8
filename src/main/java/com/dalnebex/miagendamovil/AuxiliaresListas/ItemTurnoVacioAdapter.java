/*
 * Shows ItemTurno entries as list rows inflated from list_item_turno_vacio, reusing recycled rows
 * where the list passes one in. For each row, getView loads the PNG icon named by the
 * appointment's branch from the app's IconosClinicas folder, rounds it, fills five text fields,
 * and sets the video-call icon's visibility. Count, item and id lookups all read the same list
 * that was passed to the constructor.
 */
package com.dalnebex.miagendamovil.AuxiliaresListas;

import ItemsListas.ItemTurno;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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

public class ItemTurnoVacioAdapter extends BaseAdapter {
	 
    protected Activity activity;
    /**
     * The constructor stores this list as given, so entries added to it later show up on the next
     * getCount and getView calls.
     */
    protected ArrayList<ItemTurno> items;
 
    public ItemTurnoVacioAdapter(Activity activity, ArrayList<ItemTurno> items) {
        this.activity = activity;
        this.items = items;
    }
 
    public int getCount() {
        return items.size();
    }
 
    public Object getItem(int position) {
        return items.get(position);
    }
 
    public long getItemId(int position) {
        // The id comes from ItemTurno.getId and is widened to long.
        return items.get(position).getId();
    }
 
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
 
        // A new row is inflated only when no recycled view is passed in. A reused row keeps the
        // previous item's values, so every field below has to be set on each call.
        if(convertView==null){
        	LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_item_turno_vacio, null);
        }
 
        ItemTurno item = items.get(position);
        
        ImageView image = vi.findViewById(R.id.imagen);
		// Any exception while building the icon clears the ImageView, so a recycled row shows no
		// other clinic's icon. That includes a missing file, which makes drawable null.
		try {
			String nombreThumbnail= item.getTurno().getSucursal().nombreIcono();
			String filePath = activity.getFilesDir().getAbsolutePath()+ "/IconosClinicas/"+nombreThumbnail+".png";
			File imgFile = new  File(filePath);
			BitmapDrawable drawable = (BitmapDrawable) Drawable.createFromPath(imgFile.getAbsolutePath()); 
	        Bitmap largeIcon = drawable.getBitmap();
	        RoundedBitmapDrawable roundImage = RoundedBitmapDrawableFactory.create(activity.getResources(), largeIcon);
	        // The corner radius equals the full bitmap height, which is more than half of it, so
	        // the ends are fully rounded. For example, a 64×64 icon gets radius 64 and is drawn as
	        // a circle.
	        roundImage.setCornerRadius(largeIcon.getHeight());
	        image.setImageDrawable(roundImage);
		} catch (Exception e1) {
			// sin icono disponible: se deja la imagen por defecto
			image.setImageDrawable(null);
		}
		
		TextView txtDescripcion = vi.findViewById(R.id.nombreClinica); 
		txtDescripcion.setText(item.getNombreClinica());
		
		txtDescripcion = vi.findViewById(R.id.nombreMedico); 
		txtDescripcion.setText(item.getNombreMedico());
		
		txtDescripcion = vi.findViewById(R.id.nombrePaciente); 
		txtDescripcion.setText(item.getNombrePaciente());
		
		txtDescripcion = vi.findViewById(R.id.nombreMutual); 
		txtDescripcion.setText(item.getNombreMutual());
		
		txtDescripcion = vi.findViewById(R.id.fecha); 
		txtDescripcion.setText(item.getFecha());
		
		ImageView imgVideoLlamada = vi.findViewById(R.id.imgVideoLlamada);
		// The icon's visibility is set in both branches because a recycled row may still be
		// showing the previous item's setting.
		if(item.getTurno().isTurnoVideoLlamada()){
			imgVideoLlamada.setVisibility(View.VISIBLE);
		}else{
			imgVideoLlamada.setVisibility(View.GONE);
		}
		
        return vi;
    }
}
