/*
 * Adapts chat messages to a ListView, drawing those sent by the current user with
 * list_item_chat_mensaje_propio and all others with list_item_chat_mensaje_externo.
 * getItemViewType and getView both rely on checkIsMensajePropio, which compares the sender id with
 * the usuarioId passed to the constructor, so a message's view type and its inflated layout agree.
 * Only the message text is bound to the row.
 */
package com.dalnebex.miagendamovil.AuxiliaresListas;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnebex.miagendamovil.R;

import entidad.MensajeSocket;

import java.util.ArrayList;

public class ItemMensajeSocketAdapter extends BaseAdapter {

    protected Activity activity;
    protected ArrayList<MensajeSocket> items;
    /**
     * Id of the user viewing the chat; a message sent from this id counts as the user's own.
     */
    private int usuarioId;

    public ItemMensajeSocketAdapter(Activity activity, ArrayList<MensajeSocket> items, int usuarioId) {
        this.activity = activity;
        this.items = items;
        this.usuarioId = usuarioId;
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
        return items.get(position).getCodigo();
    }

    // Propio y externo usan layouts distintos; no deben reciclarse entre sí
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is an own message and 1 is another user's, which fits the 2 types declared by
        // getViewTypeCount.
        return checkIsMensajePropio(items.get(position), this.usuarioId) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MensajeSocket item = items.get(position);

        View vi = convertView;
        // The layout is chosen only when inflating; a recycled convertView already has the right
        // layout because ListView only hands back views of the same view type.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            if(checkIsMensajePropio(item, this.usuarioId)){
                vi = inflater.inflate(R.layout.list_item_chat_mensaje_propio, null);
            } else {
                vi = inflater.inflate(R.layout.list_item_chat_mensaje_externo, null);
            }
        }

        TextView txtMensaje = vi.findViewById(R.id.txtMensaje);
        txtMensaje.setText(item.getMensaje());

        return vi;
    }

    private boolean checkIsMensajePropio(MensajeSocket msg, int usuarioId){
        System.out.println("De: "+msg.getUsuarioIdDesde()+". Hasta: "+msg.getUsuarioIdHasta());
        // Only the sender id is compared, so the recipient id plays no part in choosing the
        // layout.
        if(msg!=null && msg.getUsuarioIdDesde() == usuarioId){
            return true;
        }

        return false;
    }
}
