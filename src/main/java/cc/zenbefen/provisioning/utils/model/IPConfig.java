package cc.zenbefen.provisioning.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Address settings of the board on the home network; dhcp true means the static values are not
 * used.
 */
public class IPConfig implements Parcelable {

    public static final Parcelable.Creator<IPConfig> CREATOR = new Parcelable.Creator<IPConfig>() {
        @Override
        public IPConfig createFromParcel(Parcel in) {
            return new IPConfig(in);
        }

        @Override
        public IPConfig[] newArray(int size) {
            return new IPConfig[size];
        }
    };

    public boolean dhcp = true;
    public String ipAddress;
    public String mask;
    public String gateway;
    public String dns;
    public String dns2;
    public String ssid;

    public IPConfig() {
    }

    private IPConfig(Parcel in) {
        dhcp = in.readByte() != 0;
        ipAddress = in.readString();
        mask = in.readString();
        gateway = in.readString();
        dns = in.readString();
        dns2 = in.readString();
        ssid = in.readString();
    }

    public void set(IPConfig other) {
        dhcp = other.dhcp;
        ipAddress = other.ipAddress;
        mask = other.mask;
        gateway = other.gateway;
        dns = other.dns;
        dns2 = other.dns2;
        ssid = other.ssid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (dhcp ? 1 : 0));
        dest.writeString(ipAddress);
        dest.writeString(mask);
        dest.writeString(gateway);
        dest.writeString(dns);
        dest.writeString(dns2);
        dest.writeString(ssid);
    }

    @Override
    public String toString() {
        return "IPConfig{dhcp=" + dhcp + ", ip=" + ipAddress + ", mask=" + mask + ", gateway=" + gateway
                + ", dns=" + dns + ", dns2=" + dns2 + '}';
    }
}
