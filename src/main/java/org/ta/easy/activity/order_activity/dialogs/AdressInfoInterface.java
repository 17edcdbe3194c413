package org.ta.easy.activity.order_activity.dialogs;

public interface AdressInfoInterface {
    /**
     * contata is the new label of the details button; the others are the values entered.
     */
    void setContata(String contata, String save_housing, String save_entrance, String save_room);
}
