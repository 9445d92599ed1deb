/*
 * Serializable address record: the receiver's name and mobile; province, city and region, each as
 * a name plus an id; a street address, a type and a receiptgoodsTime, all strings. Every field
 * except id has both a setter and a getter; id can only be read, so an instance built with new
 * keeps a null id.
 */
package hongbao.app.bean;

import java.io.Serializable;

/**
 * Every field is a String, so serializing an instance always has serializable content.
 */
public class MyAddressBean implements Serializable {

    private String id;
    private String name;
    private String mobile;
    /**
     * Names and ids are stored separately and nothing links them: setting province leaves
     * provinceId unchanged, so callers must update each pair together.
     */
    private String province;
    private String provinceId;
    private String city;
    private String cityId;
    private String regionName;
    private String regionId;
    private String address;
    private String type;
    private String receiptgoodsTime;

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setReceiptgoodsTime(String receiptgoodsTime) {
        this.receiptgoodsTime = receiptgoodsTime;
    }

    public String getReceiptgoodsTime() {
        return receiptgoodsTime;
    }
}
