/*
 * Lists nearby Bluetooth devices in a RecyclerView and reports taps to a listener. The caller
 * supplies devices through setDevices, which redraws every row. Each row shows the name stored for
 * that address in Realm, or a short label cut from the MAC address when no name is saved. Clicks
 * pass from each holder through a SimpleClickListener to onItemClick, which forwards the device to
 * FoundDevicesClickListener.
 */
package net.bridevex.ski.uiv2.pairing.search;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.model.Device;
import net.bridevex.ski.viewsv2.BindedClickableViewHolder;
import net.bridevex.ski.viewsv2.ClickableViewHolderV2;

public class FoundDevicesAdapter extends RecyclerView.Adapter<FoundDevicesAdapter.ViewHolder> implements ClickableViewHolderV2.SimpleClickViewHolderInterface<BluetoothDevice> {
    public static class ViewHolder extends BindedClickableViewHolder<BluetoothDevice>
    {
        /**
         * Inflates the row layout and hands the click listener to the holder, which relays taps
         * for the bound device.
         */
        public static ViewHolder getInstance(ViewGroup parent, ClickableViewHolderV2.ClickViewHolderInterface<BluetoothDevice> clickListener)
        {
            return new ViewHolder(BindedClickableViewHolder.inflateLayout(parent, R.layout.adapter_pairing_found_device_v2), clickListener);
        }

        @BindView(R.id.text)
        TextView mText;

        public ViewHolder(View view, ClickableViewHolderV2.ClickViewHolderInterface<BluetoothDevice> clickListener)
        {
            super(view, clickListener);
        }
    }

    private List<BluetoothDevice> mDevices;
    private FoundDevicesClickListener mListener;

    public interface FoundDevicesClickListener
    {
        void onFoundDeviceClicked(BluetoothDevice device);
    }

    public FoundDevicesAdapter(FoundDevicesClickListener listener)
    {
        super();

        // Stable ids come from getItemId, so RecyclerView can keep the same view for a device
        // across notifyDataSetChanged.
        setHasStableIds(true);

        mDevices = new ArrayList<>();
        mListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the MAC address string, so a device keeps its id when the list is
        // replaced.
        return mDevices.get(position).getAddress().hashCode();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own SimpleClickListener wrapping this adapter, so every row click
        // ends in onItemClick.
        return ViewHolder.getInstance(parent, new ClickableViewHolderV2.SimpleClickListener<>(this));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BluetoothDevice device = mDevices.get(position);
        holder.bind(device);

        String address = device.getAddress();
        // Fallback label made from the last two address bytes. For "AA:BB:CC:DD:EE:FF",
        // lastIndexOf(':') is 14, and the substring from 12 is "EE:FF", which becomes "EEFF".
        String name = address.substring(address.lastIndexOf(':') - 2).replace(":", "");

        // A Realm instance is opened and closed on every bind. The stored name is read before
        // closing, because the Device object belongs to that instance.
        Realm realmInstance = RealmManager.getRealmInstance();
        Device d = RealmManager.getDeviceWithAddress(realmInstance, device.getAddress());

        if (d != null)
        {
            name = d.getName();
        }

        RealmManager.closeRealmInstance(realmInstance);

        holder.mText.setText(name);
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    @Override
    public void onItemClick(BluetoothDevice o) {
        mListener.onFoundDeviceClicked(o);
    }

    public void setDevices(List<BluetoothDevice> devices)
    {
        // Keeps the caller's list by reference. notifyDataSetChanged then rebinds every row, and
        // each rebind does its own Realm lookup.
        mDevices = devices;
        notifyDataSetChanged();
    }
}
