package prefs;

import app.widget.IntReceiver;

import java.util.List;

/**
 * An image item: its view is named by the id (setIcon), the drawable it shows is its label.
 */
public class PreferenceItem extends IntReceiver {

    private int label;

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        checkMutable();
        this.label = label;
    }

    @Override
    public List<Object> debugFields() {
        List<Object> fields = super.debugFields();
        fields.add("label=" + label);
        return fields;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PreferenceItem)) return false;
        return super.equals(other) && label == ((PreferenceItem) other).label;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + label;
    }
}
