package cc.zenbefen.provisioning.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings sent to the board: the home network and the server it logs in to.
 */
public class ServerConfig implements Parcelable {

    public static final Parcelable.Creator<ServerConfig> CREATOR = new Parcelable.Creator<ServerConfig>() {
        @Override
        public ServerConfig createFromParcel(Parcel in) {
            return new ServerConfig(in);
        }

        @Override
        public ServerConfig[] newArray(int size) {
            return new ServerConfig[size];
        }
    };

    public String SSID;
    public String password;
    public String token;
    public String host;
    public int port;
    public int portSSL;

    public ServerConfig() {
    }

    private ServerConfig(Parcel in) {
        SSID = in.readString();
        password = in.readString();
        token = in.readString();
        host = in.readString();
        port = in.readInt();
        portSSL = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SSID);
        dest.writeString(password);
        dest.writeString(token);
        dest.writeString(host);
        dest.writeInt(port);
        dest.writeInt(portSSL);
    }
}
