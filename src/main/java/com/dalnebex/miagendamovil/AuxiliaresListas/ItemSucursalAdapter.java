/*
 * Lists ItemSucursal entries as list_item_clinica rows with a rounded icon, a clinic name and an
 * address. The icon is a PNG in the IconosClinicas folder under the app's internal files
 * directory, named by the entry's nombreIcono; ItemTurnoAdapter reads its icons from the same
 * folder. A row is inflated once and recycled, and each bind resets the icon and both texts.
 */
package com.dalnebex.miagendamovil.AuxiliaresListas;

import ItemsListas.ItemSucursal;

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

public class ItemSucursalAdapter extends BaseAdapter {
    protected Activity activity;
    protected ArrayList<ItemSucursal> items;

    public ItemSucursalAdapter(Activity activity, ArrayList<ItemSucursal> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return items != null ? items.size() : 0;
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
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_item_clinica, null);
        }

        ItemSucursal item = items.get(position);
        ImageView img = vi.findViewById(R.id.imagen);
        // A missing or undecodable file makes createFromPath return null and reading its bitmap
        // throw; the error is printed and the icon is cleared, so a recycled row shows no other
        // clinic's icon.
        try {
            String imgN = item.getSucursal().nombreIcono();
            // Example: a nombreIcono of central resolves to <filesDir>/IconosClinicas/central.png.
            File imgFile = new  File(activity.getFilesDir().getAbsolutePath()+"/IconosClinicas/"+imgN+".png");
            System.out.println("Iconoo: "+imgFile.getAbsolutePath());
            Drawable image = Drawable.createFromPath(imgFile.getAbsolutePath());

            Bitmap bmp = ((BitmapDrawable) image).getBitmap();

            RoundedBitmapDrawable roundImage = RoundedBitmapDrawableFactory.create(activity.getResources(),bmp);
            // The radius is the bitmap's full height, which is more than half of either side for a
            // square icon, so the icon is rounded into a circle.
            roundImage.setCornerRadius(bmp.getHeight());

            img.setImageDrawable(roundImage);
        }catch(Exception e) {
            e.printStackTrace();
            img.setImageDrawable(null);
        }

        TextView nombreClinica = vi.findViewById(R.id.nombreClinica);
        // The texts are set outside the try, so a failed icon never leaves them stale.
        nombreClinica.setText(item.getNombreClinica());

        TextView domicilio = vi.findViewById(R.id.txtDomicilio);
        domicilio.setText(item.getDireccion());

        return vi;
    }
}
