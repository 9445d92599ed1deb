package hongbao.app.bean;

public class MyCollectBean {

    private String packetId;
    private String uid;
    private String title;
    private String addTime;
    private String url;
    private String mobile;
    private String address;
    private String latitude;
    private String longitude;
    private String advertisingId;
    private String musicUrl;

    public String getPacketId() {
        return packetId;
    }

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getUrl() {
        return url;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getMusicUrl() {
        return musicUrl;
    }
}
