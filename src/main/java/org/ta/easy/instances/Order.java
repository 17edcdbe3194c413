/*
 * Models an order from its draft through its run and carries it between screens as a Parcelable.
 * One static instance is shared: getInstance creates it on first use, updateOrderInstance swaps in
 * another object such as one read from an intent, and cleanAll empties it in place. The list and
 * text getters replace null with an empty value. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, with a flag before the optional driver.
 */
package org.ta.easy.instances;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The order being made or followed: its road, tariff, payment and, once created, its id, status and
 * driver. One shared instance (getInstance) is handed between the screens.
 */
public class Order implements Parcelable {

    /**
     * Reached only through the two synchronized static methods, which guard it with the class
     * lock.
     */
    private static Order sInstance;

    private List<AddressPush> road = new ArrayList<>();
    private List<Integer> tariffAdditional = new ArrayList<>();
    private boolean useBonus;
    /** The chosen tariff's car type. */
    private String tariffCar = "";
    private String comment = "";
    private double cost;
    private int idCar;
    private int idOrder;
    /**
     * Null until a status is set; cleanAll returns it to null.
     */
    private OrderStatus status;
    /**
     * getPreOrderTime recreates this if a setter leaves it null.
     */
    private PreOrderTime preOrderTime = new PreOrderTime();
    /**
     * CASH is also what cleanAll and the parcel writer fall back to.
     */
    private PaymentType paymentType = PaymentType.CASH;
    private AddressPush temp;
    private DriverModel driverModel;
    private int timeOnPost;
    private String building = "";
    private String entrance = "";
    private String apartment = "";

    public Order() {
    }

    /**
     * Created lazily on the first call; later calls return the same object until
     * updateOrderInstance replaces it.
     */
    public static synchronized Order getInstance() {
        if (sInstance == null) sInstance = new Order();
        return sInstance;
    }

    public static synchronized void updateOrderInstance(Order order) {
        // References fetched earlier through getInstance keep pointing at the old order. Passing
        // null makes the next getInstance create a new one.
        sInstance = order;
    }

    /** Resets the order to a new, empty one. */
    public void cleanAll() {
        // Resets the fields on this object instead of swapping the instance, so every holder of
        // it, such as the pending screen's adapter, sees the empty order. The new Order only
        // supplies fresh lists and a fresh pre-order time.
        Order o = new Order();
        road = o.road;
        tariffAdditional = o.tariffAdditional;
        useBonus = false;
        tariffCar = "";
        comment = "";
        cost = 0;
        idCar = 0;
        idOrder = 0;
        status = null;
        preOrderTime = o.preOrderTime;
        paymentType = PaymentType.CASH;
        temp = null;
        driverModel = null;
        timeOnPost = 0;
        building = "";
        entrance = "";
        apartment = "";
    }

    public List<AddressPush> getRoad() {
        // A setter or a parcel can leave the list null, so it is replaced lazily here.
        if (road == null) road = new ArrayList<>();
        return road;
    }

    public AddressPush getRoad(int index) {
        // Throws IndexOutOfBoundsException for an index outside the road; isRoadExist checks
        // first.
        return getRoad().get(index);
    }

    /** Copies the list first, so the order's own list may be passed back in. */
    public void setRoad(List<AddressPush> road) {
        this.road = road == null ? new ArrayList<>() : new ArrayList<>(road);
    }

    public boolean isRoadExist(int index) {
        // Bounds are checked first, so a two-point road gives false for 2 and for -1 without
        // throwing; a null entry also counts as absent.
        return index >= 0 && index < getRoad().size() && getRoad().get(index) != null;
    }

    /** The road's points as coordinates, in order. */
    public List<LatLng> get_route() {
        List<LatLng> route = new ArrayList<>();
        // Each point gives a new LatLng, so the list is a snapshot of the road at call time.
        for (AddressPush a : getRoad()) route.add(a.getLatitudeLongitude());
        return route;
    }

    /** Ids of the extra services chosen. */
    public List<Integer> getTariffAdditional() {
        if (tariffAdditional == null) tariffAdditional = new ArrayList<>();
        return tariffAdditional;
    }

    public void setTariffAdditional(List<Integer> additional) {
        // Copied, so later changes to the caller's list do not reach the order.
        tariffAdditional = additional == null ? new ArrayList<>() : new ArrayList<>(additional);
    }

    public boolean isUseBonus() {
        return useBonus;
    }

    public void setUseBonus(boolean useBonus) {
        this.useBonus = useBonus;
    }

    public String getTariffCar() {
        return tariffCar;
    }

    public void setTariffCar(String tariffCar) {
        this.tariffCar = tariffCar;
    }

    public String getComment() {
        return comment == null ? "" : comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    /** Not kept here: OrderActivity keeps the route's length (distanceRoad) and its only caller ignores this. */
    public String getDistance() {
        return "";
    }

    public int getIdCar() {
        return idCar;
    }

    public void setIdCar(int idCar) {
        this.idCar = idCar;
    }

    public int getIdOrder() {
        return idOrder;
    }

    public void setIdOrder(int idOrder) {
        this.idOrder = idOrder;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public PreOrderTime getPreOrderTime() {
        // Replaced lazily like the lists, so writeToParcel always has a time to write.
        if (preOrderTime == null) preOrderTime = new PreOrderTime();
        return preOrderTime;
    }

    public void setPreOrderTime(PreOrderTime preOrderTime) {
        this.preOrderTime = preOrderTime;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    /** The address last picked on a map, not yet put on the road. */
    public AddressPush getTemp() {
        return temp;
    }

    public void setTemp(AddressPush temp) {
        this.temp = temp;
    }

    /** The assigned driver and car, null while none is. */
    public DriverModel getDriverModel() {
        return driverModel;
    }

    public void setDriverModel(DriverModel driverModel) {
        this.driverModel = driverModel;
    }

    /** Minutes until the car is at the pick-up. */
    public int getTimeOnPost() {
        return timeOnPost;
    }

    public void setTimeOnPost(int timeOnPost) {
        this.timeOnPost = timeOnPost;
    }

    public String getBuilding() {
        return building == null ? "" : building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getEntrance() {
        return entrance == null ? "" : entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getApartment() {
        return apartment == null ? "" : apartment;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    /** The driver and car of get_order's "driver". */
    public static class DriverModel {
        /**
         * Gson fills these from the answer's keys; the parcel code of Order writes and reads them
         * directly.
         */
        @SerializedName("name") private String driverName;
        @SerializedName("phone") private String phone;
        @SerializedName("car_model") private String modelCar;
        @SerializedName("color") private String color;
        @SerializedName("number") private String number;
        @SerializedName("image_driver") private String imageDriver;
        @SerializedName("image_car") private String imageCar;

        public String getDriverName() {
            return driverName;
        }

        public String getPhone() {
            return phone;
        }

        public String getModelCar() {
            return modelCar;
        }

        public String getColor() {
            return color;
        }

        public String getNumber() {
            return number;
        }

        public String getImageDriver() {
            return imageDriver;
        }

        public String getImageCar() {
            return imageCar;
        }
    }

    protected Order(Parcel in) {
        // Reads must follow writeToParcel field by field, since one swapped read shifts every
        // field after it.
        road = in.createTypedArrayList(AddressPush.CREATOR);
        tariffAdditional = new ArrayList<>();
        // The extra-service ids travel as an int array, for example [3, 7], and are boxed back
        // into a new list.
        for (int id : in.createIntArray()) tariffAdditional.add(id);
        useBonus = in.readInt() != 0;
        tariffCar = in.readString();
        comment = in.readString();
        cost = in.readDouble();
        idCar = in.readInt();
        idOrder = in.readInt();
        String s = in.readString();
        // A null string stands for no status; any other value must be an OrderStatus name, or
        // valueOf throws.
        status = s == null ? null : OrderStatus.valueOf(s);
        // The pre-order time travels as one long, written from getTimeInMillis and put back into
        // its time field.
        preOrderTime.time = in.readLong();
        // The writer falls back to CASH when the type is null, so valueOf gets a name here.
        paymentType = PaymentType.valueOf(in.readString());
        temp = in.readParcelable(AddressPush.class.getClassLoader());
        // A flag of 1 means the seven driver strings follow; 0 means no driver and nothing more
        // for it.
        if (in.readInt() != 0) {
            driverModel = new DriverModel();
            driverModel.driverName = in.readString();
            driverModel.phone = in.readString();
            driverModel.modelCar = in.readString();
            driverModel.color = in.readString();
            driverModel.number = in.readString();
            driverModel.imageDriver = in.readString();
            driverModel.imageCar = in.readString();
        }
        timeOnPost = in.readInt();
        building = in.readString();
        entrance = in.readString();
        apartment = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes through getRoad and getTariffAdditional, so null lists go out as empty.
        dest.writeTypedList(getRoad());
        int[] ids = new int[getTariffAdditional().size()];
        for (int i = 0; i < ids.length; i++) ids[i] = tariffAdditional.get(i);
        dest.writeIntArray(ids);
        dest.writeInt(useBonus ? 1 : 0);
        dest.writeString(tariffCar);
        dest.writeString(comment);
        dest.writeDouble(cost);
        dest.writeInt(idCar);
        dest.writeInt(idOrder);
        dest.writeString(status == null ? null : status.name());
        dest.writeLong(getPreOrderTime().getTimeInMillis());
        dest.writeString((paymentType == null ? PaymentType.CASH : paymentType).name());
        // temp may be null; writeParcelable writes that, and readParcelable returns null for it.
        dest.writeParcelable(temp, flags);
        dest.writeInt(driverModel == null ? 0 : 1);
        if (driverModel != null) {
            dest.writeString(driverModel.driverName);
            dest.writeString(driverModel.phone);
            dest.writeString(driverModel.modelCar);
            dest.writeString(driverModel.color);
            dest.writeString(driverModel.number);
            dest.writeString(driverModel.imageDriver);
            dest.writeString(driverModel.imageCar);
        }
        dest.writeInt(timeOnPost);
        dest.writeString(building);
        dest.writeString(entrance);
        dest.writeString(apartment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
