package org.ta.easy.bd;

import com.google.gson.annotations.SerializedName;

/**
 * A notice of the service ("events" of the setting JSON). typeId 1 needs one confirmation, other
 * values a ticked checkbox; type says where it is shown (3: card form, 4: order creation,
 * 10: pre-order time).
 */
public class EventNotification {

    @SerializedName("id") private int id;
    @SerializedName("type_id") private int typeId;
    @SerializedName("type") private int type;
    @SerializedName("title") private String title = "";
    @SerializedName("text") private String text = "";
    @SerializedName("reusable") private boolean reusable;
    @SerializedName("updated_at") private String updatedAt = "";

    public int getId() {
        return id;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    /** True when the notice is shown again after it was confirmed. */
    public boolean getReusable() {
        return reusable;
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public String getUpdatedAt() {
        return updatedAt;
    }
}
