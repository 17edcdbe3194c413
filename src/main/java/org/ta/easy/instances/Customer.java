package org.ta.easy.instances;

/**
 * The app's user at the chosen service (user row: fname, lname, email, phone, code).
 */
public class Customer {

    private static Customer sInstance;

    private String mFirstName = "";
    private String mLastName = "";
    private String mEmail = "";
    private String mPhone = "";
    private String mCode = "";

    public Customer() {
    }

    public Customer(String firstName, String lastName, String email, String phone, String code) {
        mFirstName = firstName == null ? "" : firstName;
        mLastName = lastName == null ? "" : lastName;
        mEmail = email == null ? "" : email;
        mPhone = phone == null ? "" : phone;
        mCode = code == null ? "" : code;
    }

    public static synchronized Customer getInstance() {
        if (sInstance == null) sInstance = new Customer();
        return sInstance;
    }

    /** Takes over the data of another customer, e.g. the one read from the store. */
    public void changeClient(Customer customer) {
        if (customer == null) return;
        mFirstName = customer.mFirstName;
        mLastName = customer.mLastName;
        mEmail = customer.mEmail;
        mPhone = customer.mPhone;
        mCode = customer.mCode;
    }

    public String getName() {
        return (mFirstName + " " + mLastName).trim();
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getCode() {
        return mCode;
    }
}
