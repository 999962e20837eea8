/*
 * Lists ItemPrestador entries as list_item_prestador_layout rows with a rounded photo, a name and
 * a specialty. The photo is a JPG in the IconosPrestadores folder under the app's internal files
 * directory, named by the entry's nombreIcono. When that file is absent or fails to load, the
 * sin_imagen_usuario placeholder is shown instead. A row is inflated once and recycled, and every
 * bind resets the image and both texts.
 */
package com.dalnebex.miagendamovil.AuxiliaresListas;

import ItemsListas.ItemPrestador;

import android.app.Activity;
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

public class ItemPrestadoresAdapter extends BaseAdapter
{
    protected Activity activity;
    protected ArrayList<ItemPrestador> items;

    public ItemPrestadoresAdapter(Activity activity, ArrayList<ItemPrestador> items)
    {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int location)
    {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) { return items.get(position).getId(); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_item_prestador_layout, null);
        }

        ItemPrestador item = items.get(position);

        // Any failure, such as a file that fails to decode to a bitmap, is swallowed and shows the
        // placeholder image, and the text fields below are still set.
        try{
            ImageView img = vi.findViewById(R.id.imagen);

            String imgN = item.getPres().nombreIcono();
            // Example: a nombreIcono of perez gives the path
            // <filesDir>/IconosPrestadores/perez.jpg.
            File imgFile = new  File(activity.getFilesDir().getAbsolutePath()+"/IconosPrestadores/"+imgN+".jpg");

            // Checking for the file first sends the no-photo case straight to the placeholder
            // instead of through the exception path.
            if (imgFile.exists()) {
                System.out.println("Iconoo: "+imgFile.getAbsolutePath());
                Drawable image = Drawable.createFromPath(imgFile.getAbsolutePath());
                // For a decodable image, createFromPath yields a BitmapDrawable, whose bitmap is
                // needed to build the rounded drawable.
                Bitmap bmp = ((BitmapDrawable) image).getBitmap();

                RoundedBitmapDrawable roundImage = RoundedBitmapDrawableFactory.create(activity.getResources(),bmp);
                // The radius equals the bitmap height, so a 120 by 120 photo gets a radius of 120,
                // well past the 60 that already rounds each side fully, and the photo is drawn as
                // a circle.
                roundImage.setCornerRadius(bmp.getHeight());

                img.setImageDrawable(roundImage);
            }else{
                // The placeholder is set explicitly, so a recycled row never keeps another
                // provider's photo.
                img.setImageResource(R.mipmap.sin_imagen_usuario);
            }
        }catch(Exception e) {
            ((ImageView) vi.findViewById(R.id.imagen)).setImageResource(R.mipmap.sin_imagen_usuario);
        }

        TextView prestador = vi.findViewById(R.id.prestador);
        // Name and specialty are set after the image block, so they are filled even when loading
        // the image fails.
        prestador.setText(item.getPrestador());
        TextView especialidad = vi.findViewById(R.id.especialidad);
        especialidad.setText(item.getEspecialidad());

        return vi;
    }
}
