/*
 * Receives the trimmed comment when ComentDialog's Continue is pressed.
 */
package org.ta.easy.activity.order_activity.dialogs;

public interface ComentDialogInterface {
    void setComentary(String coment);
}
