/*
 * RecyclerView view holder whose item view is itself a Button, exposed directly as the button
 * field.
 */
package app.tv;

import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

public final class ButtonViewHolder extends RecyclerView.ViewHolder {
    public final Button button;

    public ButtonViewHolder(Button button) {
        super(button);
        this.button = button;
    }
}
