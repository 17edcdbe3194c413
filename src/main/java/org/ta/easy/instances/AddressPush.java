/*
 * Holds one point of an order's road and passes it between screens as a Parcelable. The text
 * getters turn null into "", since a setter or a parcel can leave a field null. placeConstructor
 * builds the shown name from the point name, or else from street and house. The reverse-geocoded
 * name sits in two small nested holders, and it crosses the parcel as a plain string that
 * setAddressNew wraps again.
 */
package org.ta.easy.instances;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * One point of the order's road: coordinates, address parts and the name shown for it.
 */
public class AddressPush implements Parcelable {

    /** The text placeConstructor builds. */
    public enum Place { POINT }

    private double latitude;
    private double longitude;
    private String city = "";
    private String street = "";
    private String house = "";
    private String placeName = "";
    private String point = "";
    private String oneStr = "";
    private int dataType;
    private AddressNew addressNew;

    public AddressPush() {
    }

    /** The point's name, else "street house"; "" when neither is known. */
    public String placeConstructor(Place place) {
        // The point name wins whenever it is non-empty. For example, with no point, street "Main"
        // and house "", the result is "Main" after trim.
        if (isPointExist()) return point;
        return (getStreet() + " " + getHouse()).trim();
    }

    public LatLng getLatitudeLongitude() {
        // Builds a new LatLng on each call, so changes made through the setters show in the next
        // one.
        return new LatLng(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        // Each text getter guards the same way, so none of them returns null.
        return city == null ? "" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street == null ? "" : street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHouse() {
        return house == null ? "" : house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String get_PlaceName() {
        return placeName == null ? "" : placeName;
    }

    public void set_PlaceName(String placeName) {
        this.placeName = placeName;
    }

    public boolean isPointExist() {
        // Null and "" both count as no point, which sends placeConstructor to street and house.
        return point != null && !point.isEmpty();
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setOneStr(String oneStr) {
        this.oneStr = oneStr;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /** The reverse-geocoded name, or null when the address was not geocoded. */
    public AddressNew getAddressNew() {
        return addressNew;
    }

    /** Keeps the reverse-geocoded main name. */
    public void setAddressNew(String main) {
        // Null clears the name instead of wrapping null, so a null from getAddressNew means no
        // name.
        addressNew = main == null ? null : new AddressNew(main);
    }

    public static class AddressNew {
        private final MapReverseGeocodeV2 mapReverseGeocodeV2;

        AddressNew(String main) {
            mapReverseGeocodeV2 = new MapReverseGeocodeV2(main);
        }

        public MapReverseGeocodeV2 getMapReverseGeocodeV2() {
            return mapReverseGeocodeV2;
        }
    }

    public static class MapReverseGeocodeV2 {
        private final String main;

        MapReverseGeocodeV2(String main) {
            this.main = main;
        }

        public String getMain() {
            return main;
        }
    }

    protected AddressPush(Parcel in) {
        // Reads in the same order that writeToParcel writes; a change to one side must be made to
        // the other, or every later field shifts.
        latitude = in.readDouble();
        longitude = in.readDouble();
        city = in.readString();
        street = in.readString();
        house = in.readString();
        placeName = in.readString();
        point = in.readString();
        oneStr = in.readString();
        dataType = in.readInt();
        // The single string written for addressNew becomes the nested holder again, or stays null
        // if null was written.
        setAddressNew(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(city);
        dest.writeString(street);
        dest.writeString(house);
        dest.writeString(placeName);
        dest.writeString(point);
        dest.writeString(oneStr);
        dest.writeInt(dataType);
        // Only the main name crosses the parcel; the two holder objects are rebuilt on read.
        dest.writeString(addressNew == null ? null : addressNew.getMapReverseGeocodeV2().getMain());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddressPush> CREATOR = new Creator<AddressPush>() {
        @Override
        public AddressPush createFromParcel(Parcel in) {
            return new AddressPush(in);
        }

        @Override
        public AddressPush[] newArray(int size) {
            return new AddressPush[size];
        }
    };
}
